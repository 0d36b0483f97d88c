/*
 * Deletes the playlists the user has selected, on a worker thread, through
 * BookmarksDb.deletePlayList. The selection is a Boolean list kept parallel to the playlist list.
 * A listener set with setListener is told when the work is done.
 */
package com.renmeren.rosetube.asynctask;

import com.renmeren.rosetube.database.BookmarksDb;
import com.renmeren.rosetube.database.relam.PlayListDb;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDeleteAsyncTask extends AsyncTaskParallel<Void, Void, List<PlayListDb>>{

    private List<PlayListDb> mPlayListDB;
    private ArrayList<Boolean> mIsSelectArr;
    private onFinishListener mListener;

    public BookmarkDeleteAsyncTask(List<PlayListDb> pPlayListDB, ArrayList<Boolean> pIsSelectArr){

        mPlayListDB = pPlayListDB;
        mIsSelectArr = pIsSelectArr;

    }

    /**
     * Must be set before the task finishes, because onPostExecute reads mListener only at that
     * point.
     */
    public void setListener(onFinishListener pListener){
        mListener = pListener;
    }


    @Override
    protected List<PlayListDb> doInBackground(Void... params) {

        if (mPlayListDB != null) {
            int cnt = 0;
            for (PlayListDb playItem : mPlayListDB) {
                // The flag at the same position as the playlist decides whether it is deleted, so
                // mIsSelectArr needs at least as many entries as mPlayListDB.
                if (mIsSelectArr.get(cnt)) {
                    BookmarksDb.getInstance().deletePlayList(playItem);
                }
                cnt++;
            }
        }

        // The result is always null, so onFinish carries no data.
        return null;
    }

    @Override
    protected void onPostExecute(List<PlayListDb> pArr) {
        super.onPostExecute(pArr);

        if (mListener != null)
            mListener.onFinish();

    }

    public interface onFinishListener{
        void onFinish();
    }
}
