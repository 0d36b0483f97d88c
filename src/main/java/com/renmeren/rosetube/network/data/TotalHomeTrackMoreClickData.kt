package com.renmeren.rosetube.network.data

import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem

/**
 * A "more" click on the web page: the page's track list and the position of the track clicked.
 */
class TotalHomeTrackMoreClickData {
    var pArr: ArrayList<RoseMemberTrackItem>? = null
    var isrecent: Boolean = false
    var position: Int = 0
}
