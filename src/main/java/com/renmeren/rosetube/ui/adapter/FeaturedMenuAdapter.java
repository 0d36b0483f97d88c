/*
 * Shows SubjectPlaylistData subjects as menu rows and marks one as selected through a flag stored
 * on the item itself. setData copies the entries and marks the one at the given index. A click
 * reports its position to the listener, moves the flag from the previous row to the clicked one,
 * and redraws. The focused row is recorded both by each row's focus listener and by
 * setFocusPosition. Binding that row again asks it to take focus, so focus survives
 * notifyDataSetChanged.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.network.data.SubjectPlaylistData;

import java.util.ArrayList;

public class FeaturedMenuAdapter extends RecyclerView.Adapter<FeaturedMenuAdapter.FeaturedMenuViewHolder> {
    private Context mContext;
    private ArrayList<SubjectPlaylistData> mArr;
    onItemClickListener listener = null;
    /**
     * Index of the item whose selected flag this adapter last set. It starts at 0 and is changed
     * by setData and by clicks.
     */
    private int mBeforePosition = 0;
    /**
     * Last focused row, or NO_POSITION until a row gains focus or setFocusPosition is called.
     */
    private int mFocusPosition = RecyclerView.NO_POSITION;

    public interface onItemClickListener {
        void onSelectSubject(int pPosition);
    }

    public FeaturedMenuAdapter(Context pContext, onItemClickListener listener) {
        this.mContext = pContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FeaturedMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_featured_menu_item, parent, false);

        return new FeaturedMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturedMenuViewHolder holder, int position) {
        SubjectPlaylistData item = mArr.get(position);
        // Selection is read from the data item, so a recycled row takes its state from the item it
        // is bound to, not from its previous content.
        if(item.isSelected()) {
            holder.ll.setSelected(true);
        } else {
            holder.ll.setSelected(false);
        }
        // Restores focus after a full rebind, e.g. with mFocusPosition 2 only the row bound at
        // position 2 requests focus.
        if(mFocusPosition != RecyclerView.NO_POSITION && mFocusPosition == position) {
            holder.itemView.requestFocus();
        }
        holder.tvTitle.setText(item.getThemeName());
    }

    @Override
    public int getItemCount() {
        if(mArr != null) {
            return mArr.size();
        } else {
            return 0;
        }
    }

    public void setFocusPosition(int pPosition) {
        mFocusPosition = pPosition;
    }

    /**
     * A negative pCurrentPosition returns before the list is touched. Otherwise pCurrentPosition
     * must be a valid index into pArr, because the entry there is marked selected.
     */
    public void setData(ArrayList<SubjectPlaylistData> pArr, int pCurrentPosition) {
        mBeforePosition = pCurrentPosition;
        if(mBeforePosition < 0) return;
        if(mArr == null) {
            mArr = new ArrayList<>();
        }
        mArr.clear();
        mArr.addAll(pArr);
        mArr.get(mBeforePosition).setSelected(true);
        notifyDataSetChanged();
    }

    public class FeaturedMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        private LinearLayout ll;

        public FeaturedMenuViewHolder(@NonNull final View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll_featured_item);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_advice_menu_nm);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    if (isFocused) {
                        // Saved so the next bind of this position can request focus again.
                        mFocusPosition = getAdapterPosition();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (listener != null && position >= 0) {
                        // The listener is called before the flags move, so at that moment mArr
                        // still shows the old selection.
                        listener.onSelectSubject(position);
                        // Clears the previous item and then sets the clicked one. Clicking the row
                        // that is already selected clears and then sets the same item.
                        mArr.get(mBeforePosition).setSelected(false);
                        mArr.get(position).setSelected(true);
                        mBeforePosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
