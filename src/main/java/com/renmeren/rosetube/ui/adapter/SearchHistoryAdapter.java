/*
 * Shows earlier search queries and reports which one was clicked. setData swaps in the caller's
 * list without redrawing, and onBindViewHolder writes each string into its row. The click listener
 * is set once per holder at creation and looks up the query by the holder's current adapter
 * position at click time.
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

import java.util.ArrayList;

/**
 * Rows of earlier search queries. A click hands the row's query to the listener.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<String> mArr;
    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    onItemClickListener listener = null;

    public interface onItemClickListener {
        void onItemClick(String query);
    }

    public SearchHistoryAdapter(Context pContext) {
        this.mContext = pContext;
    }

    public void setListener(onItemClickListener pListener) {
        this.listener = pListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_search_history_item, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SearchHistoryViewHolder) holder).tvQuery.setText(mArr.get(position));
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no row binds before setData.
        return mArr != null ? mArr.size() : 0;
    }

    /**
     * The caller redraws the rows with notifyDataSetChanged.
     */
    public void setData(ArrayList<String> pArr) {
        mArr = pArr;
    }

    private class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQuery;

        public SearchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvQuery = itemView.findViewById(R.id.tv_search_query);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time rather than bind time, so it follows the row after list
                    // changes. A negative value (NO_POSITION) means the holder has no position any
                    // more, and the click is dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position >= 0) {
                        listener.onItemClick(mArr.get(position));
                    }
                }
            });
        }
    }
}
