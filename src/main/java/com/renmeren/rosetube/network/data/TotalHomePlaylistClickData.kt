package com.renmeren.rosetube.network.data

import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem

/**
 * A playlist's play or shuffle-play on the web page.
 */
class TotalHomePlaylistClickData {
    var isShufflePlay: Boolean = false
    var playlist: Playlist? = null

    class Playlist {
        var tracks: ArrayList<RoseMemberTrackItem>? = null
    }
}
