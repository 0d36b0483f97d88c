/*
 * Shows a horizontal list of videos loaded in two network steps: a menu request yields sub menus,
 * and the first URL entry of the first sub menu supplies the playlist number and total count for a
 * track request, whose tracks become YouTubeVideo items in the adapter. A top menu view drives
 * reloading, the search history list, play-all and shuffle, and hands focus between its text entry
 * and the lists. A receiver for the key option action is registered in onResume and unregistered
 * in onPause, so bookmark requests reach the adapter only while the fragment is resumed. The views
 * are looked up in init, so init must run before getTubeHomeVideo, refreshList or onStopScroll.
 */
package com.renmeren.rosetube.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.BaseFragment;
import com.renmeren.rosetube.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.network.RoseCall;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeMenuResponse;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeSubMenu;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeTrackListData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;
import com.renmeren.rosetube.player.YouTubePlayer;
import com.renmeren.rosetube.ui.adapter.SearchHistoryAdapter;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;
import com.renmeren.rosetube.ui.view.TopMenuView;
import com.renmeren.rosetube.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HomeFragment extends BaseFragment {
    private String TAG = HomeFragment.class.getSimpleName();

    private TubeAdapter mAdapter;
    private SearchHistoryAdapter mHistoryAdapter;
    private RecyclerView mRv,mRvHistory;
    private TopMenuView mTopMenuView;
    private ProgressBar mPbLoading;

    /**
     * Callbacks from the top menu view; onReset reloads the whole two-step chain.
     */
    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            getTubeHomeVideo();
        }

        @Override
        public void onShow(boolean isShow, int length) {
            // The history list appears only for input of two or more characters, so a length of 1
            // hides it just like isShow being false.
            if (isShow && length > 1) {
                // History is read from shared preferences only when the list goes from GONE to
                // VISIBLE, so later keystrokes while it is open do not reload it.
                if (mRvHistory.getVisibility() == View.GONE) {
                    mRvHistory.setVisibility(View.VISIBLE);
                    ArrayList<String> list = SharedPrefManager.getSearchHistory(mContext);
                    mHistoryAdapter.setData(list);
                    mHistoryAdapter.notifyDataSetChanged();
                }
            } else {
                mRvHistory.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAllPlay() {
            // Playback starts only with a non-empty list; the call is the same as in onShufflePlay
            // except for the last argument, 0 here and 1 there.
            if (mAdapter != null && mAdapter.getArr() != null && mAdapter.getArr().size() != 0) {
                YouTubePlayer.launch(mContext,mAdapter.getArr(),15,0);
            }
        }

        @Override
        public void onShufflePlay() {
            if (mAdapter != null && mAdapter.getArr() != null && mAdapter.getArr().size() != 0) {
                YouTubePlayer.launch(mContext,mAdapter.getArr(),15,1);
            }
        }

        @Override
        public void onKeyboardFocus(boolean isFocus) {
            // While the keyboard has focus, both lists and the parent menu stop taking focus so
            // D-pad moves stay in the text entry; mMenuListener must be set through
            // setMenuFocusListener before this fires.
            if (isFocus) {
                mRvHistory.setFocusable(false);
                mRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mRv.setFocusable(false);
                mMenuListener.setMenuFocus(false);
            }else {
                mRvHistory.setFocusable(true);
                mRv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                mRv.setFocusable(true);
                mMenuListener.setMenuFocus(true);
            }
        }
    };

    SearchHistoryAdapter.onItemClickListener onClickListener = new SearchHistoryAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String query) {
            // A null or empty history entry is ignored; otherwise it is written into the top
            // menu's search box.
            if (query != null && query.length() > 0) {
                mTopMenuView.setQuery(query);
            }
        }
    };

    /**
     * Reused across reloads: it is cleared and refilled rather than replaced, so the adapter is
     * handed the same list object each time.
     */
    private List<YouTubeVideo> mArr;
    private OnMenuFocusListener mMenuListener;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
        // The adapter null check makes view lookup, adapter setup and the first load happen once,
        // even if init is called again.
        if (mAdapter == null) {
            mAdapter = new TubeAdapter(mContext);
            mRv = mView.findViewById(R.id.rv_list);
            mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));
            mRv.setAdapter(mAdapter);
            mPbLoading = mView.findViewById(R.id.pb_loading);

            mHistoryAdapter = new SearchHistoryAdapter(mContext);
            mHistoryAdapter.setListener(onClickListener);
            mRvHistory = mView.findViewById(R.id.rv_search_history_list);
            mRvHistory.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.VERTICAL, false));
            mRvHistory.setAdapter(mHistoryAdapter);

            mTopMenuView = mView.findViewById(R.id.cus_top_menu);
            mTopMenuView.setListener(topMenuListener);
            getTubeHomeVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the search text and redraws the list from the adapter's current data
        // without a network call.
        if (mTopMenuView != null) {
            mTopMenuView.clearEditText();
        }
        if (mRv != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // A new TrackPlayTitleInfoFragment replaces whatever is in fragment_container on every
        // resume.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
        // Paired with the unregister in onPause, so the receiver is registered once per resume and
        // pause cycle.
        registerIntent();
    }

    public void refreshList() {
        getTubeHomeVideo();
    }

    @Override
    public void onChangeFragment() {}

    public void onStopScroll(){
        mRv.stopScroll();
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The action is trimmed and compared with the same string added to the filter in
                // registerIntent.
                if(intent.getAction().trim().equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")){
                    // When the app lock flag is set the key is ignored.
                    if (SharedPrefManager.getRoseAppLock(mContext)) return;
                    if (mAdapter != null) {
                        mAdapter.onBookMarkClick();
                    }
                }
            }
        }
    };

    private void registerIntent(){
        LogUtil.logD(TAG,"registerIntent");
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, commandFilter);
    }

    /**
     * The spinner shown here is hidden by onFail, or later by getPlaylistTrackCall in every one of
     * its paths.
     */
    public void getTubeHomeVideo() {
        mPbLoading.setVisibility(View.VISIBLE);
        RoseCall.getTubeMenuCall(mContext, new RoseCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response networkResponse) {
                RoseTubeMenuResponse returnData = (RoseTubeMenuResponse)networkResponse.body();
                // mSubMenu is overwritten by each menu response before the track request reads it.
                mSubMenu = returnData.getSubmenu();
                getPlaylistTrackCall();
            }

            @Override
            public void onFail() {
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mIntentReceiver);
    }

    public void setMenuFocusListener(OnMenuFocusListener listener) {
        mMenuListener = listener;
    }

    private ArrayList<RoseTubeSubMenu> mSubMenu;

    private void getPlaylistTrackCall() {
        // Only the first URL entry of the first sub menu is used. If it is absent, the spinner is hidden and the current list is kept.
        if (mSubMenu != null && mSubMenu.size() > 0 && mSubMenu.get(0).get_URLs() != null && mSubMenu.get(0).get_URLs().size() > 0){
            // Both values are taken as strings and passed unchanged to the track request.
            String playlistNo = mSubMenu.get(0).get_URLs().get(0).getNo();
            String totalCnt = mSubMenu.get(0).get_URLs().get(0).getTotalcount();

            mPbLoading.setVisibility(View.VISIBLE);
            RoseCall.getTubeRosePlaylistTrack(mContext, playlistNo, totalCnt, new RoseCall.onCallNetworkListener() {
                @Override
                public void onSuccess(Response networkResponse) {
                    RoseTubeTrackListData returnData = (RoseTubeTrackListData)networkResponse.body();
                    // The list is cleared even when the response has no tracks, so a null or empty
                    // track list leaves the adapter empty.
                    if (mArr == null) mArr = new ArrayList<>();
                    mArr.clear();
                    if (returnData != null && returnData.getTracks() != null) {
                        for (RoseYoutubeTrackData youtubeItem : returnData.getTracks()) {
                            mArr.add(new YouTubeVideo(youtubeItem));
                        }
                    }
                    mAdapter.setData(mArr);
                    // The list scrolls back to the first item only when tracks arrived.
                    if (returnData != null && returnData.getTracks() != null && returnData.getTracks().size() != 0) {
                        ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPosition(0);
                    }
                    mPbLoading.setVisibility(View.GONE);
                }
                @Override
                public void onFail() {
                    // On failure the previous list stays on screen.
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        } else {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the parent to turn focus on or off for its own menu while the search keyboard
     * is active.
     */
    public interface OnMenuFocusListener {
        void setMenuFocus(boolean isFocus);
    }
}
