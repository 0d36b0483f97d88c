package com.renmeren.rosetube.network.data.userYoutube;

import java.util.ArrayList;

/**
 * Answer of playlist/track/fetch: the tracks from range_start up to range_end.
 */
public class RoseTubeTrackListData {
    private ArrayList<RoseYoutubeTrackData> tracks;

    public ArrayList<RoseYoutubeTrackData> getTracks() {
        return tracks;
    }
}
