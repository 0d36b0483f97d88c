/*
 * Shows the featured subjects of the YouTube section. It loads a list of subjects from the network
 * and shows the categories of the current subject in a horizontal list. A category click loads
 * that category's tracks and swaps the same RecyclerView over to a track adapter. Whether
 * mTubeAdapter is null is the shared state that tells which list is on screen, and
 * setCurrentChartData reads it to show or hide the back button and the all-play controls. The top
 * menu drives search history, play-all, shuffle and keyboard focus, while a receiver registered in
 * onResume and removed in onPause maps the option key to a bookmark toggle.
 */
package com.renmeren.rosetube.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.BaseFragment;
import com.renmeren.rosetube.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.network.RoseCall;
import com.renmeren.rosetube.network.data.SubjectPlaylistData;
import com.renmeren.rosetube.network.data.SubjectPlaylistReturnData;
import com.renmeren.rosetube.network.data.YoutubeCateListItem;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeTrackListData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;
import com.renmeren.rosetube.player.YouTubePlayer;
import com.renmeren.rosetube.ui.adapter.FeaturedAdapter;
import com.renmeren.rosetube.ui.adapter.SearchHistoryAdapter;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;
import com.renmeren.rosetube.ui.view.TopMenuView;
import com.renmeren.rosetube.utils.LogUtil;

import java.util.ArrayList;

import retrofit2.Response;

public class FeaturedFragment extends TabMainBaseFragment implements View.OnClickListener {
    private String TAG = FeaturedFragment.class.getSimpleName();
    private ArrayList<SubjectPlaylistData> mSubjectArr;
    private TextView mTitle, mSubTitle;
    private ImageView mIvBack;
    private TopMenuView mTopMenuView;
    /**
     * Index into mSubjectArr of the subject being shown; it stays -1 until the first successful
     * subject load sets it to 0.
     */
    private int mCurrentChartPosition = -1;
    private ProgressBar mPbLoading;
    private RecyclerView mRv, mRvHistory;
    private FeaturedAdapter mAdapter;
    private SearchHistoryAdapter mHistoryAdapter;
    /**
     * Null while the category list is shown and set once a category's tracks are loaded; several
     * methods reset it to null before calling setCurrentChartData so that the back button and
     * all-play are hidden.
     */
    private TubeAdapter mTubeAdapter;
    /**
     * Must be set through setMenuFocusListener before the search box gains or loses keyboard
     * focus, since onKeyboardFocus calls it without a null check.
     */
    private HomeFragment.OnMenuFocusListener mMenuListener;
    public interface subjectListener{
        void responseSubjectData();
    }
    subjectListener subjectListener;

