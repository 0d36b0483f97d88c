package com.renmeren.rosetube.network.data

/**
 * A page the web page asks to open in NewPageActivity (bridge NewPageUrl).
 */
class NewPageItem {
    var url: String? = null
    var title: String? = null
    var fullpage: Boolean = false
}
