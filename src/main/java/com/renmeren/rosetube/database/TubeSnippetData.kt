package com.renmeren.rosetube.database

/**
 * The YouTube API data a web track carries (RoseMemberTrackItem.data): its channel title and duration.
 */
class TubeSnippetData {
    var snippet: Snippet? = null
    var detailContents: DetailContents? = null

    class Snippet {
        var channelTitle: String? = null
    }

    class DetailContents {
        var duration: String? = null
    }
}
