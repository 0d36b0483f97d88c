/*
 * Loads the videos bookmarked in one playlist on a worker thread and hands them to a listener.
 * Each bookmark's stored JSON bytes are decoded back into a YouTubeVideo, stopping at a fixed
 * limit. The resulting list goes to onFinish in onPostExecute.
 */
package com.renmeren.rosetube.asynctask;

import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.Define;
import com.renmeren.rosetube.database.relam.Bookmark;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookMarkSelectGetAsyncTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {

    private PlayListDb mSelectPlaylistDb;
    private onFinishListener listener;
    private String TAG = BookMarkSelectGetAsyncTask.class.getSimpleName();


    public BookMarkSelectGetAsyncTask(PlayListDb pSelectPlaylistDb, onFinishListener pListener){
        mSelectPlaylistDb = pSelectPlaylistDb;
        listener = pListener;
    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... voids) {

        List<YouTubeVideo> videoArr = new ArrayList<>();

        int cnt = 0;
        // Videos come out in the order of the playlist's bookmark list.
        for (Bookmark item : mSelectPlaylistDb.getBookmarkArrayList()) {
            // The bytes are turned into a String with the platform default charset and parsed by
            // Gson, which matches how BookmarksDb.addBookMark writes them
            // (gson.toJson(video).getBytes()). A new Gson is built for each bookmark.
            videoArr.add(new Gson().fromJson(new String(item.youtube_video), new TypeToken<YouTubeVideo>(){}.getType()));
            cnt++;
            // The loop stops once the limit is reached, so at most YOUTUBE_LIMIT videos are read.
            if (cnt >= Define.YOUTUBE_LIMIT)
                break;
        }

        return videoArr;
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> youTubeVideos) {
        super.onPostExecute(youTubeVideos);
        if (listener != null) {
            LogUtil.logD(TAG, "BookMarkSelectGetAsyncTask onPostExecute");
            // The list is empty, not null, when the playlist has no bookmarks.
            listener.onFinish(youTubeVideos);
        }
    }

    public interface onFinishListener{
        void onFinish(List<YouTubeVideo> videos);
    }
}
