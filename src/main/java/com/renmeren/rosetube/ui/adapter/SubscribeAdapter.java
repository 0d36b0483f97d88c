/*
 * Lists subscribed channels by title and tracks which row has focus. Each holder gets three
 * listeners when it is created. A focus change records the row's position in mFocusPosition, a row
 * click passes the position to onItemClick, and the tv_subscribe view passes the channel object to
 * onSubScribe. setData redraws at once. getArr and getFocusPosition let the caller read the
 * current list and the focused row.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of subscribed channels. A row click gives its position, the row's subscribe button its
 * channel. The list given to setData is kept, not copied, so the caller's list and the rows stay
 * the same list.
 */
public class SubscribeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Starts empty rather than null, but setData can still store null here, which getItemCount
     * treats as empty.
     */
    private List<YouTubeChannel> mArr = new ArrayList<>();
    onItemClickListener listener;
    /**
     * RecyclerView.NO_POSITION while no row has focus.
     */
    private int mFocusPosition = RecyclerView.NO_POSITION;

    public interface onItemClickListener {
        void onItemClick(int position);

        void onSubScribe(YouTubeChannel channel);
    }

    public SubscribeAdapter(Context pContext, onItemClickListener pListener) {
        this.mContext = pContext;
        this.listener = pListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_subscribe_item, parent, false);
        return new SubscribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SubscribeViewHolder) holder).tvChannelNm.setText(mArr.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mArr != null ? mArr.size() : 0;
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    /**
     * Returns the list itself, so changes the caller makes to it show in the rows after a notify
     * call.
     */
    public List<YouTubeChannel> getArr() {
        return mArr;
    }

    public void setData(List<YouTubeChannel> pArr) {
        mArr = pArr;
        notifyDataSetChanged();
    }

    private class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvChannelNm;

        public SubscribeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChannelNm = itemView.findViewById(R.id.tv_channel_nm);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Whichever row's callback runs last decides the value; a focus loss that
                    // follows another row's gain leaves NO_POSITION.
                    mFocusPosition = hasFocus ? getAdapterPosition() : RecyclerView.NO_POSITION;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position under 0 means the holder no longer has an adapter position, so
                    // the click is dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position >= 0) {
                        listener.onItemClick(position);
                    }
                }
            });
            itemView.findViewById(R.id.tv_subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (listener != null && position >= 0) {
                        // The channel is read from the list at click time, so the listener gets
                        // the object held in the caller's list.
                        listener.onSubScribe(mArr.get(position));
                    }
                }
            });
        }
    }
}
