/*
 * Shows the service's web pages for a home tab and an explore tab in a WebView, and links page
 * scripts to native playback. `onCreate` binds the tube service. `init` and `onNewIntent` both run
 * `setCheckLogin`, which either shows a login guide or sets up the WebView and loads the URL for
 * `mMenu`. Page scripts call `AndroidBridge` with JSON strings; these are parsed with Gson and
 * then send play broadcasts, open an option dialog or update header views on the main thread.
 * Top-menu buttons call back into the page through `evaluateJavascript`, and `mIsPageError`
 * carries the load result from the error callback to `onPageFinished`.
 */
package com.renmeren.rosetube.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renmeren.rose.service.ITubeService
import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosetube.Event.BusProvider
import com.renmeren.rosetube.R
import com.renmeren.rosetube.businessobjects.YouTubeVideo
import com.renmeren.rosetube.common.BaseActivity
import com.renmeren.rosetube.common.SharedPrefManager
import com.renmeren.rosetube.database.RoseWareSharedProvider
import com.renmeren.rosetube.database.TubeSnippetData
import com.renmeren.rosetube.network.data.NewPageItem
import com.renmeren.rosetube.network.data.SelectMenuData
import com.renmeren.rosetube.network.data.TotalHomePlaylistClickData
import com.renmeren.rosetube.network.data.TotalHomeTrackClickData
import com.renmeren.rosetube.network.data.TotalHomeTrackMoreClickData
import com.renmeren.rosetube.network.data.TotalHomeTracksClickData
import com.renmeren.rosetube.ui.dialog.OptionDialog
import com.renmeren.rosetube.ui.fragment.OnModeChangeListener
import com.renmeren.rosetube.ui.fragment.TabMainBaseFragment
import com.renmeren.rosetube.ui.view.TopMenuView
import com.renmeren.rosetube.utils.LogUtil
import com.renmeren.rosetube.utils.Utils
import com.renmeren.rosetube.utils.UtilsKt
import com.google.gson.Gson

import java.util.Locale

/**
 * Handles clicks on the two tab layouts itself through `onClick`; the `OnModeChangeListener`
 * callback is left empty.
 */
class MainWebActivity : BaseActivity(), View.OnClickListener, OnModeChangeListener {
    
    /**
     * Set only by the service connection callbacks: null until the bind completes and again after
     * a disconnect.
     */
    private var mService: ITubeService? = null
    /**
     * Kept so that `onDestroy` unbinds the same connection object that `initBinder` bound.
     */
    private var conn: ServiceConnection? = null
    /**
     * Assigned only in the logged-in branch of `setCheckLogin`, so until then every `?.` call on
     * it does nothing.
     */
    private var mWebView: WebView? = null
    private var rvLock: RelativeLayout? = null
    /**
     * The tab layout now highlighted; `onClick` clears its selection before marking the tapped
     * tab.
     */
    private var mllCurrentMenu: LinearLayout? = null
    /**
     * Decides which URL `changeUrl` loads; it starts on `HOME`, so the first load is the home
     * page.
     */
    private var mMenu = MENU.HOME
    private var mTvSubTitle: TextView? = null
    private var mTopMenuView: TopMenuView? = null
    /**
     * Set by `onReceivedError`, cleared by `onPageStarted` and read by `onPageFinished` to choose
     * the WebView's visibility.
     */
    private var mIsPageError = false

    /**
     * Each entry maps to one URL path in `menuUrl`.
     */
    enum class MENU {
        HOME, EXPLORER
    }

