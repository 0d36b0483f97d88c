/*
 * Hosts the main tabbed screen, where five tab buttons swap fragments into one container while a
 * side mode menu (FeaturedMenuView) opens or shuts by animating its ConstraintLayout width. The
 * login state decides whether the tab UI or a guide overlay is shown, and it is checked again
 * whenever a new intent arrives. A tab click goes through onClick, which builds the fragment
 * lazily and calls movingMenu. The fragment is committed only when the width transition ends, and
 * isFragmentChange blocks further clicks until then. A lock overlay follows an app-lock preference
 * and is refreshed on tab changes and on UpdateEvent posts from the Otto bus registered in
 * onCreate.
 */
package com.renmeren.rosetube.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.renmeren.rosetube.Event.BusProvider
import com.renmeren.rosetube.Event.UpdateEvent
import com.renmeren.rosetube.R
import com.renmeren.rosetube.common.BaseActivity
import com.renmeren.rosetube.common.BaseFragment
import com.renmeren.rosetube.common.SharedPrefManager
import com.renmeren.rosetube.database.RoseWareSharedProvider
import com.renmeren.rosetube.network.RoseUserCall
import com.renmeren.rosetube.ui.fragment.BookMarkFragment
import com.renmeren.rosetube.ui.fragment.FeaturedFragment
import com.renmeren.rosetube.ui.fragment.HomeFragment
import com.renmeren.rosetube.ui.fragment.OnModeChangeListener
import com.renmeren.rosetube.ui.fragment.SettingFragment
import com.renmeren.rosetube.ui.fragment.SubscribeFragment
import com.renmeren.rosetube.ui.fragment.TabBaseFragment
import com.renmeren.rosetube.ui.fragment.TabMainBaseFragment
import com.renmeren.rosetube.ui.view.FeaturedMenuView
import com.renmeren.rosetube.utils.Utils
import com.squareup.otto.Subscribe

class NewMainActivity : BaseActivity(), View.OnClickListener, OnModeChangeListener {

    /**
     * Set when a menu transition starts and cleared when it ends, is cancelled or is paused;
     * onClick ignores taps while it is set.
     */
    private var isFragmentChange = false
    private var mClMain: ConstraintLayout? = null
    private var mHomeTab: HomeFragment? = null
    /**
     * Fragment that the lock-overlay rule checks; it becomes nextFg only when a transition
     * finishes.
     */
    private var mFgBeforeSelect: BaseFragment? = null
    /**
     * Fragment currently committed to the container, assigned only in onTransitionEnd.
     */
    private var mSelectFg: BaseFragment? = null
    private var mCusAdviceMenuView: FeaturedMenuView? = null
    /**
     * Tab button last clicked; it is deselected before the next click is handled.
     */
    private var mllCurrentMenu: LinearLayout? = null

    /**
     * Tab fragments are created on first click and reused afterwards.
     */
    private lateinit var mFeaturedTab: FeaturedFragment
    private lateinit var mSubscribeTab: SubscribeFragment
    private lateinit var mMyRoseTubeTab: BookMarkFragment
    private lateinit var mSettingTab: SettingFragment

    private var rvLock: RelativeLayout? = null

    private val menuListener: FeaturedMenuView.FeaturedSubjectListener = object : FeaturedMenuView.FeaturedSubjectListener {
        // Forwards a menu pick to the shown fragment, ignoring out-of-range picks: with three
        // modes, position 3 does nothing.
        override fun onSelectSubject(position: Int) {
            (mSelectFg as? TabBaseFragment)?.also { tabFg ->
                if (tabFg.modeArr.size > position) {
                    tabFg.onModeResponse(tabFg.modeArr[position], position)
                }
            }
        }
    }

