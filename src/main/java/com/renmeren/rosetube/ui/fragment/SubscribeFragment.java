/*
 * Shows the signed-in user's subscribed channels in a horizontal list, opens a channel on click
 * and unsubscribes after a confirmation dialog. Each onResume checks the login state: signed-in
 * users see the content and trigger a "get" request, others see a login view. mArr is the list
 * shared with the adapter; "get" results refill it in place, while "cancel" removes the channel
 * from the adapter's list and posts a SUBSCRIBE update event. While resumed, the key option
 * broadcast opens the unsubscribe dialog for the focused channel, and a background task can also
 * refill mArr from the subscription database.
 */
package com.renmeren.rosetube.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.asynctask.AsyncTaskParallel;
import com.renmeren.rosetube.businessobjects.YouTubeChannel;
import com.renmeren.rosetube.common.BaseFragment;
import com.renmeren.rosetube.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.SubscriptionsDb;
import com.renmeren.rosetube.network.RoseCall;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeSubscribeData;
import com.renmeren.rosetube.ui.activity.ChannelBrowserActivity;
import com.renmeren.rosetube.ui.adapter.SearchHistoryAdapter;
import com.renmeren.rosetube.ui.adapter.SubscribeAdapter;
import com.renmeren.rosetube.ui.dialog.SubScribeDialog;
import com.renmeren.rosetube.ui.view.TopMenuView;
import com.renmeren.rosetube.utils.LogUtil;
import com.renmeren.rosetube.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class SubscribeFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = SubscribeFragment.class.getSimpleName();
    private SubscribeAdapter mAdapter;
    private SearchHistoryAdapter mHistoryAdapter;
    private RecyclerView mRv,mRvHistory;
    private TopMenuView mTopMenuView;
    private TextView mTitle,mEmpty;
    private RelativeLayout mRlContent;
    /**
     * Created once and refilled in place; adapter positions from clicks and from the key option
     * index straight into it.
     */
    private List<YouTubeChannel> mArr = new ArrayList<>();
    private HomeFragment.OnMenuFocusListener mMenuListener;
    private ProgressBar mPbLoading;
    /**
     * Starts at 0 and selects the entry whose title setCurrentSubScribeData adds to the header.
     */
    private int mCurrentChannelPosition = 0;

    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            // Resetting the search re-requests the subscription list from the server.
            update(false);
        }

        @Override
        public void onShow(boolean isShow, int length) {
            // Same history rule as the home screen: shown for two or more characters, and read
            // from preferences only when it first becomes visible.
            if (isShow && length > 1) {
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

        }

        @Override
        public void onShufflePlay() {

        }

        @Override
        public void onKeyboardFocus(boolean isFocus) {
            if (isFocus) {
                mRvHistory.setFocusable(false);
                mRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mRv.setFocusable(false);
                // mMenuListener must have been set through setMenuFocusListener before the
                // keyboard takes focus.
                mMenuListener.setMenuFocus(false);
            }else {
                mRvHistory.setFocusable(true);
                mRv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                mRv.setFocusable(true);
                mMenuListener.setMenuFocus(true);
            }
        }
    };

    SubscribeAdapter.onItemClickListener subscribeListener = new SubscribeAdapter.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // A channel whose id is blank after trimming shows a toast instead of opening the
            // browser.
            YouTubeChannel item = mArr.get(position);
            if (item != null && item.getId().trim().length() > 0) {
                Intent i = new Intent(getActivity(), ChannelBrowserActivity.class);
                // The browser activity receives the channel id under the "ChannelID" extra.
                i.putExtra("ChannelID", item.getId());
                startActivity(i);
            } else {
                Utils.showToast(mContext, "no data");
            }
        }

        @Override
        public void onSubScribe(YouTubeChannel channel) {
            // The adapter's subscribe button and the key option broadcast lead to the same
            // confirmation dialog.
            showSubScribeDialog(channel);
        }
    };

    SearchHistoryAdapter.onItemClickListener onClickListener = new SearchHistoryAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String query) {
            if (query != null && query.length() > 0) {
                mTopMenuView.setQuery(query);
            }
        }
    };

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    protected void init() {
        // The header is set on every init, while lists and adapters are built only while mAdapter
        // is still null.
        mTitle = mView.findViewById(R.id.tv_header);
        mTitle.setText(R.string.subscription);
        mRlContent = mView.findViewById(R.id.rl_content);
        ImageView ivHeader = mView.findViewById(R.id.iv_header);
        ivHeader.setBackgroundResource(R.drawable.rosetube_ico_subscribe_gold);

        if (mAdapter == null) {
            mEmpty = mView.findViewById(R.id.tv_empty);
            mPbLoading = mView.findViewById(R.id.pb_loading);
            mView.findViewById(R.id.iv_home).setOnClickListener(this);

            mAdapter = new SubscribeAdapter(mContext,subscribeListener);
            mRv = mView.findViewById(R.id.rv_list);
            mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));
            mRv.setAdapter(mAdapter);

            mHistoryAdapter = new SearchHistoryAdapter(mContext);
            mHistoryAdapter.setListener(onClickListener);
            mRvHistory = mView.findViewById(R.id.rv_search_history_list);
            mRvHistory.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.VERTICAL, false));
            mRvHistory.setAdapter(mHistoryAdapter);

            mTopMenuView = mView.findViewById(R.id.cus_top_menu);
            mTopMenuView.setListener(topMenuListener);
        }
        // The login button listener is attached on every init, outside the null check.
        mView.findViewById(R.id.tv_login).setOnClickListener(this::onClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTopMenuView != null) {
            mTopMenuView.clearEditText();
            // Play-all controls are hidden on this screen each time it resumes.
            mTopMenuView.setAllPlayVisible(View.GONE);
        }
        // Running the login check on every resume means a login made while paused shows the
        // content and triggers a reload on return.
        initUserGuide();
        registerIntent();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
    }

    @Override
    public void onChangeFragment() {

    }

    public void onStopScroll(){
        // The null check lets this be called before init has created the list.
        if (mRv != null) mRv.stopScroll();
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if(intent.getAction().trim().equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")){
                    // When the app lock flag is set the key is ignored.
                    if (SharedPrefManager.getRoseAppLock(mContext)) return;
                    // A focus position of NO_POSITION means no item has focus, so no dialog is shown.
                    if (mAdapter != null && mArr != null && mArr.size() != 0 && mAdapter.getFocusPosition() != RecyclerView.NO_POSITION) {
                        // The focused position indexes mArr, which holds the same entries the
                        // adapter was given through setData.
                        YouTubeChannel channel = mArr.get(mAdapter.getFocusPosition());
                        showSubScribeDialog(channel);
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
     * Every call sends a "get" request with no channel id, replacing the shown list when it
     * succeeds.
     */
    public void update(boolean subScribeStateUpdate) {
        LogUtil.logD(TAG,"SubscribeFragment update");
        getTubeSubscribeCall("get",null);
    }

    private void initUserGuide() {
        // Signed in: content shown and data reloaded. Signed out: only the login view is shown and
        // no request is made.
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            mView.findViewById(R.id.ll_login_view).setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
            mTopMenuView.setLoginState(true);
            update(false);
        } else {
            mView.findViewById(R.id.ll_login_view).setVisibility(View.VISIBLE);
            mRlContent.setVisibility(View.GONE);
            mTopMenuView.setLoginState(false);
        }
    }

    /**
     * Builds a header like "Subscription | <channel title>" from the entry at
     * mCurrentChannelPosition.
     */
    private void setCurrentSubScribeData() {
        String headerNm = getString(R.string.subscription);
        if (mAdapter != null) {
            // mArr must hold an entry at mCurrentChannelPosition, otherwise get throws
            // IndexOutOfBoundsException.
            YouTubeChannel item = mArr.get(mCurrentChannelPosition);
            headerNm += " | " + item.getTitle();
        }
        mTitle.setText(headerNm);
    }

    /**
     * Confirming sends a "cancel" request for this channel; once it succeeds, a SUBSCRIBE update
     * event is posted so other screens can refresh. The spinner shown here is hidden by the
     * request callback.
     */
    private void showSubScribeDialog(YouTubeChannel channel) {
        SubScribeDialog dialog = new SubScribeDialog(mContext, true);
        dialog.setListener(new SubScribeDialog.onConfirmListener() {
            @Override
            public void onSubScribe() {
                mPbLoading.setVisibility(View.VISIBLE);
                // The channel id is captured when the dialog is created, so a later change of
                // focus does not affect which channel is cancelled.
                getTubeSubscribeCall("cancel",channel.getId());
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                // The home icon only sends a broadcast whose BR_KEY extra names the home command
                // event; this fragment does nothing else.
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                intent.putExtra("BR_KEY","com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(intent);
                break;

            case R.id.tv_login:
                Utils.goRoseLoginDialog(mContext);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerIntent in onResume.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    public void setMenuFocusListener(HomeFragment.OnMenuFocusListener listener) {
        mMenuListener = listener;
    }

    /**
     * path is "get" or "cancel". "cancel" removes the channel from the shown list locally and shows
     * the empty view once none is left. "get" replaces the list with the response and toggles the
     * empty view.
     */
    private void getTubeSubscribeCall(final String path,final String channelId) {
        mPbLoading.setVisibility(View.VISIBLE);
        RoseCall.getTubeSubscribeCall(mContext, path, channelId,new RoseCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response networkResponse) {
                // Each response entry is converted to a YouTubeChannel, but only the "get" branch
                // uses the converted list.
                ArrayList<RoseTubeSubscribeData> returnData = (ArrayList<RoseTubeSubscribeData>) networkResponse.body();
                ArrayList<YouTubeChannel> pArr = new ArrayList<>();
                for (RoseTubeSubscribeData subscription : returnData) {
                    pArr.add(new YouTubeChannel(subscription));
                }
                if (path.equals("cancel")) {
                    // Removal goes through the iterator so the list can shrink while being walked;
                    // every entry with the given id is removed, e.g. [A, B, C] cancelling B leaves
                    // [A, C].
                    Iterator<YouTubeChannel> itr = mAdapter.getArr().iterator();
                    while (itr.hasNext()) {
                        YouTubeChannel info = itr.next();
                        if (info.getId().equals(channelId)) {
                            itr.remove();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Cancelling the last channel switches to the empty view; the list is not
                    // fetched again.
                    if (mAdapter.getArr().size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mRv.setVisibility(View.GONE);
                    }
                    // Posted after the local removal so listeners on the event bus can refresh
                    // their own subscription state.
                    BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));

                } else if (path.equals("get")) {
                    // Visibility follows the response size, e.g. zero entries show the empty text
                    // and hide the list.
                    if (returnData.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mRv.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mRv.setVisibility(View.VISIBLE);
                    }

                    // Refilled in place so the adapter and the click handlers keep indexing the
                    // same list object.
                    if (mArr != null) {
                        mArr.clear();
                        mArr.addAll(pArr);
                    }

                    if (mAdapter != null) {
                        LogUtil.logD(TAG, "getTubeSubscribeCall size : " + mArr.size());
                        mAdapter.setData(mArr);
                    }
                }
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                // A failed "get" shows the empty view; a failed "cancel" leaves the list unchanged
                // and only hides the spinner.
                if (path.equals("get")) {
                    mEmpty.setVisibility(View.VISIBLE);
                    mRv.setVisibility(View.GONE);
                }
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads subscribed channels from the local database on a worker thread and applies them to the
     * screen the same way a "get" response is applied.
     */
    private class SubScribeGetAsyncTask extends AsyncTaskParallel<Void,Void, List<YouTubeChannel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<YouTubeChannel> doInBackground(Void... voids) {
            List<YouTubeChannel> pArr = new ArrayList<>();
            try {
                // On IOException the trace is printed and the empty list created above is
                // returned, which shows the empty view.
                pArr = SubscriptionsDb.getSubscriptionsDb().getSubscribedChannels();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return pArr;
        }

        @Override
        protected void onPostExecute(List<YouTubeChannel> pArr) {
            super.onPostExecute(pArr);
            mPbLoading.setVisibility(View.GONE);
            // Empty result shows the empty text; any channels show the list.
            if (pArr.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mRv.setVisibility(View.GONE);
            } else {
                mEmpty.setVisibility(View.GONE);
                mRv.setVisibility(View.VISIBLE);
            }

            // Refilled in place, as for the network "get", so adapter positions keep matching
            // mArr.
            if (mArr != null) {
                mArr.clear();
                mArr.addAll(pArr);
            }

            if (mAdapter != null) {
                LogUtil.logD(TAG, "SubScribeGetAsyncTask onPostExecute size : " + mArr.size());
                mAdapter.setData(mArr);
            }
        }
    }
}
