package com.renmeren.rosetube.network.data;

import java.util.ArrayList;

/**
 * Answer of menu/IF_YOUTUBE_005: the featured subjects of the asked country codes.
 */
public class SubjectPlaylistReturnData {
    private ArrayList<SubjectPlaylistData> data;

    public ArrayList<SubjectPlaylistData> getData() {
        return data;
    }
}
