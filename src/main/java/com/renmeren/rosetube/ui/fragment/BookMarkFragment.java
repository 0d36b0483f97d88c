/*
 * Shows the signed-in user's server-side playlists as a horizontal list and lets the user open a
 * playlist to see its tracks, play it, or add, rename and delete playlists and tracks. Whether
 * mChildAdapter is null decides the level: null shows the playlist list (BookmarkAdapter),
 * non-null shows one playlist's tracks (BookmarkChildAdapter). BookmarkAdapter's STATE decides the
 * header: NORMAL shows the add/modify/delete row, and any other state shows the confirm/cancel
 * row. Each server change ends by calling update() or getPlayList(), which re-fetch the list. The
 * broadcast receiver and the event bus subscription are registered in onResume and released in
 * onPause, so they are only live while the fragment is resumed.
 */
package com.renmeren.rosetube.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.asynctask.AsyncTaskParallel;
import com.renmeren.rosetube.asynctask.BookMarkSelectGetAsyncTask;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.BaseFragment;
import com.renmeren.rosetube.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosetube.common.Define;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.database.BookmarksDb;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.RoseCall;
import com.renmeren.rosetube.network.RoseUserCall;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeTrackListData;
import com.renmeren.rosetube.network.data.userYoutube.RoseUserPlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;
import com.renmeren.rosetube.player.YouTubePlayer;
import com.renmeren.rosetube.ui.adapter.BookmarkAdapter;
import com.renmeren.rosetube.ui.adapter.BookmarkChildAdapter;
import com.renmeren.rosetube.ui.dialog.AddPlayListDialog;
import com.renmeren.rosetube.ui.dialog.DeleteBookmarkDialog;
import com.renmeren.rosetube.ui.dialog.DeletePlayListDialog;
import com.renmeren.rosetube.ui.dialog.PlayListDialog;
import com.renmeren.rosetube.utils.LogUtil;
import com.renmeren.rosetube.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button click itself through onClick, sending each view id to its own branch.
 */
