package com.renmeren.rosetube.network.data;

/**
 * A featured category: cateID is the number of the playlist that holds its tracks.
 */
public class YoutubeCateListItem {
    private String cateID;
    private String cateName;
    private String youtubeCnt;
    private String cateThumbUrl;

    public String getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public String getYoutubeCnt() {
        return youtubeCnt;
    }

    public String getCateThumbUrl() {
        return cateThumbUrl;
    }
}
