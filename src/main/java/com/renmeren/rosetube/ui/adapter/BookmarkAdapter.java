/*
 * Lists bookmark playlists in a RecyclerView from one of two sources: server playlists when the
 * user was logged in at the last setData(ArrayList) call, otherwise local playlist records. A
 * parallel list of Boolean flags holds one selection flag per row, and each setData rebuilds it.
 * The current STATE decides what a tap does: NORMAL forwards it to the listener, MODIFY keeps a
 * single selected row through mBeforePosition, and every other state toggles the tapped row. Row
 * taps and dim-overlay taps are routed to the check icon, whose handler changes the flags and then
 * rebinds every row so the check marks follow. The hosting screen reads the flags, the selection
 * count and the focused row back through getters.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.database.BookmarksDb;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.ui.fragment.BookMarkFragment.STATE;
import com.renmeren.rosetube.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BookmarkAdapter  extends RecyclerView.Adapter {
    private Context mContext;

    /**
     * Server playlists, shown only while mIsLogingState is true; setData(ArrayList) replaces this
     * reference with the caller's list.
     */
    private List<RosePlaylistData> mRoseUserPlaylistDataArr;
    /**
     * Local playlists, shown while mIsLogingState is false; setData(List) copies into this list
     * instead of replacing it.
     */
    private List<PlayListDb> mPlayListArr;
    onItemClickListener listener;

    /**
     * Index-aligned with whichever list is shown, so its size must match getItemCount: update()
     * and onClick index it by adapter position.
     */
    private ArrayList<Boolean> mIsSelectArr;

    /**
     * Any state other than NORMAL shows the check and dim overlays and changes what a row tap
     * does.
     */
    private STATE mCurrentState;
    /**
     * Row last selected in MODIFY state, or -1 when none; it lets the next selection clear it so
     * only one row stays selected.
     */
    private int mBeforePosition;
    /**
     * Adapter position of the focused row, or -1 after a row loses focus.
     */
    private int mFocusPosition;

    /**
     * Picks the list that getItemCount and onBindViewHolder read; only setData(ArrayList) sets it,
     * so it reflects the login state at that call.
     */
    private boolean mIsLogingState = false;

    /**
     * Starts empty in NORMAL state, with no selected, remembered or focused row.
     */
    public BookmarkAdapter(Context pContext, onItemClickListener pListener) {
        super();
        mRoseUserPlaylistDataArr = new ArrayList<>();
        mPlayListArr = new ArrayList<>();
        mIsSelectArr = new ArrayList<>();;
        mCurrentState = STATE.NORMAL;
        mBeforePosition = -1;
        mFocusPosition = -1;

        mContext = pContext;
        listener = pListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_bookmark_item, parent, false);
        return new BookMarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position must fall inside the list picked by mIsLogingState, which getItemCount
        // keeps consistent.
        BookMarkViewHolder viewHolder = (BookMarkViewHolder) holder;

        if (mIsLogingState) {
            viewHolder.updateView(mRoseUserPlaylistDataArr.get(position));
        } else {
            viewHolder.updateView(mPlayListArr.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (mIsLogingState) {
            return mRoseUserPlaylistDataArr != null ? mRoseUserPlaylistDataArr.size() : 0;
        } else {
            return mPlayListArr != null ? mPlayListArr.size() : 0;
        }
    }

    private class BookMarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rlDefault;
        private ImageView ivAllPlay;
        private ImageView ivThumbnail;
        private ImageView ivCheckBox;
        private ImageView ivDim;
        private TextView tvBookmarkNm;
        private TextView tvBookmarkCnt;
        public BookMarkViewHolder(View itemView) {
            super(itemView);
            rlDefault = (RelativeLayout) itemView.findViewById(R.id.rl_default);
            ivAllPlay = (ImageView) itemView.findViewById(R.id.iv_all_play);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.iv_youtube_thumb);
            ivCheckBox = (ImageView) itemView.findViewById(R.id.iv_check);
            ivDim = (ImageView) itemView.findViewById(R.id.iv_dim);
            tvBookmarkNm = itemView.findViewById(R.id.tv_bookmark_nm);
            tvBookmarkCnt = itemView.findViewById(R.id.tv_bookmark_cnt);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mFocusPosition = getAdapterPosition();
                    }
                    else {
                        mFocusPosition = -1;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While the app-lock preference is set, row taps do nothing.
                    if(SharedPrefManager.getRoseAppLock(mContext)) {
                        return;
                    }
                    final int position = getAdapterPosition();
                    // getAdapterPosition is negative while the row is detached or its position is
                    // pending, and the tap is dropped then.
                    if(position >= 0) {
                        if(mCurrentState == STATE.NORMAL) {
                            listener.onItemClick(position);
                        } else {
                            // Outside NORMAL, a row tap acts like a tap on the check icon, so it
                            // follows the same selection rules.
                            ivCheckBox.callOnClick();
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unhandled when logged in or locked, so
                    // selection mode is not entered.
                    if(RoseWareSharedProvider.isLoginState(mContext) || SharedPrefManager.getRoseAppLock(mContext)) {
                        return false;
                    }

                    // A long press both enters MULTIPLAY and selects the pressed row. Example:
                    // long-pressing row 3 sets flag 3 to true, and every row rebinds with its
                    // check shown.
                    mIsSelectArr.set(getAdapterPosition(), true);
                    mCurrentState = STATE.MULTIPLAY;
                    listener.onMultiMusicPlay();
                    notifyDataSetChanged();
                    // Consumed, so the row's click does not also run when the finger lifts and
                    // uncheck the row.
                    return true;
                }
            });

            // All three views share the holder's onClick, which dispatches on the view id.
            ivCheckBox.setOnClickListener(this);
            ivAllPlay.setOnClickListener(this);
            ivDim.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();

            if(position < 0) {
                return;
            }

            switch (view.getId()) {
                case R.id.iv_all_play:
                    // The play-all icon acts only in NORMAL; in selection states it is ignored.
                    if (mCurrentState == STATE.NORMAL) {
                        listener.onSelectBookMarkPlay(position);
                    }
                    break;

                case R.id.iv_check:
                    // Outside MULTIPLAY, row 0 cannot be checked: a toast is shown and no flag
                    // changes. In MULTIPLAY, row 0 can be checked.
                    if(mCurrentState != STATE.MULTIPLAY) {
                        if (position == 0) {
                            Utils.showToast(mContext, R.string.music_menu_playlist_favorite_not_delete);
                            return;
                        }
                    }

                    switch(mCurrentState) {
                        case MODIFY:
                            // Example in MODIFY: selecting row 2 and then row 5 clears flag 2,
                            // sets flag 5 and remembers 5. Tapping row 5 again leaves it selected.
                            if (mBeforePosition != -1) {
                                mIsSelectArr.set(mBeforePosition, false);
                            }
                            mIsSelectArr.set(position, true);
                            mBeforePosition = position;
                            break;
                        default:
                            // Every state but MODIFY toggles the tapped row.
                            if (mIsSelectArr.get(position) == false) {
                                mIsSelectArr.set(position, true);
                            } else {
                                mIsSelectArr.set(position, false);
                            }

                            // In MULTIPLAY the listener hears of each toggle, so it can react to
                            // the new selection.
                            if (mCurrentState == STATE.MULTIPLAY) {
                                listener.onMultiMusicPlay();
                            }
                            break;
                    }
                    // A full rebind is needed because MODIFY may have cleared a different row,
                    // whose check must also be redrawn.
                    notifyDataSetChanged();
                    break;
                case R.id.iv_dim:
                    // The dim overlay forwards to the check icon, so the row-0 rule and the state
                    // rules apply to it too.
                    ivCheckBox.callOnClick();
                    break;
            }
        }

        /**
         * A positive total count loads the cover image and hides the placeholder. The count is a
         * string parsed with Integer.valueOf, so a non-null value must be numeric. Example: "7"
         * shows a count of 7 and loads the cover.
         */
        public void updateView(RosePlaylistData item) {
            tvBookmarkNm.setText(item.getTitle());
            if(item.getTotalcount() != null && Integer.valueOf(item.getTotalcount()) > 0) {
                tvBookmarkCnt.setText(mContext.getString(R.string.bookmark_cnt, Integer.valueOf(item.getTotalcount())));
                rlDefault.setVisibility(View.GONE);
                ivThumbnail.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(item.getCoverimg())
                        .fitCenter()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // A failed load shows the placeholder again over the thumbnail;
                                // returning false leaves Glide's own failure handling in place.
                                rlDefault.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .thumbnail(0.3f)
                        .crossFade()
                        .into(ivThumbnail);
            } else {
                // With no count or a zero count, the placeholder shows. INVISIBLE keeps the
                // thumbnail's layout space.
                rlDefault.setVisibility(View.VISIBLE);
                ivThumbnail.setVisibility(View.INVISIBLE);

                tvBookmarkCnt.setText(mContext.getString(R.string.bookmark_cnt, 0));
            }
            // The selection overlay is applied last, after the content is filled in.
            update(item.getTitle());
        }

        /**
         * The count shown is the number of bookmark entries. The cover comes from one entry's
         * stored video data, turned into a String and parsed by Gson as a YouTubeVideo to get its
         * thumbnail URL.
         */
        public void updateView(PlayListDb item) {
            String imgUrl = null;

            tvBookmarkNm.setText(item.getPlaylist_name());
            if(item.getBookmarkArrayList() != null && item.getBookmarkArrayList().size() > 0) {
                final int bookmarkCnt = item.getBookmarkArrayList().size();
                // The last bookmark's video gives the cover. Example: 3 bookmarks use element 2.
                Type videoType = new TypeToken<YouTubeVideo>(){}.getType();
                final YouTubeVideo video = new Gson().fromJson(new String(item.getBookmarkArrayList().get(bookmarkCnt - 1).youtube_video), videoType);
                imgUrl = video.getThumbnailUrl();
                tvBookmarkCnt.setText(mContext.getString(R.string.bookmark_cnt, bookmarkCnt));
                rlDefault.setVisibility(View.GONE);
                ivThumbnail.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(imgUrl)
                        .fitCenter()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                rlDefault.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // After the cover loads, and only when not logged in, the cover
                                // video is passed to BookmarksDb.isFavorite.
                                if(!RoseWareSharedProvider.isLoginState(mContext))
                                    BookmarksDb.getInstance().isFavorite(mContext, video);
                                return false;
                            }
                        })
                        .thumbnail(0.3f)
                        .crossFade()
                        .into(ivThumbnail);
            } else {
                rlDefault.setVisibility(View.VISIBLE);
                ivThumbnail.setVisibility(View.INVISIBLE);

                tvBookmarkCnt.setText(mContext.getString(R.string.bookmark_cnt, 0));
            }

            update(item.getPlaylist_name());
        }

        public void update(String playNm) {
            // In any non-NORMAL state the overlays show and the check mirrors this row's flag; in
            // NORMAL both overlays are GONE.
            if(mCurrentState != STATE.NORMAL) {
                ivCheckBox.setVisibility(View.VISIBLE);
                ivDim.setVisibility(View.VISIBLE);
                if(mIsSelectArr.get(getAdapterPosition()) == true) {
                    ivCheckBox.setSelected(true);
                } else {
                    ivCheckBox.setSelected(false);
                }
            } else {
                ivCheckBox.setVisibility(View.GONE);
                ivDim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns -1 when no row holds focus.
     */
    public int getFocusPosition() {
        return mFocusPosition;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<PlayListDb> getPlayListArr() {
        return mPlayListArr;
    }

    public List<RosePlaylistData> getServerPlayListArr() {
        return mRoseUserPlaylistDataArr;
    }

    /**
     * Rereads the login state, adopts pArr by reference, resets every flag and returns to NORMAL.
     */
    public void setData(ArrayList<RosePlaylistData> pArr) {
        mIsLogingState = RoseWareSharedProvider.isLoginState(mContext);
        mRoseUserPlaylistDataArr = pArr;
        mIsSelectArr.clear();
        // new Boolean[n] holds nulls; the fill makes them false, so later unboxing in the loops
        // cannot fail. Example: 4 playlists give [false, false, false, false].
        mIsSelectArr = new ArrayList<>(Arrays.asList(new Boolean[mRoseUserPlaylistDataArr.size()]));
        Collections.fill(mIsSelectArr, false);
        mCurrentState = STATE.NORMAL;
        notifyDataSetChanged();
    }

    /**
     * Copies the records into the existing local list and leaves mIsLogingState unchanged.
     */
    public void setData(List<PlayListDb> pArr) {
        mPlayListArr.clear();
        mPlayListArr.addAll(pArr);

        mIsSelectArr.clear();
        mIsSelectArr = new ArrayList<>(Arrays.asList(new Boolean[mPlayListArr.size()]));
        Collections.fill(mIsSelectArr, false);
        mCurrentState = STATE.NORMAL;
        notifyDataSetChanged();
    }

    /**
     * A state change clears every flag and the MODIFY memory, then rebinds so the overlays appear
     * or hide.
     */
    public void setCurrentState(STATE pCurrentState) {
        mCurrentState = pCurrentState;

        for (int i = 0; i < mIsSelectArr.size(); i++) {
            mIsSelectArr.set(i, false);
        }

        mBeforePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first set flag, and false for an empty or null list.
     */
    public boolean isItemSelected() {
        if (mIsSelectArr != null) {
            for (Boolean isSelect : mIsSelectArr) {
                if (isSelect) {
                    return true;
                }
            }
        }
        return false;
    }

    public STATE getCurrentState() {
        return mCurrentState;
    }

    public int getBeforePosition() {
        return mBeforePosition;
    }

    /**
     * Returns the live flag list, index-aligned with the shown rows.
     */
    public ArrayList<Boolean> getIsSelectArr() {
        return mIsSelectArr;
    }

    /**
     * Example: flags [false, true, true] give 2.
     */
    public int getSelectCnt() {
        int selectCnt = 0;

        for (Boolean isSelect : mIsSelectArr) {
            if (isSelect) {
                selectCnt++;
            }
        }

        return selectCnt;
    }

    /**
     * onItemClick runs for a row tap in NORMAL and onSelectBookMarkPlay for play-all in NORMAL.
     * onMultiMusicPlay runs on a long press and after each toggle in MULTIPLAY.
     */
    public interface onItemClickListener {
        void onMultiMusicPlay();
        void onSelectBookMarkPlay(int position);
        void onItemClick(int position);
    }
}
