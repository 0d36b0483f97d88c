/*
 * Shows YouTubeVideo rows and loads them page by page through GetYouTubeVideosTask.
 * setVideoCategory clears the list, builds a GetYouTubeVideos source for the category, applies an
 * optional query and starts the first load. Binding the last row starts another task with the same
 * source, progress bar, channel and finish callback. setData replaces the list and appendList adds
 * to it. The position passed to setFocusPosition decides which video onBookMarkClick hands to the
 * playlist check.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.asynctask.GetYouTubeVideosTask;
import com.renmeren.rosetube.businessobjects.GetYouTubeVideos;
import com.renmeren.rosetube.businessobjects.VideoCategory;
import com.renmeren.rosetube.businessobjects.YouTubeChannel;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.ui.TubeViewHolder;
import com.renmeren.rosetube.utils.LogUtil;
import com.renmeren.rosetube.utils.Utils;
import com.renmeren.rosetube.utils.UtilsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TubeAdapter extends RecyclerView.Adapter {
    /**
     * Protected, so subclasses can read and change the list directly.
     */
    protected List<YouTubeVideo> mArr;
    protected Context mContext;
    private YouTubeChannel mChannel = null;
    private ProgressBar mPbLoading;
    /**
     * Highest position animated so far, read and advanced by setAnimation.
     */
    private int mLastPosition = 0;
    private int mFocusPosition = RecyclerView.NO_POSITION;
    /**
     * Finish callback passed to every load task. Only the five-argument setVideoCategory sets it,
     * and it is kept for later calls.
     */
    private Runnable onFinished;

    public TubeAdapter(Context pContext) {
        mArr = new ArrayList<>();
        this.mContext = pContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_youtube_item, parent, false);
        return new TubeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TubeViewHolder viewHolder = (TubeViewHolder)holder;
        YouTubeVideo item = mArr.get(position);
        viewHolder.updateView(mContext, this, item);
        // Runs on every bind of the last row, including rebinds after notifyDataSetChanged, and
        // only once a source exists. For example, with 20 videos, binding position 19 starts a
        // task.
        if(  position >= getItemCount() - 1 && getYouTubeVideos != null) {
            LogUtil.logW("TubeAdapter", "BOTTOM REACHED!!!");
            new GetYouTubeVideosTask(getYouTubeVideos, this, mPbLoading, mChannel, onFinished).executeInParallel();
        }
    }

    /**
     * Rows are animated only at positions past mLastPosition. For example, after binding positions
     * 1 to 5, a rebind of position 3 gets no fade.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > mLastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    android.R.anim.fade_in);

            viewToAnimate.startAnimation(animation);
            mLastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        if (mArr != null) {
            return mArr.size();
        } else {
            return 0;
        }
    }

    public void setFocusPosition(int pos) {
        mFocusPosition = pos;
    }

    public void onBookMarkClick() {
        // Needs a focused row and a non-empty list. mFocusPosition must also still be within the
        // list, because the list can shrink after the position was set.
        if(mFocusPosition != RecyclerView.NO_POSITION && mArr.size() != 0) {
            // The focused row's video, not that of the row bound last.
            UtilsKt.Companion.checkPlaylistAdd(mContext, mArr.get(mFocusPosition));
        }
    }

    /**
     * A null argument is ignored. Otherwise the entries are copied into the adapter's list,
     * replacing the old ones.
     */
    public void setData(List<YouTubeVideo> pArr) {
        if (pArr == null) return;
        if (mArr == null) {
            mArr = new ArrayList<>();
        }
        mArr.clear();
        mArr.addAll(pArr);
        notifyDataSetChanged();
    }

    public List<YouTubeVideo> getArr() {
        return mArr;
    }

    public YouTubeChannel getYouTubeChannel() {
        return mChannel;
    }

    /**
     * A null or empty page returns without a redraw. Otherwise the page is appended and all rows
     * rebind, so a bind of the new last row can start the next load.
     */
    public void appendList(List<YouTubeVideo> pArr) {
        if(pArr == null || pArr.size() <= 0) return;
        mArr.addAll(pArr);
        notifyDataSetChanged();
    }

    /**
     * Stores onFinished before delegating, so the first task and every later bottom-of-list task
     * receive it.
     */
    public void setVideoCategory(final VideoCategory videoCategory, View pPbloading, YouTubeChannel channel, String searchQuery, Runnable onFinished) {
        this.onFinished = onFinished;
        this.setVideoCategory(videoCategory, pPbloading, channel, searchQuery);
    }

    // searchQuery may be null when no search text is given
    public void setVideoCategory(final VideoCategory videoCategory, View pPbloading, YouTubeChannel channel, String searchQuery) {
        // Clears and redraws first, so the old videos leave the screen before the new source
        // loads.
        try {
            mArr.clear();
            notifyDataSetChanged();
            mChannel = channel;
            // pPbloading must be a ProgressBar, or the cast throws.
            mPbLoading = (ProgressBar) pPbloading;
            getYouTubeVideos = videoCategory.createGetYouTubeVideos(mContext);
            // init runs before setQuery and before the task starts. An IOException thrown anywhere
            // in this block shows a toast naming the category and leaves the list empty.
            getYouTubeVideos.init();
            if(searchQuery != null) {
                getYouTubeVideos.setQuery(searchQuery);
            }
            new GetYouTubeVideosTask(getYouTubeVideos, TubeAdapter.this, mPbLoading, mChannel, onFinished).executeInParallel();
        } catch (IOException e) {
            Utils.showToast(mContext, String.format(mContext.getString(R.string.could_not_get_videos), videoCategory.toString()));
        }
    }

    /**
     * Current video source. It is null until setVideoCategory first assigns it, and while it is
     * null onBindViewHolder starts no loads.
     */
    private GetYouTubeVideos getYouTubeVideos;
}
