package com.renmeren.rosetube.network.data

import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem

/**
 * A track list's play or shuffle-play on the web page.
 */
class TotalHomeTracksClickData {
    var isShufflePlay: Boolean = false
    var tracks: ArrayList<RoseMemberTrackItem>? = null
}
