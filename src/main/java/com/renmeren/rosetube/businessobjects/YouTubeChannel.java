/*
 * Holds a channel's id and title, set once at construction, either directly or copied from a
 * subscribe entry.
 */
package com.renmeren.rosetube.businessobjects;

import com.renmeren.rosetube.network.data.userYoutube.RoseTubeSubscribeData;

/**
 * A subscribed channel as the subscribe tab lists it.
 */
public class YouTubeChannel {
    private String id;
    private String title;

    public YouTubeChannel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Copies the entry's channel_id and title as they are; a null entry throws.
     */
    public YouTubeChannel(RoseTubeSubscribeData data) {
        this(data.getChannel_id(), data.getTitle());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
