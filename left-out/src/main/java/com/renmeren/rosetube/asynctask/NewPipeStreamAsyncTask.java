/*
 * Loads a video's stream metadata in the background and hands it to a callback. The constructor
 * stores the video and the listener. doInBackground sets the video's live-stream flag and then
 * fetches its stream list, and onPostExecute passes that result to the listener.
 */
package com.renmeren.rosetube.asynctask;

import com.renmeren.rosetube.businessobjects.VideoStream.StreamMetaInfoItem;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;

public class NewPipeStreamAsyncTask extends AsyncTaskParallel<Void, Exception, StreamMetaInfoItem> {

    private YouTubeVideo youTubeVideo;

    private onFinishListener mListener;

    public interface onFinishListener {
        void onFinish(StreamMetaInfoItem pItem);
    }

    public NewPipeStreamAsyncTask(YouTubeVideo youTubeVideo, onFinishListener listener ) {
        this.youTubeVideo = youTubeVideo;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected StreamMetaInfoItem doInBackground(Void... param) {
        // If the task is already cancelled, it returns null without touching the video.
        if(isCancelled() == false){
            //스트림 리스트를 가져오기 위해서는 Asynctask를 이용하여 백그라운드로 처리해주어야 한다.
            youTubeVideo.setIsLiveStream();
            return youTubeVideo.getVideoStreamList();
        }else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(StreamMetaInfoItem pItem) {
        // The listener may be null, and then the result is simply dropped.
        if (mListener != null){
            mListener.onFinish(pItem);
        }
    }

}
