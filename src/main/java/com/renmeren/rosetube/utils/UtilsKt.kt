package com.renmeren.rosetube.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.renmeren.rosetube.Event.BusProvider
import com.renmeren.rosetube.Event.UpdateEvent
import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosetube.R
import com.renmeren.rosetube.businessobjects.YouTubeVideo
import com.renmeren.rosetube.database.BookmarksDb
import com.renmeren.rosetube.database.RoseWareSharedProvider
import com.renmeren.rosetube.network.RoseCall
import com.renmeren.rosetube.network.RoseUserCall
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData
import com.renmeren.rosetube.network.data.userYoutube.RoseUserPlaylistData
import com.renmeren.rosetube.ui.dialog.AddPlayListDialog
import com.renmeren.rosetube.ui.dialog.PlayListDialog
import com.renmeren.rosetube.ui.fragment.BookMarkFragment

import retrofit2.Response

class UtilsKt {
    companion object {
        /**
         * The play type a track click on the web page uses. Above 16 the player gets the whole list,
         * otherwise the clicked track alone.
         */
        @JvmStatic
        var playTypeProperty = 15

        /**
         * The player's play types start at 15; a smaller type stands for the play-type setting.
         */
        @JvmStatic
        fun getRealType(type: Int): Int {
            return if (type < 15) playTypeProperty else type
        }

        /**
         * The player's track list: the videos (YouTubeVideo, or the web page's RoseMemberTrackItem)
         * as a JSON array of videos. null when there is nothing to play.
         */
        @JvmStatic
        fun setDataFile(list: List<*>?): String? {
            val videos = ArrayList<YouTubeVideo>()
            list?.forEach { item ->
                if (item is YouTubeVideo) {
                    videos.add(item)
                } else if (item is RoseMemberTrackItem) {
                    val video = YouTubeVideo()
                    video.id = item.clientKey
                    video.title = item.title
                    video.thumbnailUrl = item.thumbnailUrl
                    videos.add(video)
                }
            }
            if (videos.isEmpty()) {
                return null
            }
            return Gson().toJson(videos)
        }

        /**
         * Logged in, the server playlists without favorites; logged out, the local ones. With none,
         * the dialog that makes a new playlist holding the video opens.
         */
        @JvmStatic
        fun checkPlaylistAdd(context: Context, video: YouTubeVideo?) {
            if (RoseWareSharedProvider.isLoginState(context)) {
                RoseUserCall.getUserTubePlayListCall(context, false, object : RoseUserCall.onCallNetworkListener {
                    override fun onSuccess(networkResponse: Response<*>?) {
                        val playlists = (networkResponse?.body() as RoseUserPlaylistData?)?.playlists
                        showPlayListDialog(context, video, playlists?.size ?: 0, playlists)
                    }

                    override fun onFail() {
                    }
                })
            } else {
                showPlayListDialog(context, video, BookmarksDb.getInstance().getPlayListDb(false).size, null)
            }
        }

        private fun showPlayListDialog(context: Context, video: YouTubeVideo?, playListSize: Int, playlists: ArrayList<RosePlaylistData>?) {
            if (playListSize > 0) {
                val dialog = PlayListDialog(context)
                if (playlists != null) {
                    dialog.setPlaylist(playlists)
                }
                dialog.setYoutube(video)
                dialog.show()
            } else {
                val dialog = AddPlayListDialog(context, BookMarkFragment.STATE.ADD)
                dialog.setTubeVideo(video)
                // Logged out: the playlist is made, then looked up by name and the video added to it.
                dialog.setListener { bookmark, _ ->
                    var isSuccess = BookmarksDb.getInstance().addPlayList(bookmark.getPlaylist_name())
                    if (isSuccess) {
                        val playlist = BookmarksDb.getInstance().getPlayList(bookmark.getPlaylist_name())
                        if (playlist != null) {
                            isSuccess = BookmarksDb.getInstance().addBookMark(playlist, video)
                        }
                    }
                    if (isSuccess) {
                        BusProvider.getInstance().post(UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE))
                    }
                    isSuccess
                }
                dialog.show()
            }
        }

        /**
         * Asks the Rose server for the track ahead of play. The answer comes on a background
         * thread, so the toast is posted to the main thread.
         */
        @JvmStatic
        fun preCache(context: Context, video: YouTubeVideo) {
            RoseCall.getTubeRoseTrackInfoGet(context, Utils.getPlayUrl(video.id), object : RoseCall.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>?) {
                    Handler(Looper.getMainLooper()).post { Utils.showToast(context, R.string.track_ready) }
                }

                override fun onFail() {
                    Handler(Looper.getMainLooper()).post { Utils.showToast(context, R.string.network_failed) }
                }
            })
        }
    }
}
