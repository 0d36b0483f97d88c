/*
 * Subscribes to or unsubscribes from a channel off the main thread, doing the opposite of the
 * user's current state. doInBackground wraps the ChannelInfo in a YouTubeChannel and passes it to
 * SubscriptionsDb.subscribe or unsubscribe. The Boolean result reaches onPostExecute on the main
 * thread, which calls onFinish with the action taken on success and onError on failure.
 */
package com.renmeren.rosetube.asynctask;

import android.os.AsyncTask;

import com.renmeren.rosetube.businessobjects.YouTubeChannel;
import com.renmeren.rosetube.database.SubscriptionsDb;

import org.schabi.newpipe.extractor.channel.ChannelInfo;

public class SubscribeToChannelTask extends AsyncTask<Void, Void, Boolean> {

    /* Either subscribe or unsubscribe to this channel */
    private boolean subscribeToChannel;
    private ChannelInfo channel;

    private onFinishListener mListener;

    public SubscribeToChannelTask(boolean isUserSubscribed, ChannelInfo channel, onFinishListener pListener){
        // The action is the opposite of the current state, so a subscribed user (true) gets an
        // unsubscribe.
        this.subscribeToChannel = !isUserSubscribed;
        this.channel = channel;
        this.mListener = pListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (subscribeToChannel) {
            return SubscriptionsDb.getSubscriptionsDb().subscribe(new YouTubeChannel(channel));
        } else {
            return SubscriptionsDb.getSubscriptionsDb().unsubscribe(new YouTubeChannel(channel));
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (mListener != null) {
            if (success)
                mListener.onFinish(subscribeToChannel);
            else
                mListener.onError();

        }

    }

    public interface onFinishListener{
        /**
         * Receives true after a subscribe and false after an unsubscribe, because it is passed the
         * stored action.
         */
        void onFinish(boolean subScribeToChannel);
        void onError();
    }
}