    // While the search box has focus, the tab bar and the mode menu take no focus.
    private val menuFocusListener = HomeFragment.OnMenuFocusListener { isFocus ->
        for (id in intArrayOf(R.id.ll_home, R.id.ll_advice, R.id.ll_subscribe, R.id.ll_bookmark, R.id.ll_setting))
            findViewById<View>(id).isFocusable = isFocus
        mCusAdviceMenuView?.descendantFocusability =
            if (isFocus) ViewGroup.FOCUS_BEFORE_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * Guide-screen buttons: the home icon sends the same home-command broadcast as the lock
     * screen, and the login text opens an activity in another package by explicit component.
     */
    private val onLoginClickListener = View.OnClickListener {
        // A null view is ignored.
        it?: return@OnClickListener
        when (it.id) {
            R.id.iv_home -> {
                val intent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                sendBroadcast(intent)
            }
            R.id.tv_login -> {
                val intent = Intent()
                intent.component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.dialog.RoseLoginDialog")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            else -> {}
        }
    }

    /**
     * Favorite ids are requested only if the user is logged in at creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_main)
        BusProvider.getInstance().register(this)

        if(RoseWareSharedProvider.isLoginState(mContext)){
            RoseUserCall.reqFavoriteIds(mContext)
        }
    }

    /**
     * Re-runs the login check, so a login finished elsewhere switches the guide to the tabs; this
     * also rebuilds the home tab and re-clicks it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setCheckLogin()
    }

    /**
     * Looks up the views that later steps use with !!, so those steps must run after this.
     */
    override fun init() {
        mClMain = findViewById(R.id.cl_main)
        mCusAdviceMenuView = findViewById<View>(R.id.cus_sub_menu) as FeaturedMenuView
        rvLock = findViewById<View>(R.id.rl_lock) as RelativeLayout

        setCheckLogin()
    }

    /**
     * Logged in: show the fragment container, build the tabs, attach the lock and wire the five
     * tab buttons. Otherwise: show the guide, wire its two buttons and give it focus.
     */
    private fun setCheckLogin(){
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_user_guide).visibility = View.GONE
            initTab()
            mCusAdviceMenuView?.setListener(menuListener)
            initLock()
            findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.ll_advice).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.ll_subscribe).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.ll_bookmark).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener(this)
        } else {
            findViewById<FrameLayout>(R.id.fragment_container).visibility = View.GONE
            findViewById<View>(R.id.ll_user_guide).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_user_guide).findViewById<ImageView>(R.id.iv_home).setOnClickListener(onLoginClickListener)
            findViewById<View>(R.id.ll_user_guide).findViewById<TextView>(R.id.tv_login).setOnClickListener(onLoginClickListener)
            findViewById<View>(R.id.ll_user_guide).requestFocus()
            // the guide consumes all touches so nothing behind it reacts
            findViewById<View>(R.id.ll_user_guide).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return true
                }
            })
        }
    }

     /**
      * The menu is collapsed to width 0 at start and is first opened by the home click, which
      * counts as a tab change.
      */
     private fun initTab() {
        val set = ConstraintSet()
        set.clone(mContext, R.layout.activity_new_main)
        set.constrainWidth(mCusAdviceMenuView!!.id, 0)
        set.applyTo(mClMain)

        mHomeTab = HomeFragment()
        mHomeTab!!.setMenuFocusListener(menuFocusListener)
        // Marking ll_home as current means onClick clears it and then toggles it back to selected.
        mllCurrentMenu?.isSelected = false
        mllCurrentMenu = findViewById(R.id.ll_home)
        // Opens the first tab 200 ms later by a simulated click, so it takes the same onClick path
        // as a user tap.
        Handler().postDelayed(Runnable { findViewById<LinearLayout>(R.id.ll_home).performClick() }, 200)
    }

    /**
     * The overlay starts visible only when the app-lock preference is on.
     */
    private fun initLock() {
        mFgBeforeSelect = mHomeTab
        if(SharedPrefManager.getRoseAppLock(mContext)) rvLock!!.visibility = View.VISIBLE

        // The overlay swallows touches only while the preference is on, so turning it off lets
        // touches through without hiding it.
        rvLock!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                if(SharedPrefManager.getRoseAppLock(mContext))
                    return true
                return false
            }
        })
        findViewById<View>(R.id.iv_lock_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val homeIntent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                homeIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                mContext.sendBroadcast(homeIntent)
            }
        })
    }

    /**
     * Animates the menu width for the next tab and swaps fragments when the animation ends;
     * isChange is true when the same tab is clicked again.
     */
    private fun movingMenu(nextFg: BaseFragment, isChange: Boolean) {
        isFragmentChange = true

        val transition = AutoTransition()
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                // onChangeFragment runs before the destroyed check, so it is called even if the
                // activity is gone.
                nextFg.onChangeFragment()
                if (isDestroyed) {
                    return
                }
                if (mSelectFg != nextFg) {
                    mSelectFg = nextFg
                    // The transaction can run after state is saved because the transition ends
                    // asynchronously; allowing state loss avoids an IllegalStateException.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, nextFg)
                        .commitAllowingStateLoss()
                }
                endFragmentChange()
                // The menu takes focus only if the transition left it with a non-zero width.
                mCusAdviceMenuView?.isFocusable = mCusAdviceMenuView?.width != 0
            }

            // A cancelled or paused transition still clears the busy flag, but the fragment is not
            // swapped.
            override fun onTransitionCancel(transition: Transition) {
                endFragmentChange()
            }

            override fun onTransitionPause(transition: Transition) {
                endFragmentChange()
            }

            override fun onTransitionResume(transition: Transition) {
            }

            // Hides the lock overlay on the settings tab; on other tabs it is shown when the
            // preference is on.
            private fun endFragmentChange() {
                isFragmentChange = false
                mFgBeforeSelect = nextFg

                if(mFgBeforeSelect is SettingFragment){
                    rvLock!!.visibility = View.GONE
                } else if(SharedPrefManager.getRoseAppLock(mContext)) rvLock!!.visibility = View.VISIBLE
            }
        })

        // Without a menu view no transition is started and isFragmentChange stays set.
        val targetId = mCusAdviceMenuView?.id?:return
        val targetWidth = mCusAdviceMenuView?.width?:return

        // Captures the current layout so the constraints applied below animate from it.
        TransitionManager.beginDelayedTransition(mClMain!!, transition)
        val set = ConstraintSet()
        // Cloning the layout resource resets every constraint to the XML defaults before the width
        // is set.
        set.clone(mContext, R.layout.activity_new_main)
        // Subscribe and settings always collapse the menu. Other tabs open it when switching; a
        // repeat click toggles it, so a width of 0 becomes featured_menu_width and a menu already
        // open collapses to 0.
        val width = when (nextFg) {
            is SubscribeFragment, is SettingFragment -> {
                0
            }
            else -> {
                mCusAdviceMenuView?.setVisible(View.VISIBLE)
                var w = 0
                if(!isChange){
                    set.setVisibility(targetId, View.VISIBLE)
                    w = Utils.getDimension(R.dimen.featured_menu_width)
                } else {
                    if(targetWidth == 0){
                        set.setVisibility(targetId, View.VISIBLE)
                        w = Utils.getDimension(R.dimen.featured_menu_width)
                    }
                }
                w
            }
        }
        set.constrainWidth(targetId, width)
        set.applyTo(mClMain)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Otto calls this on APP_LOCK posts and reapplies the overlay rule against the last finished
     * tab.
     */
    @Subscribe fun onUpdate(event: UpdateEvent) {
        Log.d("tube_dev", "onUpdate : " + event.state)
        when (event.state) {
            UpdateEvent.STATE.APP_LOCK -> {
                if (mFgBeforeSelect is SettingFragment) rvLock!!.visibility = View.GONE
                else if(SharedPrefManager.getRoseAppLock(mContext)) rvLock!!.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
    /**
     * View.OnClickListener
     */
    override fun onClick(v: View?) {
        if (isFragmentChange) {
            return
        }
        val view = v ?: return
        var fg: BaseFragment? = null
        mllCurrentMenu?.isSelected = false
        when (view.id) {
            R.id.ll_advice -> {
                // The featured tab asks, through its subject listener, for the menu to be synced
                // to its current mode.
                if (!::mFeaturedTab.isInitialized) {
                    mFeaturedTab = FeaturedFragment()
                    mFeaturedTab.setMenuFocusListener(menuFocusListener)
                    mFeaturedTab.setSubjectListener { onModeChangeFg(mFeaturedTab) }
                }
                fg = mFeaturedTab
            }
            R.id.ll_subscribe -> {
                if (!::mSubscribeTab.isInitialized) {
                    mSubscribeTab = SubscribeFragment()
                    mSubscribeTab.setMenuFocusListener(menuFocusListener)
                }
                fg = mSubscribeTab
            }
            R.id.ll_bookmark -> {
                if (!::mMyRoseTubeTab.isInitialized) {
                    mMyRoseTubeTab = BookMarkFragment()
                }
                fg = mMyRoseTubeTab
            }
            R.id.ll_setting -> {
                if (!::mSettingTab.isInitialized) {
                    mSettingTab = SettingFragment()
                }
                fg = mSettingTab
            }
            else -> {
                fg = mHomeTab
            }
        }
        if(fg != null) {
            // Menu data is loaded before the transition, so it is in place when the menu opens.
            if(fg is TabMainBaseFragment) mCusAdviceMenuView?.setData(fg.modeArr, fg.mCurrentPosition)
            movingMenu(fg, mSelectFg == fg)
        }
        // The previous tab was cleared above, so this always leaves the clicked tab selected, even
        // on a repeat click.
        view.isSelected = !view.isSelected
        // Every view wired to this listener is a LinearLayout tab button.
        mllCurrentMenu = v as LinearLayout
    }

    /**
     * Syncs the menu only when the fragment is the one shown and its position is in range; an
     * empty menu is filled, otherwise only its focus moves. Position 2 with four modes moves focus
     * to 2.
     */
    override fun onModeChangeFg(fg: TabMainBaseFragment?) {
        val pos = fg!!.mCurrentPosition
        if(fg.modeArr.size > pos && mSelectFg == fg) {
            mCusAdviceMenuView?.also {
                if (it.menuCount == 0) {
                    it.setData(fg.modeArr, pos)
                } else {
                    it.setFocusPosition(pos)
                }
            }
        }
    }

}
