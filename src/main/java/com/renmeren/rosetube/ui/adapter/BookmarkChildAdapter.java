/*
 * Shows the videos of one bookmark playlist using TubeAdapter's video rows, and adds a check icon
 * and a dim overlay for selection. Either setData overload replaces the video list mArr and a
 * parallel list of Boolean flags together, records the local or server playlist the videos came
 * from, and returns to NORMAL. Tapping the dim overlay toggles that row's flag and rebinds. The
 * hosting screen reads the flags, the focus and the current playlist through getters.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.ui.TubeViewHolder;
import com.renmeren.rosetube.ui.fragment.BookMarkFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BookmarkChildAdapter extends TubeAdapter {
    /**
     * Adapter position of the focused row, or -1 after a row loses focus; it stays at Java's
     * default of 0 until a focus change happens.
     */
    private int mFocusPosition;
    /**
     * Index-aligned with mArr, one selection flag per video.
     */
    private ArrayList<Boolean> mIsSelectArr;
    private BookMarkFragment.STATE mCurrentState;

    private onItemClickListener mListener;
    /**
     * Each setData overload sets only its own playlist field, so the other field keeps its earlier
     * value.
     */
    private PlayListDb mCurrentPlaylist;
    private RosePlaylistData mServerCurrentPlaylist;

    public BookmarkChildAdapter(Context pContext, onItemClickListener pListener) {
        super(pContext);
        mIsSelectArr = new ArrayList<>();
        mCurrentState = BookMarkFragment.STATE.NORMAL;

        mListener = pListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_bookmark_child_item, parent, false);
        return new BookmarkChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookmarkChildViewHolder viewHolder = (BookmarkChildViewHolder) holder;
        final YouTubeVideo item = mArr.get(position);
        // The inherited holder fills the video content; the override then adds the selection
        // overlay.
        viewHolder.updateView(mContext, this, item);
    }

    @Override
    public int getItemCount() {
        return mArr != null ? mArr.size() : 0;
    }

    private class BookmarkChildViewHolder extends TubeViewHolder {
        private ImageView ivCheckBox;
        private ImageView ivDim;

        public BookmarkChildViewHolder(View itemView) {
            super(itemView);
            ivCheckBox = (ImageView) itemView.findViewById(R.id.iv_check);
            ivDim = (ImageView) itemView.findViewById(R.id.iv_dim);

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

            // The overlay is visible only outside NORMAL, so toggles happen only in selection
            // states; no row is exempt here.
            ivDim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    // A negative position means the row is detached or pending, and the tap is
                    // dropped then.
                    if(position < 0) {
                        return;
                    }

                    if (mIsSelectArr.get(position) == false) {
                        mIsSelectArr.set(position, true);
                    } else {
                        mIsSelectArr.set(position, false);
                    }
                    // Rebinding redraws the check marks from the changed flag.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void updateView(Context pContext, TubeAdapter pAdapter, YouTubeVideo video) {
            super.updateView(pContext, pAdapter, video);

            // Any non-NORMAL state shows the overlays, and the check mirrors this row's flag.
            if (mCurrentState != BookMarkFragment.STATE.NORMAL) {
                ivCheckBox.setVisibility(View.VISIBLE);
                ivDim.setVisibility(View.VISIBLE);
                if (mIsSelectArr.get(getAdapterPosition()) == true) {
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

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public List<YouTubeVideo> getPlayListArr() {
        return mArr;
    }

    /**
     * The server playlist is recorded even when pArr is null; in that case the videos, flags and
     * state stay as they were. Otherwise pArr is copied into mArr, creating mArr if needed.
     */
    public void setData(RosePlaylistData pPlayList, List<YouTubeVideo> pArr) {
        mServerCurrentPlaylist = pPlayList;

        if (pArr == null) {
            return;
        }

        if (mArr == null) {
            mArr = new ArrayList<>();
        }
        mArr.clear();
        mArr.addAll(pArr);

        // The nulls from new Boolean[n] are filled with false, so unboxing in the loops cannot
        // fail. Example: 3 videos give [false, false, false].
        mIsSelectArr = new ArrayList<>(Arrays.asList(new Boolean[mArr.size()]));
        Collections.fill(mIsSelectArr, false);
        mCurrentState = BookMarkFragment.STATE.NORMAL;
        notifyDataSetChanged();
    }

    /**
     * Same steps as the server overload, but it records the local playlist.
     */
    public void setData(PlayListDb pPlayList, List<YouTubeVideo> pArr) {
        mCurrentPlaylist = pPlayList;

        if (pArr == null) {
            return;
        }

        if (mArr == null) {
            mArr = new ArrayList<>();
        }
        mArr.clear();
        mArr.addAll(pArr);

        mIsSelectArr = new ArrayList<>(Arrays.asList(new Boolean[mArr.size()]));
        Collections.fill(mIsSelectArr, false);
        mCurrentState = BookMarkFragment.STATE.NORMAL;
        notifyDataSetChanged();
    }

    /**
     * A state change clears every flag and rebinds, so the overlays appear or hide.
     */
    public void setCurrentState(BookMarkFragment.STATE pCurrentState) {
        mCurrentState = pCurrentState;

        for (int i = 0; i < mIsSelectArr.size(); i++) {
            mIsSelectArr.set(i, false);
        }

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

    /**
     * Returns the live flag list, index-aligned with mArr.
     */
    public ArrayList<Boolean> getIsSelectArr() {
        return mIsSelectArr;
    }

    public PlayListDb getCurrentPlaylist() {
        return mCurrentPlaylist;
    }

    public RosePlaylistData getCurrentServerPlaylist() {
        return mServerCurrentPlaylist;
    }

    public interface onItemClickListener {
        void onFavorite();
    }
}
