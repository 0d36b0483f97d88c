package com.renmeren.rosetube.network.data.userYoutube;

import java.util.ArrayList;

/**
 * A Rose server playlist: a user's playlist, or one that a menu or a featured category points at.
 * favorite is true only for the user's favorites playlist.
 */
public class RosePlaylistData {
    private String no;
    private String title;
    private String totalcount;
    private String coverimg;
    private boolean favorite;
    private ArrayList<RoseYoutubeTrackData> tracks;

    public String getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public ArrayList<RoseYoutubeTrackData> getTracks() {
        return tracks;
    }
}
