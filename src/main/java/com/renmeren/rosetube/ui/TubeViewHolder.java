/*
 * Binds one YouTube video row in a RecyclerView list. updateView fills the title, channel,
 * duration or live label and a shortened view count, then loads the thumbnail with Glide. When
 * that load succeeds or fails, it sets the video's favorite flag: from the server call when a user
 * is logged in, otherwise from the local bookmarks store. The click, focus and bookmark-icon
 * listeners are attached once in the constructor, but they read mContext, mAdapter and
 * youTubeVideo, which only updateView sets, so a holder must be bound before its row can be used.
 * Static helpers turn a raw count into a short localized string.
 */
package com.renmeren.rosetube.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.database.BookmarksDb;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.RoseUserCall;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.player.YouTubePlayer;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;
import com.renmeren.rosetube.ui.dialog.AddPlayListDialog;
import com.renmeren.rosetube.ui.dialog.PlayListDialog;
import com.renmeren.rosetube.ui.fragment.BookMarkFragment;
import com.renmeren.rosetube.utils.UtilsKt;

import java.util.ArrayList;
import java.util.List;

public class TubeViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivThumbnail, ivBookmark;
    private TextView mTvTitle, mTvChannel, mTvViews, mTvTime;
    private LinearLayout mLlViews;
    private RelativeLayout mRlNetworkFaild;

    private Context mContext;
    private TubeAdapter mAdapter;
    /**
     * Stays null until the first updateView call; the item click listener checks this before doing
     * anything.
     */
    private YouTubeVideo youTubeVideo = null;

    public TubeViewHolder(View itemView) {
        super(itemView);

        mRlNetworkFaild = itemView.findViewById(R.id.rl_network_failed);
        mLlViews = itemView.findViewById(R.id.ll_views);
        ivThumbnail = itemView.findViewById(R.id.iv_youtube_thumb);
        ivBookmark = itemView.findViewById(R.id.iv_playlist);
        mTvTitle = itemView.findViewById(R.id.tv_artist_nm);
        mTvChannel = itemView.findViewById(R.id.tv_channel_nm);
        mTvTime = itemView.findViewById(R.id.mTvTime);
        mTvViews = itemView.findViewById(R.id.tv_views);
        // Registered once per holder; each listener looks up the adapter, video and position when
        // the event fires, so rebinding a recycled holder needs no new listeners.
        setupItemOnClickListener(itemView);
        setupItemOnFocusListener(itemView);
        setupBookmarkOnClickListener();
    }

    public void updateView(Context pContext, TubeAdapter pAdapter, final YouTubeVideo video) {
        mContext = pContext;
        mAdapter = pAdapter;
        youTubeVideo = video;
        // A recycled holder may still show the failure overlay from the previous video, so it is
        // hidden before the new thumbnail load decides again.
        mRlNetworkFaild.setVisibility(View.GONE);

        if (youTubeVideo.getViewsCount() != null) {
            // If the count string is not a plain integer, parsing fails and the row still shows
            // with "0" as the formatted count.
            String viewCount = "0";
            try {
                viewCount = shortViewCount(mContext, Long.parseLong(youTubeVideo.getViewsCount()));
            } catch (NumberFormatException ignored) {
            }
            mLlViews.setVisibility(View.VISIBLE);
            mTvViews.setText(String.format(mContext.getString(R.string.view_cnt), viewCount));
        } else {
            mLlViews.setVisibility(View.GONE);
        }

        mTvTitle.setText(youTubeVideo.getTitle());
        mTvChannel.setText(youTubeVideo.getChannelName());
        // The live flag is derived here, so it must be set before isLiveStream is read below.
        youTubeVideo.setIsLiveStream();

        if (youTubeVideo.isLiveStream()) {
            mTvTime.setText(R.string.live_title);
        } else {
            mTvTime.setText(youTubeVideo.getDuration());
        }

        // SOURCE caches the original download on disk, and thumbnail(0.7f) first shows a 70% size
        // version while the full image loads.
        Glide.with(mContext).load(video.getThumbnailUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The favorite flag is worked out on failure as well, so a broken
                        // thumbnail does not leave the flag unset.
                        setFavorite();
                        mRlNetworkFaild.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on with its own failure handling instead
                        // of treating the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        setFavorite();
                        mRlNetworkFaild.setVisibility(View.GONE);
                        // False here means Glide still puts the image into ivThumbnail with the
                        // cross-fade.
                        return false;
                    }

                    //북마크, 즐겨찾기 초기 세팅
                    private void setFavorite() {
                        boolean isFavorite = false;
                        // Login state picks the source: the server's favorite list for logged-in
                        // users, the local BookmarksDb otherwise.
                        if (RoseWareSharedProvider.isLoginState(mContext)) {
                            // RoseTube 사용자가 있는 경우
                            isFavorite = RoseUserCall.isFavoriteTrack(video.getId());
                        } else {
                            // RoseTube 사용자가 없는 경우
                            if (BookmarksDb.getInstance().isFavorite(mContext, video)) {
                                // 즐겨 찾기에 저장 되어 있다면 아래에 true를 여기에 세팅
                                isFavorite = true;
                            }
                        }
                        youTubeVideo.setFavorite(isFavorite);
                    }
                })
                .thumbnail(0.7f)
                .crossFade()
                .into(ivThumbnail);

    }

    private void setupItemOnClickListener(View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (youTubeVideo != null) {
                    List<YouTubeVideo> arr = new ArrayList<>();
                    // The video comes from the adapter's list at the holder's current position,
                    // not from the youTubeVideo field, and is wrapped in a one-item list for the
                    // player.
                    arr.add(mAdapter.getArr().get(getAdapterPosition()));
                    YouTubePlayer.launch(mContext, arr, 15, -1);
                }
            }
        });
    }

    private void setupItemOnFocusListener(View itemView) {
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The adapter keeps the focused row's position; when focus is lost, the else
                    // branch clears it with NO_POSITION.
                    mAdapter.setFocusPosition(getAdapterPosition());
                } else {
                    // Losing focus resets the adapter's focus position.
                    mAdapter.setFocusPosition(RecyclerView.NO_POSITION);
                }
            }
        });
    }

    private void setupBookmarkOnClickListener() {
        ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddBookMark();
            }
        });
    }

    private void onAddBookMark() {
        // Both the bookmark icon and onBookMarkClick end here, so the playlist-add flow is handled
        // in one place.
        UtilsKt.Companion.checkPlaylistAdd(mContext, youTubeVideo);
    }

    private void setPlayListDialog(int playListSize, ArrayList<RosePlaylistData> playlistData) {
        if(playListSize > 0) {
            PlayListDialog dialog = new PlayListDialog(mContext);
            if(RoseWareSharedProvider.isLoginState(mContext) && playlistData != null) {
                dialog.setPlaylist(playlistData);
            }
            dialog.setYoutube(youTubeVideo);
            dialog.show();
        }else{
            AddPlayListDialog dialog = new AddPlayListDialog(mContext, BookMarkFragment.STATE.ADD);
            dialog.setListener(addPlayConfirmListener);
            dialog.show();
        }
    }

    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {

        @Override
        public boolean onConfirm(PlayListDb bookmark, BookMarkFragment.STATE pState) {
            boolean isSuccess = BookmarksDb.getInstance().addPlayList(bookmark.getPlaylist_name());
            if (isSuccess) {
                PlayListDb playlist = BookmarksDb.getInstance().getPlayList(bookmark.getPlaylist_name());
                if(playlist != null){
                    isSuccess = BookmarksDb.getInstance().addBookMark(playlist, youTubeVideo);
                }
            }
            if (isSuccess) {
                // bookmark view
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
            }
            return isSuccess;
        }
    };

    /**
     * Public entry that runs the same playlist-add flow as tapping the bookmark icon, for the
     * row's current video.
     */
    public void onBookMarkClick() {
        onAddBookMark();
    }

    /**
     * Thresholds are checked from largest to smallest, and integer division truncates: for
     * example, 1,999,999 gives "1" plus the million suffix, and 999 gives "999". Zero and negative
     * counts fall through to the plain number.
     */
    public static String shortCount(Context context, long count) {
        if (count >= 1000000000) {
            return Long.toString(count / 1000000000) + context.getString(R.string.short_billion);
        } else if (count >= 1000000) {
            return Long.toString(count / 1000000) + context.getString(R.string.short_million);
        } else if (count >= 1000) {
            return Long.toString(count / 1000) + context.getString(R.string.short_thousand);
        }

        return Long.toString(count);
    }

    /**
     * Example: a count of 0 returns the no_views string, while 1500 is shortened to "1" plus the
     * thousand suffix, which is passed as the format argument of the plural picked for 1500.
     */
    public static String shortViewCount(Context context, long count) {
        return getQuantity(context, R.plurals.count_views, R.string.no_views, count, shortCount(context, count));
    }

    private static String getQuantity(
            Context context,
            int pluralId,
            int zeroCaseStringId, long count,
            String formattedCount) {
        if (count == 0) {
            return context.getString(zeroCaseStringId);
        } else {
            // getQuantityString takes an int, so the count is clamped to the int range. Above
            // 2,147,483,647, the plural form is chosen as if the count were Integer.MAX_VALUE,
            // while the shown number still comes from formattedCount.
            int safeCount = (count > Integer.MAX_VALUE) ?
                    Integer.MAX_VALUE : (count < Integer.MIN_VALUE) ? Integer.MIN_VALUE : (int) count;
            return context.getResources().getQuantityString(pluralId, safeCount, formattedCount);
        }
    }

}