    /**
     * Only registers with the bus and starts the service bind here; view lookups and listeners are
     * set in `init`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getInstance().register(this)
        setContentView(R.layout.activity_web)

        BusProvider.getInstance().register(this)
        initBinder()
    }

    /**
     * Runs the login check again, so the screen follows the current login state each time the
     * activity gets a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setCheckLogin()
    }

    /**
     * Caches the header views and attaches both top-menu listeners before `setCheckLogin` picks
     * which content to show.
     */
    override fun init() {
        rvLock = findViewById(R.id.rl_lock)
        mTvSubTitle = findViewById(R.id.tv_sub_header)
        mTopMenuView = findViewById(R.id.cus_top_menu)
        mTopMenuView?.setListener(topMenuListener)
        mTopMenuView?.setPlaylistListener(topPlaylistListener)

        setCheckLogin()
    }

    /**
     * When logged in, shows the WebView, wires the tabs, applies the lock overlay, configures the
     * WebView and loads the current tab. Otherwise it hides the WebView and shows the guide with
     * its home and login buttons.
     */
    private fun setCheckLogin() {
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_user_guide).visibility = View.GONE

            // Both tabs send their clicks to this activity's `onClick`, which switches `mMenu`.
            findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.ll_advice).setOnClickListener(this)

            // `initTab` posts a delayed click on the home tab, so the selection is fixed only
            // after `changeUrl` below has already started loading.
            initTab()
            initLock()

            mWebView = findViewById<WebView>(R.id.webView)
            mWebView?.settings?.javaScriptEnabled = true
            mWebView?.settings?.loadWithOverviewMode = true
            mWebView?.settings?.useWideViewPort = true
            // Only methods marked `@JavascriptInterface` in `AndroidBridge` can be called from
            // page script under this name.
            mWebView?.addJavascriptInterface(AndroidBridge(), "HifiRose")
            mWebView?.setVerticalScrollBarEnabled(false)
            mWebView?.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS

            // The client below keeps navigation on service pages and swaps in the error page when
            // a load fails.
            mWebView?.webViewClient = webViewClient
            mWebView?.webChromeClient = object : WebChromeClient() {
            }

            mWebView?.setOnKeyListener(keyListener)

            // Loads `menuUrl(mMenu)`; on the first run this is the home URL.
            changeUrl()
        } else {
            findViewById<WebView>(R.id.webView).visibility = View.GONE
            findViewById<View>(R.id.ll_user_guide).visibility = View.VISIBLE
            // The image and the text both share one listener, which tells them apart by view id.
            findViewById<View>(R.id.ll_user_guide).findViewById<ImageView>(R.id.iv_home).setOnClickListener(onLoginClickListener)
            findViewById<View>(R.id.ll_user_guide).findViewById<TextView>(R.id.tv_login).setOnClickListener(onLoginClickListener)
            // Takes focus for the guide so key input reaches it rather than the hidden WebView.
            findViewById<View>(R.id.ll_user_guide).requestFocus()
            // Returning true consumes every touch, so nothing behind the guide reacts while the
            // user is logged out.
            findViewById<View>(R.id.ll_user_guide).setOnTouchListener { _, _ ->
                true
            }
        }
    }

    /**
     * Handles only the back key, and only on key-down: it steps back through WebView history and
     * leaves the activity once no history is left.
     */
    var keyListener = View.OnKeyListener { view, keyCode, event ->

        // Key releases go on to the web content.
        if (event.action != KeyEvent.ACTION_DOWN)
            return@OnKeyListener false

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
            } else {
                (mContext as Activity).onBackPressed()
            }
            // Consuming the back press keeps the page from handling the same key.
            return@OnKeyListener true
        }

        return@OnKeyListener false
    }

    /**
     * The home button sends the shared home command broadcast. The login text opens the login
     * dialog activity by an explicit component in another package.
     */
    private val onLoginClickListener = View.OnClickListener { view ->
        if (view != null) {
            when (view.id) {
                R.id.iv_home -> {
                    val intent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                    intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                    sendBroadcast(intent)
                }
                R.id.tv_login -> {
                    val intent = Intent()
                    intent.setComponent(ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.dialog.RoseLoginDialog"))
                    // With `CLEAR_TOP` and `SINGLE_TOP`, an instance of the dialog already at the
                    // top is reused instead of stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Marks the home tab as current and clicks it once the UI has settled.
     */
    private fun initTab() {
        // Clears the old highlight, since `setCheckLogin` can run again on each new intent.
        mllCurrentMenu?.isSelected = false
        mllCurrentMenu = findViewById<View>(R.id.ll_home) as LinearLayout

        // show init tab
        Handler().postDelayed({
            // On first start `mMenu` is already `HOME`. `onClick` toggles the tab to selected and
            // returns early, so the page is not reloaded. If explore was active, this click
            // switches back to home and loads it.
            findViewById<LinearLayout>(R.id.ll_home).performClick()
        }, 200)
    }

    /**
     * Appends a fixed path to the stored base URL with no separator. With base B the home tab
     * loads B + "home", so B must end with the path separator.
     */
    private fun menuUrl(menu: MENU): String {
        return when (menu) {
            MENU.EXPLORER -> {
                SharedPrefManager.getWebUrl(mContext) + "explore"
            }

            else -> {
                SharedPrefManager.getWebUrl(mContext) + "home"
            }
        }
    }

    /**
     * Treats a URL as a service page when its scheme, host and port match the home URL; path and
     * query are ignored. `Uri` reports -1 for a port that is left out, so an explicit default port
     * does not match a base URL with no port. A null URL is never a service page.
     */
    private fun isServicePage(url: String?): Boolean {
        if (url == null) return false
        val page = Uri.parse(url)
        val home = Uri.parse(menuUrl(MENU.HOME))
        return page.scheme == home.scheme && page.host == home.host && page.port == home.port
    }

    /**
     * Loads the current tab's page; `onClick` calls this after changing `mMenu`.
     */
    private fun changeUrl() {
        val url = menuUrl(mMenu)

        mWebView?.loadUrl(url)
    }

    /**
     * Shows the overlay when the lock flag is set.
     */
    private fun initLock() {
        val isLock = RoseWareSharedProvider.getTubeLock(mContext)
        if (isLock) {
            rvLock!!.visibility = View.VISIBLE
        }
        // Reads the flag again on each touch, so the overlay consumes touches only while the lock
        // is on, even if the flag changes after start.
        rvLock!!.setOnTouchListener { _, _ -> RoseWareSharedProvider.getTubeLock(mContext) }
        // Sends the same home command broadcast as the home button in the login guide.
        findViewById<View>(R.id.iv_lock_home).setOnClickListener {
            val intent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
            mContext?.sendBroadcast(intent)
        }
    }

    /**
     * Reads the access key, user id, locale and define flag. After one second it passes them to
     * the page's `userInfo` function on the main thread; the log line masks the key.
     */
    private fun updataUserInfo() {
        val accessKey = RoseWareSharedProvider.getRoseAccessKey(mContext)
        val userId = RoseWareSharedProvider.getRoseUserId(mContext)
        val locale = Locale.getDefault().toString()
        val isDefine: Boolean = RoseWareSharedProvider.getRoseIsDefine(mContext)
        Log.d("webdebug", "javascript:userInfo()  javascript:userInfo('***', 'mobile',  '$locale' , '$userId', '$isDefine')")

        // Bridge calls come in off the main thread, and WebView methods must run on the main
        // thread, so the call is posted to the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            mWebView?.let { webView ->
                if (isServicePage(webView.url)) {
                    // Arguments go in the order key, the literal `mobile`, locale (as from
                    // `Locale.toString`, for example `en_US`), user id and define flag, all as
                    // JavaScript strings.
                    webView.evaluateJavascript("javascript:userInfo('$accessKey', " + "'" + "mobile" + "', '" + locale + "' , '" + userId + "','" + isDefine + "')", null)
                }
            }
        }, 1000)
    }

    /**
     * Binds an explicit service class in this app's own package; `BIND_AUTO_CREATE` starts the
     * service if needed. The binder is wrapped as an `ITubeService` proxy.
     */
    private fun initBinder() {
        val intent = Intent()
        intent.setComponent(
            ComponentName(
                packageName, "com.renmeren.rose.service.TubeService"
            )
        )
        val connection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mService = ITubeService.Stub.asInterface(service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                mService = null
            }
        }
        conn = connection
        bindService(intent, connection, BIND_AUTO_CREATE)
    }

    /**
     * Per load, the order is `onPageStarted` (hide, clear the error flag), then possibly
     * `onReceivedError` (set the flag, load the error page), then `onPageFinished` (show only if
     * no error).
     */
    var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            LogUtil.logD(Utils.TAG, "onLoadResource  url = $url")
            super.onLoadResource(view, url)
        }

        // Returns true for every request, so the WebView never follows a link by itself. URLs that
        // are not service pages are dropped and never opened.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url
            LogUtil.logD(Utils.TAG, "shouldOverrideUrlLoading" + "  " + "url = " + url)
            // Only the service's own pages load here, where the page can call the bridge.
            if (isServicePage(url.toString())) view.loadUrl(url.toString())
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            LogUtil.logD(Utils.TAG, "onPageFinished  url = $url")

            // A failed load stays hidden until the error page below finishes loading.
            if (mIsPageError) {
                // PAGE ERROR!!!
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            LogUtil.logD(Utils.TAG, "onPageStarted  url = $url")
            // Hides the view while it loads, so a half-drawn page is not shown.
            view?.visibility = View.GONE
            mIsPageError = false
        }

        // Swaps in the bundled error page and passes its title and message as URL-encoded query
        // parameters. That load goes through `onPageStarted`, which clears the flag, so the error
        // page becomes visible when it finishes.
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            mIsPageError = true
            Log.d("error", "ReceivedError on WebView. ERROR CODE is $errorCode")
            Log.d("error", "description is $description")
            Log.d("error", "failingUrl is $failingUrl")

            // If building the error page fails, the exception is only logged, and the failed page
            // stays hidden.
            try {
                val title = getString(R.string.network_error_title)
                val message = getString(R.string.network_state_error)
                view.loadUrl("file:///android_asset/index.html?title=${Uri.encode(title)}&message=${Uri.encode(message)}")
            } catch (e: Exception) {
                Log.d("error", e.toString())
            }
        }
    }

    /**
     * Unbinds with the stored connection; `conn` is set in `onCreate`, so a bind has always been
     * attempted.
     */
    override fun onDestroy() {
        super.onDestroy()
        conn?.let { unbindService(it) }
    }

    /**
     * Example: on explore, tapping home deselects explore, selects home, sets `HOME`, loads it and
     * stores home as current. Tapping home again first clears it and then toggles it back to
     * selected, and the early return skips the reload.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            mllCurrentMenu?.isSelected = false

            v.isSelected = !v.isSelected
            when (v.id) {
                R.id.ll_home -> {
                    if (mMenu == MENU.HOME) {
                        return
                    }

                    mMenu = MENU.HOME
                }
                R.id.ll_advice -> {
                    if (mMenu == MENU.EXPLORER) {
                        return
                    }

                    mMenu = MENU.EXPLORER
                }
            }

            changeUrl()
            // Only the two tab layouts register this listener, so the cast holds.
            mllCurrentMenu = v as LinearLayout
        }
    }

    /**
     * js
     */
    inner class AndroidBridge {
        /**
         * Page script calls these methods on a WebView background thread, so UI work is posted to
         * the main thread. This one ignores taps while locked. If the play type is above 16, it
         * queues every track in `pArr`; otherwise it queues only the first. For example, type 17
         * with three tracks queues three, and type 16 queues one.
         */
        @JavascriptInterface
        fun RoseTubeTotalHomeTrackClick(item: String) {
            Log.d("webdebug", " RoseTubeTotalHomeTrackClick() = $item")

            val isLock = RoseWareSharedProvider.getTubeLock(mContext)
            if (isLock) {
                return
            }

            // A null parse result or a missing `pArr` ends the call without playing.
            val data = Gson().fromJson(item, TotalHomeTrackClickData::class.java)
            data?.let { data ->
                data.pArr?.let { trackArr ->
                    val listTrack = ArrayList<Any>()
                    val type = UtilsKt.playTypeProperty
                    if (type > 16) {
                        listTrack.addAll(trackArr)
                    } else {
                        listTrack.add(trackArr.get(0))
                    }
                    setPlay(listTrack, type)
                }
            }
        }

        /**
         * Opens the option dialog for the track at `position` within `pArr`, provided that track
         * has a client key; the dialog's choices play, queue, add to a playlist or pre-cache that
         * track.
         */
        @JavascriptInterface
        fun RoseTubeTotalHomeMoreClick(item: String) {
            Log.d("webdebug", " RoseTubeTotalHomeMoreClick() = $item")
            val data = Gson().fromJson(item, TotalHomeTrackMoreClickData::class.java)
            data?.let { data ->
                data.pArr?.let { trackArr ->
                    val isRecent = data.isrecent
                    val index = data.position
                    val track: RoseMemberTrackItem? = trackArr[index]
                    track?.let { track ->
                        track.clientKey?.let { videoId ->
                            // The page calls the bridge on its own thread; the dialog is made on the main thread.
                            runOnUiThread {
                                // The client key is the id the dialog is built with.
                                val dialog = OptionDialog(mContext, videoId, false)
                                dialog.setListener(object : OptionDialog.OnOptionListener {
                                    override fun onPlaySong(type: Int) {
                                        val pArr = ArrayList<Any>()
                                        pArr.add(track)
                                        setPlay(pArr, type)
                                    }

                                    // Plays from the chosen track to the end and then wraps to the
                                    // start. For five tracks at index 2 the order is 2, 3, 4, 0,
                                    // 1.
                                    override fun onItemFromToClick(type: Int) {
                                        val pArr = ArrayList<Any>()
                                        // `subList` returns views of `trackArr`, and `addAll`
                                        // copies them into `pArr`.
                                        val newTracks = trackArr.subList(index, trackArr.size)
                                        pArr.addAll(newTracks)
                                        if (index != 0) {
                                            val oldTracks = trackArr.subList(0, index)
                                            pArr.addAll(oldTracks)
                                        }
                                        setPlay(pArr, type)
                                    }

                                    override fun onPlayListAdd() {
                                        playlistAdd(track)
                                    }

                                    // Builds a video from the track, turns `data` into a JSON tree
                                    // and reads it as `TubeSnippetData` to fill in the channel
                                    // name and duration when they are present.
                                    override fun onDownload() {
                                        val video = YouTubeVideo()
                                        video.id = track.clientKey
                                        video.title = track.title
                                        video.thumbnailUrl = track.thumbnailUrl

                                        if (track.data != null) {
                                            val dataJson = Gson().toJsonTree(track.data)
                                            val apiData = dataJson.asJsonObject
                                            val tubeVideo = Gson().fromJson(apiData, TubeSnippetData::class.java)
                                            video.channelName = tubeVideo?.snippet?.channelTitle
                                            val duration = tubeVideo?.detailContents?.duration
                                            if (duration != null) {
                                                video.duration = duration
                                            }
                                        }
                                        UtilsKt.preCache(mContext, video)
                                    }
                                })
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Plays a whole playlist by broadcast with play type 15; shuffle mode is 1 only when
         * `isShufflePlay` is true, and 0 when it is missing or false.
         */
        @JavascriptInterface
        fun RoseTubeTotalHomePlaylistClick(item: String) {
            Log.d("webdebug", " RoseTubeTotalHomePlaylistClick() = $item")

            val data = Gson().fromJson(item, TotalHomePlaylistClickData::class.java)
            val shuffle = data?.isShufflePlay ?: false
            val isShuffle = if (shuffle) 1 else 0

            data?.let { data ->
                data.playlist?.let { playlist ->
                    playlist.tracks?.let { trackList ->
                        var videos = UtilsKt.setDataFile(trackList)
                        videos?.let { videos ->
                            val intent = Intent("com.renmeren.common.total_track_play")
                            intent.putExtra("com.renmeren.common.total_track_list", videos)
                            intent.putExtra("com.renmeren.common.total_play_type", 15)
                            intent.putExtra("com.renmeren.common.total_play_shuffle_mode", isShuffle)
                            mContext?.sendBroadcast(intent)
                        }
                    }
                }
            }
        }

        /**
         * Works the same as the playlist handler, but takes the tracks from the top-level `tracks`
         * field.
         */
        @JavascriptInterface
        fun RoseTubeTotalHomeTracksClick(item: String) {
            Log.d("webdebug", " RoseTubeTotalHomeTracksClick()= $item ")

            val data = Gson().fromJson(item, TotalHomeTracksClickData::class.java)
            val shuffle = data?.isShufflePlay ?: false
            val isShuffle = if (shuffle) 1 else 0

            data?.let { data ->
                data.tracks?.let { trackList ->
                    var videos = UtilsKt.setDataFile(trackList)
                    videos?.let { videos ->
                        val intent = Intent("com.renmeren.common.total_track_play")
                        intent.putExtra("com.renmeren.common.total_track_list", videos)
                        intent.putExtra("com.renmeren.common.total_play_type", 15)
                        intent.putExtra("com.renmeren.common.total_play_shuffle_mode", isShuffle)
                        mContext?.sendBroadcast(intent)
                    }
                }
            }
        }

        /**
         * The page asks for user info here; the answer comes back asynchronously through
         * `updataUserInfo` calling the page's `userInfo` function.
         */
        @JavascriptInterface
        fun GetRoseUserInfo() {
            Log.d("webdebug", " GetRoseUserInfo() ")
            updataUserInfo()
        }

        /**
         * Opens `NewPageActivity` with the URL, title and full-page flag read from the JSON.
         */
        @JavascriptInterface
        fun NewPageUrl(item: String) {
            Log.d("webdebug", " NewPageUrl()= $item ")
            val data = Gson().fromJson(item, NewPageItem::class.java)
            val intent = Intent(mContext, NewPageActivity::class.java)
            intent.putExtra("NEW_PAGE_URL", data.url)
            intent.putExtra("TITLE", data.title)
            intent.putExtra("FULL_PAGE", data.fullpage)
            mContext.startActivity(intent)
        }

        /**
         * Sets the subheader text when a title is given and updates the top-menu buttons; both
         * updates are posted to the main thread.
         */
        @JavascriptInterface
        fun homeSelectMenu(item: String) {
            Log.d("webdebug", " homeSelectMenu()= $item ")
            val data = Gson().fromJson(item, SelectMenuData::class.java)
            data?.let {
                data.menuTitle?.let {
                    Handler(Looper.getMainLooper()).post {
                        mTvSubTitle?.text = it
                    }
                }
                runOnUiThread { setTopMenuType(data.menuIconType) }
            }
        }

        /**
         * Same handling as `homeSelectMenu`, for the explore tab.
         */
        @JavascriptInterface
        fun exploreSelectMenu(item: String) {
            Log.d("webdebug", " exploreSelectMenu()= $item ")
            val data = Gson().fromJson(item, SelectMenuData::class.java)
            data?.let {
                data.menuTitle?.let {
                    Handler(Looper.getMainLooper()).post {
                        mTvSubTitle?.text = it
                    }
                }
                runOnUiThread { setTopMenuType(data.menuIconType) }
            }
        }

        /**
         * Reloads the current page on the main thread.
         */
        @JavascriptInterface
        fun UpdatePage() {
            Log.d("webdebug", " UpdatePage()")
            runOnUiThread {
                mWebView?.reload()
            }
        }
    }

    /**
     * Sends the reset and play buttons to page functions; the show and keyboard-focus callbacks do
     * nothing.
     */
    var topMenuListener: TopMenuView.onTopMenuListener = object : TopMenuView.onTopMenuListener {
        override fun onShow(isShow: Boolean, query: String) {
        }

        override fun onReset() {
            mWebView?.evaluateJavascript("javascript:reLoad()", null)
        }

        override fun onKeyboardFocus(isFocus: Boolean) {
        }

        override fun onAllPlay() {
            // The page receives `'false'` or `'true'` as a string, not as a boolean.
            mWebView?.evaluateJavascript("javascript:playAll('false')", null)
        }

        override fun onShufflePlay() {
            mWebView?.evaluateJavascript("javascript:playAll('true')", null)
        }
    }

    /**
     * top playlist listener
     */
    var topPlaylistListener: TopMenuView.OnPlaylistListener = object : TopMenuView.OnPlaylistListener {
        // Delete is the only playlist action passed to the page; the other callbacks do nothing.
        override fun onDelete() {
            mWebView?.evaluateJavascript("javascript:gotoRecentDelete()", null)
        }

        override fun onModify() {
        }

        override fun onConfirm() {
        }

        override fun onCancel() {
        }

        override fun onAdd() {
        }
    }

    /**
     * 0 shows play-all and remove, 1 only remove, 2 only play-all, and 3 neither. Any other value
     * leaves both buttons as they are.
     */
    fun setTopMenuType(iconType: Int) {
        when (iconType) {
            0 -> {
                mTopMenuView?.setAllPlayVisible(View.VISIBLE)
                mTopMenuView?.setRemoveVisible(View.VISIBLE)
            }
            1 -> {
                mTopMenuView?.setAllPlayVisible(View.GONE)
                mTopMenuView?.setRemoveVisible(View.VISIBLE)
            }
            2 -> {
                mTopMenuView?.setAllPlayVisible(View.VISIBLE)
                mTopMenuView?.setRemoveVisible(View.GONE)
            }
            3 -> {
                mTopMenuView?.setAllPlayVisible(View.GONE)
                mTopMenuView?.setRemoveVisible(View.GONE)
            }
        }
    }

    /**
     * Converts the items with `setDataFile` and broadcasts them with the type mapped by
     * `getRealType`; a null conversion sends nothing.
     */
    internal fun setPlay(pArr: ArrayList<Any>, pType: Int) {
        var videos = UtilsKt.setDataFile(pArr)
        videos?.let { videos ->
            val intent = Intent("com.renmeren.common.total_track_play")
            intent.putExtra("com.renmeren.common.total_track_list", videos)
            intent.putExtra("com.renmeren.common.total_play_type", UtilsKt.getRealType(pType))
            mContext?.sendBroadcast(intent)
        }
    }

    /**
     * Fills a video from the track the same way as the dialog's download action, then hands it to
     * `checkPlaylistAdd`. A null track does nothing.
     */
    fun playlistAdd(track: RoseMemberTrackItem?) {
        track?.let { track ->
            val video = YouTubeVideo()
            video.id = track.clientKey
            video.title = track.title
            video.thumbnailUrl = track.thumbnailUrl

            if (track.data != null) {
                val dataJson = Gson().toJsonTree(track.data)
                val apiData = dataJson.asJsonObject
                val tubeVideo = Gson().fromJson(apiData, TubeSnippetData::class.java)
                video.channelName = tubeVideo?.snippet?.channelTitle
                val duration = tubeVideo?.detailContents?.duration
                if (duration != null) {
                    video.duration = duration
                }
            }
            UtilsKt.checkPlaylistAdd(mContext, video)
        }
    }

    override fun onModeChangeFg(fg: TabMainBaseFragment?) {
        // don't use this interface.
    }
}
