/*
 * Lists playlists so the user can pick one with a radio button. The source depends on the login
 * state: server playlists (RosePlaylistData) when logged in, local database playlists (PlayListDb)
 * otherwise. getItemCount and updateView both query RoseWareSharedProvider.isLoginState on every
 * call, so the count and titles follow the state at bind time, and callers need to load the
 * matching setData overload. A click records the row's position as the selection and redraws all
 * rows. Callers read the selection through getBeforeSelectPosition, and either setData resets it.
 */
package com.renmeren.rosetube.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;

import java.util.ArrayList;
import java.util.List;

public class SelectPlayListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * After the server setData this holds the caller's own list object, so changes the caller
     * makes to that list appear on the next redraw.
     */
    private ArrayList<RosePlaylistData> mServerPlaylistsArr = new ArrayList<>();
    /**
     * Local playlists. The PlayListDb setData copies entries in, and the server overload empties
     * the list.
     */
    private List<PlayListDb> mArr = new ArrayList<>();
    private int mBeforeSelectPosition = RecyclerView.NO_POSITION;

    public SelectPlayListAdapter(Context pContext) {
        this.mContext = pContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_play_list_item, parent, false);

        return new PlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlayListViewHolder viewHolder = (PlayListViewHolder)holder;
        viewHolder.updateView(position);
    }

    @Override
    public int getItemCount() {
        // The count source follows the login state each time this is called.
        if(RoseWareSharedProvider.isLoginState(mContext)) {
            if(mServerPlaylistsArr != null) {
                return mServerPlaylistsArr.size();
            } else {
                return 0;
            }
        } else {
            if(mArr != null) {
                return mArr.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * A null argument is ignored and leaves both data and selection unchanged. Otherwise the local
     * list is emptied and the argument is stored by reference.
     */
    public void setData(ArrayList<RosePlaylistData> pServerPlaylists) {
        if(pServerPlaylists != null) {
            mArr.clear();
            mBeforeSelectPosition = RecyclerView.NO_POSITION;
            mServerPlaylistsArr = pServerPlaylists;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the entries, unlike the server overload, and leaves mServerPlaylistsArr as it was.
     */
    public void setData(List<PlayListDb> pArr) {
        if(pArr != null) {
            mArr.clear();
            mArr.addAll(pArr);
            mBeforeSelectPosition = RecyclerView.NO_POSITION;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so edits by the caller change what the adapter shows.
     */
    public List<PlayListDb> getArr() {
        return mArr;
    }

    /**
     * RecyclerView.NO_POSITION means no row has been picked since the last setData.
     */
    public int getBeforeSelectPosition() {
        return mBeforeSelectPosition;
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rdBtn;
        private TextView tvPlayListNm;

        public PlayListViewHolder(@NonNull final View itemView) {
            super(itemView);
            rdBtn = (RadioButton) itemView.findViewById(R.id.rb_playlist);
            tvPlayListNm = (TextView) itemView.findViewById(R.id.tv_playlist_nm);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // getAdapterPosition can return NO_POSITION here; it is stored as is and
                        // then reads as no selection.
                        mBeforeSelectPosition = getAdapterPosition();
                        // Full refresh, so the previously picked row also rebinds and clears its
                        // state.
                        notifyDataSetChanged();
                }
            });
        }

        public void updateView(int position) {
            // Compares against getAdapterPosition instead of the position argument and sets the
            // radio button's selected state, not its checked state. For example, after picking row
            // 3, the rebind of row 3 marks that row and gives it focus.
            if (mBeforeSelectPosition != RecyclerView.NO_POSITION && mBeforeSelectPosition == getAdapterPosition()) {
                rdBtn.setSelected(true);
                itemView.requestFocus();
            } else {
                rdBtn.setSelected(false);
            }
            String playListNm;
            // Title source uses the same login check as getItemCount, so the index stays within
            // the list being counted.
            if(RoseWareSharedProvider.isLoginState(mContext)) {
                playListNm = mServerPlaylistsArr.get(position).getTitle();
            } else {
                playListNm = mArr.get(position).getPlaylist_name();
            }
            tvPlayListNm.setText(playListNm);
        }
    }
}
