package com.renmeren.rosetube.asynctask;

import android.view.View;
import android.widget.ProgressBar;

import com.renmeren.rosetube.businessobjects.GetYouTubeVideos;
import com.renmeren.rosetube.businessobjects.YouTubeChannel;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;
import com.renmeren.rosetube.utils.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * Reads the next page of a GetYouTubeVideos off the main thread and appends it to the adapter. A
 * failed page is logged and adds nothing; onFinished runs after every page either way.
 */
public class GetYouTubeVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    private String TAG = GetYouTubeVideosTask.class.getSimpleName();
    private GetYouTubeVideos mGetYouTubeVideos;
    private TubeAdapter mAdapter;
    private ProgressBar mPbLoading;
    private Runnable mOnFinished;

    /**
     * channel is not needed: the GetYouTubeVideos already holds the channel id as its query.
     */
    public GetYouTubeVideosTask(GetYouTubeVideos getYouTubeVideos, TubeAdapter adapter, ProgressBar pbLoading, YouTubeChannel channel, Runnable onFinished) {
        mGetYouTubeVideos = getYouTubeVideos;
        mAdapter = adapter;
        mPbLoading = pbLoading;
        mOnFinished = onFinished;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mPbLoading != null)
            mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... voids) {
        try {
            return mGetYouTubeVideos.getNextVideos();
        } catch (IOException e) {
            LogUtil.logE(TAG, "getNextVideos failed : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> videos) {
        super.onPostExecute(videos);
        if (mPbLoading != null)
            mPbLoading.setVisibility(View.GONE);
        mAdapter.appendList(videos);
        if (mOnFinished != null)
            mOnFinished.run();
    }
}
