package com.renmeren.rosetube.network.data;

import java.util.ArrayList;

/**
 * A featured subject and its categories. isSelected is the menu's own state, not sent by the
 * server.
 */
public class SubjectPlaylistData {
    private String themeName;
    private ArrayList<YoutubeCateListItem> cateList;
    private transient boolean isSelected;

    public String getThemeName() {
        return themeName;
    }

    public ArrayList<YoutubeCateListItem> getCateList() {
        return cateList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
