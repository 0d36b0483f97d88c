package com.renmeren.rosetube.network.data

/**
 * The menu the home or explore page selected: its title and which top menu buttons it wants
 * (MainWebActivity.setTopMenuType).
 */
class SelectMenuData {
    var menuTitle: String? = null
    var menuIconType: Int = 0
}
