// Stand-in for the Rose device's player: it takes the app's play broadcast
// (com.renmeren.common.total_track_play) and records what it was handed.
package com.renmeren.stubs.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class PlayerStubReceiver extends BroadcastReceiver {

    /** One track of the player's list (a JSON array of videos). */
    public static class Track {
        public String id;
        public String title;
        public boolean isFavorite;
    }

    public Intent lastIntent;
    public List<Track> lastTracks;
    public int lastType = -1;
    /** -1 when the broadcast carried no shuffle mode. */
    public int lastShuffle = -1;
    public int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
        Track[] tracks = new Gson().fromJson(intent.getStringExtra("com.renmeren.common.total_track_list"), Track[].class);
        lastTracks = tracks == null ? null : Arrays.asList(tracks);
        lastType = intent.getIntExtra("com.renmeren.common.total_play_type", -1);
        lastShuffle = intent.getIntExtra("com.renmeren.common.total_play_shuffle_mode", -1);
        count++;
    }
}
