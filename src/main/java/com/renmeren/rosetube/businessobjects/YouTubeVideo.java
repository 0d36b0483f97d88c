package com.renmeren.rosetube.businessobjects;

import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;

/**
 * One video as the rows, the playlists and the player see it. BookmarksDb stores it as JSON and
 * Gson reads it back, so it keeps plain fields only.
 */
public class YouTubeVideo {
    private String id;
    private String title;
    private String channelName;
    private String thumbnailUrl;
    private String duration;
    private String viewsCount;
    /** The Rose server's track number (server playlists delete tracks by it). */
    private String no;
    private boolean isLiveStream = false;
    private boolean isFavorite = false;

    public YouTubeVideo() {
    }

    public YouTubeVideo(RoseYoutubeTrackData track) {
        no = track.getNo();
        id = getVideoId(track.getPlayurl());
        title = track.getTitle();
        channelName = track.getChannelTitle();
        thumbnailUrl = track.getThumbnailUrl();
        duration = track.getDuration();
        viewsCount = track.getViewCount();
    }

    /** "https://www.youtube.com/watch?v=abc&t=1" gives "abc"; a bare id is kept. */
    private static String getVideoId(String playUrl) {
        if (playUrl == null)
            return null;
        int start = playUrl.indexOf("v=");
        if (start == -1)
            return playUrl;
        String videoId = playUrl.substring(start + 2);
        int end = videoId.indexOf('&');
        return end == -1 ? videoId : videoId.substring(0, end);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(String viewsCount) {
        this.viewsCount = viewsCount;
    }

    public String getNo() {
        return no;
    }

    /**
     * A live stream has no length: its duration is given but all zeros ("0:00", "P0D"). A video
     * whose duration is unknown (null) is not taken for live.
     */
    public void setIsLiveStream() {
        isLiveStream = duration != null && !duration.matches(".*[1-9].*");
    }

    public boolean isLiveStream() {
        return isLiveStream;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
