package com.renmeren.rosetube.player;

import android.content.Context;
import android.content.Intent;

import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.utils.UtilsKt;

import java.util.List;

/**
 * Hands videos to the device's player with the same broadcast the web front end sends.
 */
public class YouTubePlayer {

    /**
     * @param type    the player's play type (15 plays the list now)
     * @param shuffle 1 shuffles, 0 plays in order, -1 leaves the player's own mode
     */
    public static void launch(Context context, List<YouTubeVideo> videos, int type, int shuffle) {
        String tracks = UtilsKt.Companion.setDataFile(videos);
        if (tracks == null)
            return;

        Intent intent = new Intent("com.renmeren.common.total_track_play");
        intent.putExtra("com.renmeren.common.total_track_list", tracks);
        intent.putExtra("com.renmeren.common.total_play_type", type);
        if (shuffle != -1)
            intent.putExtra("com.renmeren.common.total_play_shuffle_mode", shuffle);
        context.sendBroadcast(intent);
    }
}
