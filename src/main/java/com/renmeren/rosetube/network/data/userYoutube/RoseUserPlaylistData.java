package com.renmeren.rosetube.network.data.userYoutube;

import java.util.ArrayList;

/**
 * Answer of playlist/get: the user's playlists, favorites first.
 */
public class RoseUserPlaylistData {
    private ArrayList<RosePlaylistData> playlists;

    public ArrayList<RosePlaylistData> getPlaylists() {
        return playlists;
    }
}
