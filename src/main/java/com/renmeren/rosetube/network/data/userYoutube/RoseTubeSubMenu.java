package com.renmeren.rosetube.network.data.userYoutube;

import java.util.ArrayList;

/**
 * One sub menu of a Rose menu; its _URLs are the playlists it shows.
 */
public class RoseTubeSubMenu {
    private ArrayList<RosePlaylistData> _URLs;

    public ArrayList<RosePlaylistData> get_URLs() {
        return _URLs;
    }
}
