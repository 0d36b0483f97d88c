/*
 * Collects the videos of every selected playlist on a worker thread and passes them to a listener.
 * Playlists and a parallel list of Boolean selection flags come in through the constructor. Each
 * bookmark's JSON bytes are parsed back into a YouTubeVideo, and the combined list goes to
 * onFinish in onPostExecute.
 */
package com.renmeren.rosetube.asynctask;

import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.database.relam.Bookmark;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MultiBookMarkSelectTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {

    private ArrayList<Boolean> mIsSelectArr;
    private List<PlayListDb> mPlayListDB;
    private onFinishListener mListener;



    public MultiBookMarkSelectTask(List<PlayListDb> pPlayListDB, ArrayList<Boolean> pIsSelectArr){
        mPlayListDB = pPlayListDB;
        mIsSelectArr = pIsSelectArr;
    }

    public void setListener(onFinishListener pListener){
        mListener = pListener;
    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {

        List<YouTubeVideo> arr = new ArrayList<>();

        if (mPlayListDB != null) {
            int cnt = 0;
            for (PlayListDb playItem : mPlayListDB) {
                // The flag at the same position as the playlist decides whether it is included, so
                // mIsSelectArr needs at least as many entries as mPlayListDB.
                if (mIsSelectArr.get(cnt)) {
                    // Videos are added playlist by playlist, each in its bookmark-list order, with
                    // no limit and no de-duplication. A video in two selected playlists appears
                    // twice.
                    for (Bookmark item : playItem.getBookmarkArrayList()) {
                        arr.add(new Gson().fromJson(new String(item.youtube_video), new TypeToken<YouTubeVideo>() {
                        }.getType()));
                    }
                }
                cnt++;
            }

        }

        // The list is empty when mPlayListDB is null or no playlist is selected.
        return arr;
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> youTubeVideos) {
        super.onPostExecute(youTubeVideos);

        if (mListener != null)
            mListener.onFinish(youTubeVideos);
    }

    public interface onFinishListener{
        void onFinish(List<YouTubeVideo> videos);
    }

}