    FeaturedAdapter.onItemClickListener featureMenuListener = new FeaturedAdapter.onItemClickListener() {
        @Override
        public void onItemClick(YoutubeCateListItem data) {
            // The back button and all-play appear at once, before the track request has finished.
            mIvBack.setVisibility(View.VISIBLE);
            if(mTopMenuView != null)
                mTopMenuView.setAllPlayVisible(View.VISIBLE);
            getSubjectList(data);
        }
    };

    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            getSubject();
        }

        @Override
        public void onShow(boolean isShow, int length) {
            // With isShow true, the history list appears only for a length of 2 or more; a length
            // of 1, or isShow false, hides it.
            if (isShow && length > 1) {
                // History is read from preferences only when the list goes from hidden to visible,
                // so repeated calls while it is open do not reload it.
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
            if (mTubeAdapter != null && mTubeAdapter.getArr() != null && mTubeAdapter.getArr().size() != 0) {
                // Plays the loaded track list and does nothing while no tracks are loaded; the
                // shuffle handler below makes the same call with 1 instead of 0 as the last
                // argument.
                YouTubePlayer.launch(mContext, mTubeAdapter.getArr(), 15, 0);
            }
        }

        @Override
        public void onShufflePlay() {
            if (mTubeAdapter != null && mTubeAdapter.getArr() != null && mTubeAdapter.getArr().size() != 0) {
                YouTubePlayer.launch(mContext, mTubeAdapter.getArr(), 15, 1);
            }
        }

        @Override
        public void onKeyboardFocus(boolean isFocus) {
            // While the search keyboard has focus, both lists and the outer menu give up focus so
            // that key navigation stays in the search box; losing focus restores all three.
            if (isFocus) {
                mRvHistory.setFocusable(false);
                mRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mRv.setFocusable(false);
                mMenuListener.setMenuFocus(false);
            } else {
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
            // A null or empty history entry is ignored.
            if (query != null && query.length() > 0)
                mTopMenuView.setQuery(query);
        }
    };

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_featured;
    }

    @Override
    protected void init() {
        ImageView ivHeader = (ImageView) mView.findViewById(R.id.iv_header);
        ivHeader.setBackgroundResource(R.drawable.rosetube_ico_recommend_gold);
        // Views and adapters are set up, and the first subject load is started, only while
        // mAdapter is null, so a later call to init only resets the header image and reapplies the
        // current subject.
        if (mAdapter == null) {
            mTitle = (TextView) mView.findViewById(R.id.tv_header);
            mTitle.setText(R.string.featured);
            mSubTitle = (TextView) mView.findViewById(R.id.tv_sub_header);
            mIvBack = (ImageView) mView.findViewById(R.id.iv_back);
            mIvBack.setOnClickListener(this);
            mAdapter = new FeaturedAdapter(mContext, featureMenuListener);
            mRv = (RecyclerView) mView.findViewById(R.id.rv_list);
            mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));
            mRv.setAdapter(mAdapter);

            mHistoryAdapter = new SearchHistoryAdapter(mContext);
            mHistoryAdapter.setListener(onClickListener);
            mRvHistory = (RecyclerView)mView.findViewById(R.id.rv_search_history_list);
            mRvHistory.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.VERTICAL, false));
            mRvHistory.setAdapter(mHistoryAdapter);

            mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);
            mTopMenuView = (TopMenuView) mView.findViewById(R.id.cus_top_menu);
            mTopMenuView.setListener(topMenuListener);

            getSubject();
        }
        // Reapplies the stored subject when subject data is already held.
        if(mSubjectArr != null && mSubjectArr.size() > mCurrentChartPosition){
            setCurrentChartData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen clears the search text and redraws the track rows if tracks
        // are loaded.
        if(mTopMenuView != null)
            mTopMenuView.clearEditText();
        if(mRv != null && mTubeAdapter != null){
            mTubeAdapter.notifyDataSetChanged();
        }
        // Paired with the unregister in onPause, so the receiver is registered only while the
        // fragment is resumed.
        registerIntent();
        // A new TrackPlayTitleInfoFragment replaces whatever is in the container on every resume.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new TrackPlayTitleInfoFragment())
                .commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mRv != null && mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChangeFragment() {
        if (mView != null) {
            // Restores the title area and drops search focus whenever onChangeFragment is called.
            mView.findViewById(R.id.view_between_title).setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mSubTitle.setVisibility(View.VISIBLE);
            mTopMenuView.onSearchUnFocus();
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the activity has a focused view with a window
            // token, which hideSoftInputFromWindow needs.
            if(getActivity() != null && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null)
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");mContext.registerReceiver(mIntentReceiver, commandFilter);
    }

    // The option key toggles the bookmark in the track list unless the app is locked
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction().trim();
                if (action.equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")) {
                    // While the app lock is set the key is ignored; otherwise it reaches the track
                    // adapter only if a category's tracks have been loaded.
                    if (SharedPrefManager.getRoseAppLock(mContext))
                        return;
                    else{
                        if(mTubeAdapter != null)
                            mTubeAdapter.onBookMarkClick();
                    }
                }
            }
        }
    };

    public int getCurrentChartPosition() {
        return mCurrentChartPosition;
    }

    public void setCurrentChartPosition(int pCurrentChartPosition) {
        mCurrentChartPosition = pCurrentChartPosition;
    }

    public void setSubjectListener(FeaturedFragment.subjectListener listener){
        subjectListener = listener;
    }

    /**
     * Switches to another subject. Negative positions or a missing subject list are ignored;
     * otherwise the track list is dropped and the new subject's categories are shown from their
     * start.
     */
    public void setSubjectListUpdate(int selectPosition){
        if(selectPosition < 0 || mSubjectArr == null)
            return;
        // Must be cleared before setCurrentChartData, which reads it to hide back and all-play.
        mTubeAdapter = null;
        mCurrentChartPosition = selectPosition;
        setCurrentChartData();
        mRv.setAdapter(mAdapter);
        ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPosition(0);
    }

    /**
     * Reads mSubjectArr at mCurrentChartPosition, so the list must be loaded and the position in
     * range; with three subjects, for example, only positions 0 to 2 work.
     */
    private void setCurrentChartData() {
        SubjectPlaylistData data = mSubjectArr.get(mCurrentChartPosition);
        // GONE in category mode and VISIBLE once a track adapter exists; the same value drives
        // both the back button and all-play.
        int visible = mTubeAdapter == null ? View.GONE : View.VISIBLE;
        mAdapter.setData(data.getCateList());
        mSubTitle.setText(data.getThemeName());
        mIvBack.setVisibility(visible);
        if(mTopMenuView != null)
            mTopMenuView.setAllPlayVisible(visible);
    }

    public ArrayList<SubjectPlaylistData> getAdviceMenuArr() {
        return mSubjectArr;
    }

    @Override
    public ArrayList<SubjectPlaylistData> getModeArr() {
        return mSubjectArr;
    }

    @Override
    public int getMCurrentPosition() {
        return mCurrentChartPosition;
    }

    @Override
    public void onModeResponse(SubjectPlaylistData mode, int position) {
        setSubjectListUpdate(position);
    }

    public void update(){
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Back returns from a track list to the category list of the same subject, and the track
        // adapter is dropped with it.
        if (v.getId() == R.id.iv_back) {
            mTubeAdapter = null;
            setCurrentChartData();
            mRv.setAdapter(mAdapter);
        }
    }

    private void getSubject(){
        // The spinner is hidden again on success, on an empty answer and on failure.
        mPbLoading.setVisibility(View.VISIBLE);
        RoseCall.getFeatureTubeMenuCall(mContext, new RoseCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                SubjectPlaylistReturnData data = (SubjectPlaylistReturnData) response.body();
                // No subjects in the answer: the earlier ones stay shown, as on failure.
                if(data == null || data.getData() == null || data.getData().isEmpty()) {
                    mPbLoading.setVisibility(View.GONE);
                    return;
                }
                if(mSubjectArr == null)
                    mSubjectArr = new ArrayList<>();

                // Cleared before setCurrentChartData so that a fresh load always lands in category
                // mode at the first subject.
                mTubeAdapter = null;
                mPbLoading.setVisibility(View.GONE);
                mCurrentChartPosition = 0;
                // Clearing and refilling keeps the same list object, so callers that took it from
                // getModeArr or getAdviceMenuArr see the new subjects.
                mSubjectArr.clear();
                mSubjectArr.addAll(data.getData());
                if(mAdapter != null){
                    mAdapter.setData(mSubjectArr.get(mCurrentChartPosition).getCateList());
                    // Attaching mAdapter again replaces any track adapter the RecyclerView was
                    // showing.
                    mRv.setAdapter(mAdapter);
                }
                setCurrentChartData();
                // The listener is told only after the list, the position and the views are
                // updated.
                if(subjectListener != null)
                    subjectListener.responseSubjectData();
            }

            @Override
            public void onFail() {
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    private void getSubjectList(YoutubeCateListItem item){
        if(item != null){
            mPbLoading.setVisibility(View.VISIBLE);
            RoseCall.getTubeRosePlaylistTrack(mContext, item.getCateID(), item.getYoutubeCnt(),new RoseCall.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    RoseTubeTrackListData data = (RoseTubeTrackListData) response.body();
                    // Each returned track becomes a YouTubeVideo; a null body or an empty track
                    // list leaves tubeArr empty.
                    ArrayList<YouTubeVideo> tubeArr = new ArrayList<>();
                    if(data != null && data.getTracks() != null && data.getTracks().size() > 0){
                        for(RoseYoutubeTrackData track : data.getTracks()){
                            tubeArr.add(new YouTubeVideo(track));
                        }
                    }
                    // The track adapter is created on first use and reused for later categories.
                    if(mTubeAdapter == null)
                        mTubeAdapter = new TubeAdapter(mContext);
                    // With no tracks, the RecyclerView keeps showing what it showed before, and
                    // only the spinner is hidden.
                    if(tubeArr.size() != 0){
                        mTubeAdapter.setData(tubeArr);
                        mRv.setAdapter(mTubeAdapter);
                    }
                    mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFail() {
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        }else{
            // A null item only hides the spinner and sends no request.
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances registerIntent from onResume.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    public void setMenuFocusListener(HomeFragment.OnMenuFocusListener listener){
        mMenuListener = listener;
    }
}
