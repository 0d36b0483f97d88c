/*
 * Keeps a text view in step with the first track of each play broadcast. The receiver is
 * registered in onResume and unregistered in onPause, so updates arrive only while the fragment is
 * resumed. The static sLastTitle lets init show the last known title at once in a fresh instance.
 */
package com.renmeren.rosetube.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.BaseFragment;

/**
 * The now-playing line: the title of the track last handed to the player, read from the play
 * broadcast. The title outlives the fragment, since each tab makes a new one on resume.
 */
public class TrackPlayTitleInfoFragment extends BaseFragment {

    /**
     * Shared by all instances; it stays null until a broadcast carries tracks, and setText(null)
     * then shows empty text.
     */
    private static String sLastTitle = null;
    private TextView mTvTitle;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_track_play_title_info;
    }

    @Override
    protected void init() {
        mTvTitle = mView.findViewById(R.id.tv_track_title);
        mTvTitle.setText(sLastTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext.registerReceiver(mPlayReceiver, new IntentFilter("com.renmeren.common.total_track_play"));
    }

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mPlayReceiver);
    }

    private BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tracks = intent.getStringExtra("com.renmeren.common.total_track_list");
            // The extra is a JSON array of YouTubeVideo. A missing extra makes Gson return null,
            // and both that and an empty array leave the old title in place.
            YouTubeVideo[] videos = new Gson().fromJson(tracks, YouTubeVideo[].class);
            if (videos != null && videos.length > 0) {
                sLastTitle = videos[0].getTitle();
                mTvTitle.setText(sLastTitle);
            }
        }
    };
}
