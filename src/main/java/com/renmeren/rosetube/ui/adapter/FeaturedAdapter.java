/*
 * Binds a list of YoutubeCateListItem entries to rows inflated from row_featured_item. Each row
 * shows the category name, a count followed by a string resource, and a thumbnail loaded through
 * Glide. setData copies the caller's entries into the adapter's own list and redraws every row. A
 * click on a row passes the entry at that row's current adapter position to the listener given to
 * the constructor.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.network.data.YoutubeCateListItem;

import java.util.ArrayList;

/**
 * Horizontal list of featured categories. The list stays null until setData, so getItemCount reports zero
 * before the first call.
 */
public class FeaturedAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<YoutubeCateListItem> mArr;
    /**
     * Package-visible and may be null, in which case clicks are ignored.
     */
    onItemClickListener listener = null;

    public interface onItemClickListener {
        void onItemClick(YoutubeCateListItem data);
    }

    public FeaturedAdapter(Context pContext, onItemClickListener pListenr) {
        this.mContext = pContext;
        this.listener = pListenr;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_featured_item, parent, false);

        return new FeaturedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeaturedViewHolder viewHolder = (FeaturedViewHolder)holder;
        // mArr is non-null here because RecyclerView binds only positions below getItemCount,
        // which stays zero until setData has run.
        YoutubeCateListItem item = mArr.get(position);
        viewHolder.updateView(item);
    }

    @Override
    public int getItemCount() {
        if(mArr != null) {
            return mArr.size();
        } else {
            return 0;
        }
    }

    /**
     * Copies pArr's elements, so later changes to the caller's list do not show until the next
     * setData. pArr must be non-null, since ArrayList.addAll throws on null.
     */
    public void setData(ArrayList<YoutubeCateListItem> pArr) {
        if(mArr == null) {
            mArr = new ArrayList<>();
        }
        mArr.clear();
        mArr.addAll(pArr);
        // Full refresh with no ranged notifications, so every visible row rebinds.
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class, so it reads the adapter's mArr, listener and mContext directly.
     */
    private class FeaturedViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumbnail;
        private TextView tvTitle;
        private TextView tvCnt;

        public FeaturedViewHolder(@NonNull final View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_youtube_thumb);
            tvTitle = itemView.findViewById(R.id.tv_bookmark_nm);
            tvCnt = itemView.findViewById(R.id.tv_bookmark_cnt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) when the row has no current
                    // adapter position, and the position >= 0 check filters that out.
                    int position = getAdapterPosition();
                    if (listener != null && position >= 0) {
                        listener.onItemClick(mArr.get(position));
                    }
                }
            });
        }

        public void updateView(YoutubeCateListItem category) {
            tvTitle.setText(category.getCateName());
            // The count is joined to the resource text, e.g. a count of 12 gives "12" followed by
            // the bookmark_cnt_only string.
            tvCnt.setText(category.getYoutubeCnt() + mContext.getString(R.string.bookmark_cnt_only));
            // Caches the source image on disk and first shows a load at 0.3 of the target size,
            // then cross-fades to the full image, center-cropped into the thumbnail view.
            Glide.with(mContext)
                    .load(category.getCateThumbUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.3f)
                    .crossFade()
                    .into(ivThumbnail);
        }
    }
}
