package com.renmeren.rosetube.network.data

import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem

/**
 * A track click on the web page: the tracks to play, the clicked one first.
 */
class TotalHomeTrackClickData {
    var pArr: ArrayList<RoseMemberTrackItem>? = null
}