public class BookMarkFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = BookMarkFragment.class.getSimpleName();
    private ProgressBar mPbLoading;
    private LinearLayout mLlBookmarkChild, mLlState, mLlConfirm, mLlSubTitle;
    private RecyclerView mRv;
    private BookmarkAdapter mAdapter;
    private BookmarkChildAdapter mChildAdapter;
    /**
     * Playlists read from the local BookmarksDb. Only BookMarkGetAsyncTask refills it, while
     * getPlayList just empties it.
     */
    private List<PlayListDb> mPlayListArr = new ArrayList<>();
    /**
     * Playlists from the server, in the order handed to mAdapter, so adapter positions, selection
     * flags and mCurrentBookmarkPosition all index into this list. getPlayList replaces the
     * reference rather than adding to it.
     */
    private ArrayList<RosePlaylistData> mServerPlaylistDataArr = new ArrayList<>();

    /**
     * Index of the opened playlist, -1 until a playlist is tapped. setCurrentBookMarkData reads it
     * only while mChildAdapter is non-null, so it must be valid whenever a child adapter exists.
     */
    private int mCurrentBookmarkPosition = -1;
    private TextView mSelectBookmark, mSubTitle;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_bookmark;
    }


    @Override
    protected void init() {
        mSubTitle = (TextView) mView.findViewById(R.id.tv_sub_header);
        mLlSubTitle = (LinearLayout) mView.findViewById(R.id.ll_sub_header);
        if (mAdapter == null) {
            mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);
            mLlBookmarkChild = (LinearLayout) mView.findViewById(R.id.ll_bookmark_child);
            mLlState = (LinearLayout) mView.findViewById(R.id.ll_bookmark_state);
            mLlConfirm = (LinearLayout) mView.findViewById(R.id.ll_confirm);
            mSelectBookmark = (TextView) mView.findViewById(R.id.tv_bookmark_selected);
            mAdapter = new BookmarkAdapter(mContext, bookmarkListener);
            mRv = (RecyclerView) mView.findViewById(R.id.rv_list);

            // Playlists scroll sideways. The back and delete-track handlers cast the manager to
            // LinearLayoutManager to scroll to position 0, which this subclass must support.
            mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, LinearLayoutManager.HORIZONTAL,
                    false));
            mRv.setAdapter(mAdapter);
            ((TextView) mView.findViewById(R.id.tv_youtube_add)).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.tv_youtube_modify)).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.tv_youtube_delete)).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.tv_bookmark_child_delete)).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.tv_confirm)).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.tv_cancel)).setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.iv_back)).setOnClickListener(this);
            mView.findViewById(R.id.tv_login).setOnClickListener(this);
            mView.findViewById(R.id.iv_home).setOnClickListener(this);

            // Runs last because it reads mAdapter's state and toggles mLlState, mLlConfirm and
            // mSelectBookmark, all of which are assigned just above.
            setHeaderMenu();
        }
    }

    @Override
    public void onChangeFragment() {
        if (mAdapter != null && mAdapter.getCurrentState() != STATE.NORMAL) {
            mAdapter.setCurrentState(STATE.NORMAL);
            setHeaderMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is undone in onPause. Calling it twice without a pause between would
        // register the same receiver twice.
        registerIntent();
        BusProvider.getInstance().register(this);
        initUserGuide();
        // A fresh title/info fragment replaces the old one on every resume.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
    }

    /**
     * Goes back to the playlist level and reloads. mChildAdapter is cleared before
     * setCurrentBookMarkData so that call takes the top-level branch and never indexes
     * mServerPlaylistDataArr with a stale position.
     */
    public void update() {
        LogUtil.logD(TAG, "BookMarkFragment Update");
        mChildAdapter = null;
        mRv.setAdapter(mAdapter);
        mAdapter.setCurrentState(STATE.NORMAL);
        setCurrentBookMarkData();
        getPlayList();
    }

    private void initUserGuide() {
        // Only a logged-in user gets the list and a fetch. Otherwise the login prompt replaces the
        // list, and both header rows are hidden so no edit action can be started.
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            mView.findViewById(R.id.ll_login_view).setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
            setHeaderMenu();
            update();
        } else {
            mView.findViewById(R.id.ll_login_view).setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);

            mLlState.setVisibility(View.GONE);
            mLlConfirm.setVisibility(View.GONE);
        }
    }

    private void getPlayList() {
        // On success the list is shown. On failure only the spinner goes away, and whatever list
        // was already shown stays.
        mPbLoading.setVisibility(View.VISIBLE);
        RoseUserCall.getUserTubePlayListCall(mContext, true, new RoseUserCall.onCallNetworkListener() {
            @Override
            public void onSuccess(retrofit2.Response networkResponse) {
                RoseUserPlaylistData returnData =
                        (RoseUserPlaylistData) networkResponse.body();
                if (mPlayListArr != null) {
                    mPlayListArr.clear();
                }
                if (mServerPlaylistDataArr != null) {
                    mServerPlaylistDataArr.clear();
                }
                // The reference is swapped for the response's list, and that same list is given to
                // the adapter, which keeps the indices of this field and the adapter in step.
                mServerPlaylistDataArr = returnData.getPlaylists();
                if (mAdapter != null) {
                    mAdapter.setData(mServerPlaylistDataArr);
                }
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    public void onStopScroll() {
        // Stops any ongoing fling or smooth scroll of the list.
        mRv.stopScroll();
    }

    /**
     * Edit mode of the list. NORMAL shows the action row. MODIFY and DELETE make the confirm
     * button open a dialog. MULTIPLAY relabels confirm as play. ADD goes straight to a dialog from
     * the add button.
     */
    public enum STATE {
        NORMAL, ADD, MODIFY, DELETE, MULTIPLAY;
    }

    /**
     * Makes the layout match the current level. In a playlist, the sub-header shows that
     * playlist's title and the track bar replaces the action row. At the top level, the sub-header
     * and track bar are hidden.
     */
    private void setCurrentBookMarkData() {
        int visible = View.GONE;

        if (mChildAdapter != null) {
            visible = View.VISIBLE;
            RosePlaylistData item = mServerPlaylistDataArr.get(mCurrentBookmarkPosition);
            mSubTitle.setText(item.getTitle());
            //SHOW
            mLlSubTitle.setVisibility(View.VISIBLE);
        } else {
            mLlSubTitle.setVisibility(View.GONE);
        }

        // setHeaderMenu runs first and the lines after it override some of its choices. For
        // example, with a child open and state NORMAL, it shows mLlState and the next lines hide
        // it again, leaving only the track bar.
        setHeaderMenu();
        mLlBookmarkChild.setVisibility(visible);
        mLlState.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
        // Outside NORMAL, setHeaderMenu showed the confirm row, and this hides it again, so after
        // this call no confirm row is visible.
        if (mAdapter.getCurrentState() != STATE.NORMAL) {
            mLlConfirm.setVisibility(View.GONE);
        }
    }

    BookmarkAdapter.onItemClickListener bookmarkListener = new BookmarkAdapter.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Taps only open a playlist from the top level. While tracks are shown, a tap here
            // does nothing.
            if (mChildAdapter == null) {
                mCurrentBookmarkPosition = position;
                mPbLoading.setVisibility(View.VISIBLE);
                if (mServerPlaylistDataArr != null) {
                    mPbLoading.setVisibility(View.VISIBLE);
                    String playlistNo = mServerPlaylistDataArr.get(mCurrentBookmarkPosition).getNo();
                    String totalCnt = mServerPlaylistDataArr.get(mCurrentBookmarkPosition).getTotalcount();
                    // Tracks are fetched by playlist number together with the playlist's reported
                    // total count.
                    RoseCall.getTubeRosePlaylistTrack(mContext, playlistNo, totalCnt, new RoseCall.onCallNetworkListener() {
                        @Override
                        public void onSuccess(retrofit2.Response networkResponse) {
                            RoseTubeTrackListData returnData = (RoseTubeTrackListData) networkResponse.body();
                            ArrayList<YouTubeVideo> tubeArr = new ArrayList<YouTubeVideo>();
                            // A null body or an empty track list still opens the playlist, showing
                            // zero tracks.
                            if (returnData != null) {
                                if (returnData.getTracks() != null && returnData.getTracks().size() > 0) {
                                    for (RoseYoutubeTrackData item : returnData.getTracks()) {
                                        tubeArr.add(new YouTubeVideo(item));
                                    }
                                }
                            }
                            // The child adapter must exist before setCurrentBookMarkData so that
                            // call picks the in-playlist layout and title.
                            if (mChildAdapter == null) {
                                mChildAdapter = new BookmarkChildAdapter(mContext, childBookmarkListener);
                            }
                            RosePlaylistData curitem = mServerPlaylistDataArr.get(mCurrentBookmarkPosition);
                            setCurrentBookMarkData();
                            mChildAdapter.setData(curitem, tubeArr);
                            mRv.setAdapter(mChildAdapter);
                            ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPosition(0);
                            mPbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail() {
                            mPbLoading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mPbLoading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSelectBookMarkPlay(int position) {
            onAllPlay(position);
        }

        @Override
        public void onMultiMusicPlay() {
            setHeaderMenu();
            if (mAdapter.getCurrentState() == STATE.MULTIPLAY) {
                mSelectBookmark.setText(mAdapter.getSelectCnt() + " " + getString(R.string.playlist_multiplay_selected));
                mSelectBookmark.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Loads playlists from the local database instead of the server, filling mPlayListArr. If a
     * playlist is open, it then reloads that playlist's tracks from the database too.
     */
    private class BookMarkGetAsyncTask extends AsyncTaskParallel<Void, Void, List<PlayListDb>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<PlayListDb> doInBackground(Void... voids) {
            // Runs off the main thread, since the database read could block.
            return BookmarksDb.getInstance().getPlayListDb(true);
        }

        @Override
        protected void onPostExecute(List<PlayListDb> pArr) {
            super.onPostExecute(pArr);
            mPbLoading.setVisibility(View.GONE);

            if (mPlayListArr != null) {
                // Cleared and refilled in place, so any holder of the same list object sees the
                // new contents.
                mPlayListArr.clear();
                mPlayListArr.addAll(pArr);
            }
            if (mAdapter != null) {
                mAdapter.setData(mPlayListArr);
            }

            setCurrentBookMarkData();

            if (mChildAdapter != null) {
                LogUtil.logD(TAG, "BookMarkGetAsyncTask Depth in");
                // Here mCurrentBookmarkPosition indexes mPlayListArr, the local list, rather than
                // the server list.
                PlayListDb item = mPlayListArr.get(mCurrentBookmarkPosition);
                BookMarkSelectGetAsyncTask task = new BookMarkSelectGetAsyncTask(item, new BookMarkSelectGetAsyncTask.onFinishListener() {
                    @Override
                    public void onFinish(List<YouTubeVideo> pYoutubeArr) {
                        // No tracks returned closes the playlist. mChildAdapter is cleared before
                        // setCurrentBookMarkData so the top-level layout comes back.
                        if (pYoutubeArr.size() != 0) {
                            mChildAdapter.setData(pYoutubeArr);
                            mRv.setAdapter(mChildAdapter);
                        } else {
                            mChildAdapter = null;
                            mRv.setAdapter(mAdapter);

                            setCurrentBookMarkData();
                        }
                    }
                });
                task.executeInParallel();
            } else {
                mRv.setAdapter(mAdapter);
            }

        }
    }

    /**
     * Plays one playlist by fetching its tracks and handing them to the player, with no change to
     * what the list shows. The position must be valid in mServerPlaylistDataArr.
     */
    private void onAllPlay(int position) {
        mPbLoading.setVisibility(View.VISIBLE);

        if (mServerPlaylistDataArr != null) {
            mPbLoading.setVisibility(View.VISIBLE);
            String playlistNo = mServerPlaylistDataArr.get(position).getNo();
            String totalCnt = mServerPlaylistDataArr.get(position).getTotalcount();
            RoseCall.getTubeRosePlaylistTrack(mContext, playlistNo, totalCnt, new RoseCall.onCallNetworkListener() {
                @Override
                public void onSuccess(retrofit2.Response networkResponse) {
                    RoseTubeTrackListData returnData = (RoseTubeTrackListData) networkResponse.body();
                    ArrayList<YouTubeVideo> tubeArr = new ArrayList<YouTubeVideo>();
                    if (returnData != null) {
                        if (returnData.getTracks() != null && returnData.getTracks().size() > 0) {
                            int cnt = 0;
                            for (RoseYoutubeTrackData item : returnData.getTracks()) {
                                // At most YOUTUBE_LIMIT tracks are taken: with a limit of 50,
                                // tracks 0 through 49.
                                if (cnt < Define.YOUTUBE_LIMIT) {
                                    tubeArr.add(new YouTubeVideo(item));
                                    cnt++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // If no track came back, a toast is shown and the player is not started.
                    if (tubeArr.size() > 0) {
                        // Launches the player with at most the tracks kept above.
                        YouTubePlayer.launch(mContext, tubeArr, 15, -1);
                    } else {
                        Utils.showToast(mContext, R.string.playlists_empty);
                    }
                    mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFail() {
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        } else {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the add/rename dialog. ADD sends the "new" path and MODIFY sends "updateproperty".
     * Any other state leaves the path null. The method returns false on every path.
     */
    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {
        @Override
        public boolean onConfirm(PlayListDb bookmark, STATE pState) {
            String path = null;

            if (pState == STATE.ADD) {
                path = "new";
            } else if (pState == STATE.MODIFY) {
                path = "updateproperty";
            }

            mPbLoading.setVisibility(View.VISIBLE);
            // The name entered in the dialog. MODIFY renames the playlist chosen for editing; ADD
            // makes a new, empty one.
            RosePlaylistData curData = pState == STATE.MODIFY
                    ? mAdapter.getServerPlayListArr().get(mAdapter.getBeforePosition()) : new RosePlaylistData();
            RoseCall.getUserTubePlayListMakeCall(mContext, bookmark.getPlaylist_name(), path, curData.getNo(),
                    null,
                    new RoseCall.onCallNetworkListener() {
                @Override
                public void onSuccess(retrofit2.Response networkResponse) {
                    mPbLoading.setVisibility(View.GONE);
                    // After a change the list is reloaded, and an update event goes out on the bus
                    // for any other subscriber.
                    update();
                    BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
                }

                @Override
                public void onFail() {
                    mPbLoading.setVisibility(View.GONE);
                }
            });

            return false;
        }
    };

    /**
     * Deletes each playlist whose selection flag is set. The flag index is used as an index into
     * mServerPlaylistDataArr, so both must be in the same order. For example, flags [true, false,
     * true] send two delete calls, for playlists 0 and 2.
     */
    DeletePlayListDialog.onDeleteConfirmListener deleteConfirmListener = new DeletePlayListDialog.onDeleteConfirmListener() {
        @Override
        public void onDelete() {
            int cnt = 0;
            for (Boolean item : mAdapter.getIsSelectArr()) {
                if (item) {
                    mPbLoading.setVisibility(View.VISIBLE);
                    // Each delete is its own request with its own callback, so requests may finish
                    // in any order, and every success calls update() again.
                    RoseCall.getUserTubeDeletePlaylistCall(mContext, mServerPlaylistDataArr.get(cnt).getNo(),mServerPlaylistDataArr.get(cnt).getTitle(), new RoseCall.onCallNetworkListener() {
                        @Override
                        public void onSuccess(retrofit2.Response networkResponse) {
                            mPbLoading.setVisibility(View.GONE);
                            update();
                        }

                        @Override
                        public void onFail() {
                            mPbLoading.setVisibility(View.GONE);
                        }
                    });
                }
                ++cnt;
            }
        }
    };

    BookmarkChildAdapter.onItemClickListener childBookmarkListener = new BookmarkChildAdapter.onItemClickListener() {
        // Refetches the playlist list so the top level reflects the change. The track list stays
        // on screen because getPlayList does not swap adapters.
        @Override
        public void onFavorite() {
            getPlayList();
        }
    };

    /**
     * Deletes each selected track of the open playlist, one request per track, matching flag index
     * to track index in the child adapter's list.
     */
    DeleteBookmarkDialog.onDeleteConfirmListener bookmarkTrackDeleteListener = new DeleteBookmarkDialog.onDeleteConfirmListener() {
        @Override
        public void onDelete() {
            int cnt = 0;
            for (Boolean item : mChildAdapter.getIsSelectArr()) {
                if (item) {
                    mPbLoading.setVisibility(View.VISIBLE);
                    RoseCall.getUserTubeDeleteTrackCall(mContext, mChildAdapter.getCurrentServerPlaylist().getNo(),
                            mChildAdapter.getPlayListArr().get(cnt).getNo(), new RoseCall.onCallNetworkListener() {
                        @Override
                        public void onSuccess(retrofit2.Response networkResponse) {
                            // Each successful delete leaves delete mode and shows the track bar
                            // again before the tracks are reloaded.
                            mPbLoading.setVisibility(View.GONE);
                            mChildAdapter.setCurrentState(STATE.NORMAL);
                            mLlBookmarkChild.setVisibility(View.VISIBLE);
                            mLlConfirm.setVisibility(View.GONE);

                            String playlistNo = mChildAdapter.getCurrentServerPlaylist().getNo();
                            // The total count comes from the server list as last fetched, which is
                            // reloaded only by getPlayList at the end of this callback.
                            String totalCnt = mServerPlaylistDataArr.get(mCurrentBookmarkPosition).getTotalcount();
                            RoseCall.getTubeRosePlaylistTrack(mContext, playlistNo, totalCnt, new RoseCall.onCallNetworkListener() {
                                @Override
                                public void onSuccess(retrofit2.Response networkResponse) {
                                    RoseTubeTrackListData returnData = (RoseTubeTrackListData) networkResponse.body();
                                    ArrayList<YouTubeVideo> tubeArr = new ArrayList<YouTubeVideo>();
                                    if (returnData != null) {
                                        if (returnData.getTracks() != null && returnData.getTracks().size() > 0) {
                                            for (RoseYoutubeTrackData item : returnData.getTracks()) {
                                                tubeArr.add(new YouTubeVideo(item));
                                            }
                                        }
                                    }
                                    if (mChildAdapter == null) {
                                        mChildAdapter = new BookmarkChildAdapter(mContext, childBookmarkListener);
                                    }
                                    RosePlaylistData curitem = mServerPlaylistDataArr.get(mCurrentBookmarkPosition);
                                    setCurrentBookMarkData();
                                    mChildAdapter.setData(curitem, tubeArr);
                                    mRv.setAdapter(mChildAdapter);
                                    ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPosition(0);
                                    mPbLoading.setVisibility(View.GONE);

                                    // The playlist list is refetched last so counts and titles at
                                    // the top level catch up. The adapter shown stays the child
                                    // one.
                                    getPlayList();
                                }

                                @Override
                                public void onFail() {
                                    mPbLoading.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            mPbLoading.setVisibility(View.GONE);
                        }
                    });
                }
                ++cnt;
            }
        }
    };

    /**
     * Builds the header from mAdapter's state only, ignoring the child adapter. NORMAL shows the
     * action row and focuses add. Any other state shows the confirm row, hides the selection label
     * and focuses confirm.
     */
    private void setHeaderMenu() {
        LogUtil.logD(TAG, "setHeaderMenu");
        if (mAdapter.getCurrentState() == STATE.NORMAL) {
            mLlState.setVisibility(View.VISIBLE);
            mLlConfirm.setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.tv_youtube_add)).requestFocus();
        } else {
            mLlState.setVisibility(View.GONE);
            mLlConfirm.setVisibility(View.VISIBLE);
            mSelectBookmark.setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.tv_confirm)).requestFocus();
        }

        // Only MULTIPLAY relabels the confirm button as play. Every other state uses the confirm
        // text.
        if (mAdapter.getCurrentState() == STATE.MULTIPLAY) {
            ((TextView) mView.findViewById(R.id.tv_confirm)).setText(R.string.play);
        } else {
            ((TextView) mView.findViewById(R.id.tv_confirm)).setText(R.string.music_menu_playlist_confirm);
        }

    }

    @Override
    public void onClick(View view) {
        // Add, modify and delete are ignored while the app lock is on. Modify and delete only
        // switch the adapter's mode, and the work happens when confirm is pressed.
        switch (view.getId()) {
            case R.id.tv_youtube_add:
                if (SharedPrefManager.getRoseAppLock(mContext)) {
                    return;
                }
                AddPlayListDialog addDialog = new AddPlayListDialog(mContext, STATE.ADD);
                addDialog.setListener(addPlayConfirmListener);
                addDialog.show();
                break;
            case R.id.tv_youtube_modify:
                if (SharedPrefManager.getRoseAppLock(mContext)) {
                    return;
                }
                mAdapter.setCurrentState(STATE.MODIFY);
                setHeaderMenu();
                break;
            case R.id.tv_youtube_delete:
                if (SharedPrefManager.getRoseAppLock(mContext)) {
                    return;
                }
                mAdapter.setCurrentState(STATE.DELETE);
                setHeaderMenu();
                break;
            // Only works inside a playlist. The child adapter goes to DELETE and the track bar
            // gives way to the confirm row.
            case R.id.tv_bookmark_child_delete:
                if (mChildAdapter != null) {
                    mChildAdapter.setCurrentState(STATE.DELETE);
                    mLlBookmarkChild.setVisibility(View.GONE);
                    mSelectBookmark.setVisibility(View.GONE);
                    mLlConfirm.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_cancel:
                // Cancel leaves the mode of whichever level is shown. Inside a playlist only the
                // child adapter is reset, and mAdapter's state stays unchanged.
                if (mChildAdapter != null) {
                    mChildAdapter.setCurrentState(STATE.NORMAL);
                    mLlBookmarkChild.setVisibility(View.VISIBLE);
                    mLlConfirm.setVisibility(View.GONE);
                } else {
                    mAdapter.setCurrentState(STATE.NORMAL);
                    setHeaderMenu();
                }
                break;
            case R.id.tv_confirm:
                LogUtil.logD(TAG, "Bookmark current State : " + mAdapter.getCurrentState());
                // Inside a playlist, confirm always means deleting the selected tracks, whatever
                // mAdapter's state, and at least one track must be selected.
                if (mChildAdapter != null) {
                    if (mChildAdapter.isItemSelected()) {
                        DeleteBookmarkDialog dialog = new DeleteBookmarkDialog(mContext);
                        dialog.setListener(bookmarkTrackDeleteListener);
                        dialog.show();
                    } else {
                        Utils.showToast(mContext, R.string.playlist_video_delete_empty);
                    }
                } else {
                    // At the top level only MODIFY and DELETE open a dialog. Each first checks
                    // that something is chosen and shows a toast if not.
                    switch (mAdapter.getCurrentState()) {
                        case NORMAL:
                            break;
                        case ADD:
                            break;
                        case MODIFY:
                            int position = mAdapter.getBeforePosition();
                            // getBeforePosition is -1 when no playlist has been picked for
                            // renaming.
                            if (position == -1) {
                                Utils.showToast(mContext, R.string.popup_playlist_update_empty);
                            } else {
                                AddPlayListDialog dialog = new AddPlayListDialog(mContext, STATE.MODIFY);
                                dialog.setListener(addPlayConfirmListener);
                                dialog.setCurrentBookmark(mAdapter.getServerPlayListArr().get(position));
                                dialog.show();
                            }
                            break;
                        case DELETE:
                            if (mAdapter.isItemSelected()) {
                                DeletePlayListDialog dialog = new DeletePlayListDialog(mContext);
                                dialog.setListener(deleteConfirmListener);
                                dialog.show();
                            } else {
                                Utils.showToast(mContext, R.string.popup_playlist_delete_empty);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.iv_back:
                // Clearing mChildAdapter before setCurrentBookMarkData restores the top-level
                // layout. The playlist list is not refetched, and mAdapter's state is kept.
                mChildAdapter = null;
                setCurrentBookMarkData();
                mRv.setAdapter(mAdapter);
                ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPosition(0);
                break;
            case R.id.tv_login:
                Utils.goRoseLoginDialog(mContext);
                break;
            case R.id.iv_home:
                // Asks the service to go home with a broadcast carrying the home command in the
                // BR_KEY extra.
                Intent homeIntent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                homeIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(homeIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Intent Register
     */
    private void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        // Listens only for the option-key action.
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, commandFilter);
    }

    /**
     * Handles the option key event
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, or a null intent, is ignored, and so is everything while the app
            // lock is on.
            if (intent == null || !intent.getAction().trim().equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION"))
                return;
            if (SharedPrefManager.getRoseAppLock(mContext))
                return;

            // Inside a playlist the option key acts on the focused track, and needs a non-empty
            // list with a focus, since -1 means none.
            if (mChildAdapter != null) {
                if (mChildAdapter.getItemCount() == 0)
                    return;

                if (mChildAdapter.getFocusPosition() == -1)
                    return;
                // The local playlists are read right inside onReceive rather than on a background
                // task, only to choose which dialog to show.
                List<PlayListDb> result = BookmarksDb.getInstance().getPlayListDb(false);
                YouTubeVideo youTubeVideo = mChildAdapter.getPlayListArr().get(mChildAdapter.getFocusPosition());
                // With at least one local playlist, the focused video is offered for adding to
                // one. With none, the create-playlist dialog opens instead.
                if (result.size() != 0) {
                    PlayListDialog dialog = new PlayListDialog(mContext);
                    dialog.setYoutube(youTubeVideo);
                    dialog.show();

                } else {
                    AddPlayListDialog dialog = new AddPlayListDialog(mContext, STATE.ADD);
                    dialog.setListener(addPlayConfirmListener);
                    dialog.show();
                }
            } else {
                // At the top level the option key plays the focused playlist, and only when one
                // exists and has focus.
                if (mAdapter == null)
                    return;

                if (mAdapter.getItemCount() == 0)
                    return;

                if (mAdapter.getFocusPosition() == -1)
                    return;

                onAllPlay(mAdapter.getFocusPosition());
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mIntentReceiver);
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        if (event.getState() == UpdateEvent.STATE.BOOKMARK_UPDATE)
            update();
    }

    /**
     * Opens a local playlist. It takes the PlayListDb at mCurrentBookmarkPosition in mPlayListArr,
     * so that list must be loaded and the position valid. The child adapter is created before
     * setCurrentBookMarkData so the in-playlist layout is chosen.
     */
    BookMarkSelectGetAsyncTask.onFinishListener selectGetAsyncListener = new BookMarkSelectGetAsyncTask.onFinishListener() {
        @Override
        public void onFinish(List<YouTubeVideo> pYoutubeArr) {
            LogUtil.logD(TAG, "BookMarkSelectGetAsyncTask finish");
            if (mChildAdapter == null) {
                mChildAdapter = new BookmarkChildAdapter(mContext, childBookmarkListener);
            }
            PlayListDb item = mPlayListArr.get(mCurrentBookmarkPosition);
            setCurrentBookMarkData();
            mChildAdapter.setData(item, pYoutubeArr);
            mRv.setAdapter(mChildAdapter);
            ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPosition(0);
        }
    };

}
