/*
 * Realm model row for one video of a subscribed channel. Each realmGet$/realmSet$ pair reads or
 * writes the public field of the same name, and that is how the Realm proxy interface it
 * implements reaches the stored values.
 */
package com.renmeren.rosetube.database;

import io.realm.RealmObject;
import io.realm.YouTubeVideoMRealmProxyInterface;

/**
 * Realm-stored video of a subscribed channel. video holds the video's JSON bytes.
 */
public class YouTubeVideoM extends RealmObject implements YouTubeVideoMRealmProxyInterface {

    public String videoId;
    public String channelId;
    public String videoDate;
    /**
     * Raw bytes only; nothing here parses them, so whoever reads a row decodes the JSON itself.
     */
    public byte[] video;

    @Override
    public String realmGet$videoId() {
        return videoId;
    }

    @Override
    public void realmSet$videoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String realmGet$channelId() {
        return channelId;
    }

    @Override
    public void realmSet$channelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String realmGet$videoDate() {
        return videoDate;
    }

    @Override
    public void realmSet$videoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    @Override
    public byte[] realmGet$video() {
        return video;
    }

    @Override
    public void realmSet$video(byte[] video) {
        this.video = video;
    }
}
