/*
 * Lets the user pick a playlist and add the current video to it, or open the dialog for creating a
 * new playlist. When logged in, the list comes from server playlists given to setPlaylist and the
 * add is a RoseCall request. When logged out, BookmarkTask loads local playlists and the add goes
 * through BookmarksDb. OK adds nothing unless both a selected row and a video set with setYoutube
 * are present. Successful adds post BOOKMARK_UPDATE on the event bus.
 */
package com.renmeren.rosetube.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.asynctask.AsyncTaskParallel;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.BaseDialog;
import com.renmeren.rosetube.database.BookmarksDb;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.RoseCall;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.ui.adapter.SelectPlayListAdapter;
import com.renmeren.rosetube.ui.fragment.BookMarkFragment;
import com.renmeren.rosetube.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class PlayListDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private RecyclerView mRv;
    private SelectPlayListAdapter mAdapter;
    /**
     * Set through setYoutube before OK is pressed; while it is null, OK only shows the
     * please_select_playlist message.
     */
    private YouTubeVideo youTubeVideo =null;
    /**
     * Read once in onCreate, so setPlaylist has to be called before show(). On OK the same list is
     * indexed by the adapter's selected position.
     */
    private ArrayList<RosePlaylistData> mServerPlaylists;

    public PlayListDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.mContext=context;
    }

    public PlayListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
    }

    protected PlayListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_list);
        mAdapter = new SelectPlayListAdapter(mContext);
        mRv = (RecyclerView)findViewById(R.id.rv_play_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mRv.setAdapter(mAdapter);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.playlist_top_title);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_add_playlist).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
        // The list shown is fixed here at creation, while login state is checked again on each
        // click.
        if(RoseWareSharedProvider.isLoginState(mContext)){
            mAdapter.setData(mServerPlaylists);
        }else new BookmarkTask().executeInParallel();
    }

    public void setPlaylist(ArrayList<RosePlaylistData> playlists){
        mServerPlaylists = playlists;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.tv_add_playlist:
                // This dialog is dismissed right after the new one is shown, so
                // addPlayConfirmListener runs after this dialog has closed and still uses its
                // youTubeVideo.
                AddPlayListDialog dialog = new AddPlayListDialog(mContext, BookMarkFragment.STATE.ADD);
                // When logged in, the video goes to AddPlayListDialog so the server request
                // includes it; when logged out, the listener below adds it locally. The listener
                // is set in both cases because AddPlayListDialog saves nothing without one.
                if(RoseWareSharedProvider.isLoginState(mContext)){
                    dialog.setTubeVideo(youTubeVideo);
                }
                dialog.setListener(addPlayConfirmListener);
                dialog.show();
                dismiss();
                break;

            case R.id.tv_ok:
                // -1 means no row is selected: OK before tapping a row shows
                // please_select_playlist and the dialog stays open.
                int position = mAdapter.getBeforeSelectPosition();
                if( position != -1 && youTubeVideo !=null){
                    if(RoseWareSharedProvider.isLoginState(mContext)) {
                        // The row index maps onto mServerPlaylists because onCreate gave the
                        // adapter this same list.
                        String playListId = mServerPlaylists.get(position).getNo();
                        String path = Utils.getPlayUrl(youTubeVideo.getId());
                        String title = youTubeVideo.getTitle();
                        // The request is asynchronous while the dismiss below runs at once, so the
                        // callbacks' toasts appear after the dialog has closed.
                        RoseCall.getTubeRoseCallPlaylistTrackAdd(mContext, playListId, path, title, new RoseCall.onCallNetworkListener() {
                            @Override
                            public void onSuccess(Response networkResponse) {
                                Utils.showToast(mContext, R.string.success_insert_playlist);
                                dismiss();
                                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));

                            }

                            @Override
                            public void onFail() {
                                Utils.showToast(mContext, R.string.fail_add_playlist);
                            }
                        });
                    }else {
                        PlayListDb item = mAdapter.getArr().get(position);
                        // A false result shows already_insert_playlist and posts no update; either
                        // way the dialog then closes.
                        boolean isAdded = BookmarksDb.getInstance().addBookMark(item, youTubeVideo);
                        if (!isAdded) {
                            Utils.showToast(mContext, R.string.already_insert_playlist);
                        } else {
                            Utils.showToast(mContext, R.string.success_insert_playlist);
                            BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
                        }
                    }
                    dismiss();
                }else{
                    Utils.showToast(mContext,R.string.please_select_playlist);
                }
                break;

            case R.id.iv_popup_close:
            case R.id.tv_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setYoutube(YouTubeVideo youtube){
        youTubeVideo =youtube;
    }

    /**
     * Creates a local playlist from the typed name, looks it up by that name and adds the current
     * video to it. If the lookup returns null the add is skipped, and the result stays true from
     * addPlayList. The return value tells AddPlayListDialog whether to close.
     */
    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {
        @Override
        public boolean onConfirm(PlayListDb bookmark, BookMarkFragment.STATE pState) {
            boolean isSuccess = BookmarksDb.getInstance().addPlayList(bookmark.getPlaylist_name());
            if(isSuccess){
                PlayListDb item = BookmarksDb.getInstance().getPlayList(bookmark.getPlaylist_name());
                if(item!=null){
                    isSuccess = BookmarksDb.getInstance().addBookMark(item, youTubeVideo);
                }
            }
            if(isSuccess)
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));

            return isSuccess;
        }
    };

    /**
     * Started from onCreate only when logged out: doInBackground reads the local playlists with
     * getPlayListDb(false), and onPostExecute hands the result to the adapter.
     */
    private class BookmarkTask extends AsyncTaskParallel<Void, Void, List<PlayListDb>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PlayListDb> doInBackground(Void... voids) {
            return BookmarksDb.getInstance().getPlayListDb(false);
        }

        @Override
        protected void onPostExecute(List<PlayListDb> result) {
            super.onPostExecute(result);
            mAdapter.setData(result);
        }
    }

}
