package com.renmeren.rosetube.network.data.userYoutube;

/**
 * One track of a Rose server playlist (playlist/track/fetch, playlist/get) or the track info of a
 * play URL (playlist/track/get, playlist/track/favorites).
 */
public class RoseYoutubeTrackData {
    private String no;
    private String playurl;
    private String title;
    private String channelTitle;
    private String thumbnailUrl;
    private String duration;
    private String viewCount;

    public String getNo() {
        return no;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getViewCount() {
        return viewCount;
    }
}
