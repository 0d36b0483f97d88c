/*
 * Realm model for a stored channel. Its public fields are paired with the realmGet$/realmSet$
 * accessors that its proxy interface declares, each reading or writing only its own field.
 * SubscriptionsDb keeps rows whose isUserSubscribed is true and copies out only id and title;
 * youTubeVideos links to the channel's YouTubeVideoM rows.
 */
package com.renmeren.rosetube.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.YouTubeChannelMRealmProxyInterface;

/**
 * Realm-stored channel, read by SubscriptionsDb. youTubeVideos links the channel's stored videos.
 */
public class YouTubeChannelM extends RealmObject implements YouTubeChannelMRealmProxyInterface {

    /**
     * Realm queries name these fields by their string names, so renaming one breaks queries such
     * as SubscriptionsDb's filter and changes the stored schema.
     */
    public String id;
    public String title;
    public String description;
    public String totalSubscribers;
    public String bannerUrl;
    public String thumbnailNormalUrl;
    /**
     * Only rows with this true are returned by SubscriptionsDb.getSubscribedChannels.
     */
    public boolean isUserSubscribed;
    public long lastVisitTime;
    public boolean newVideosSinceLastVisit;
    /**
     * Starts as an empty list, so a channel built in code has a non-null list before it is stored.
     */
    public RealmList<YouTubeVideoM> youTubeVideos = new RealmList<>();

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$totalSubscribers() {
        return totalSubscribers;
    }

    @Override
    public void realmSet$totalSubscribers(String totalSubscribers) {
        this.totalSubscribers = totalSubscribers;
    }

    @Override
    public String realmGet$bannerUrl() {
        return bannerUrl;
    }

    @Override
    public void realmSet$bannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    @Override
    public String realmGet$thumbnailNormalUrl() {
        return thumbnailNormalUrl;
    }

    @Override
    public void realmSet$thumbnailNormalUrl(String thumbnailNormalUrl) {
        this.thumbnailNormalUrl = thumbnailNormalUrl;
    }

    @Override
    public boolean realmGet$isUserSubscribed() {
        return isUserSubscribed;
    }

    /**
     * Setting this false drops the channel from getSubscribedChannels without deleting its row.
     */
    @Override
    public void realmSet$isUserSubscribed(boolean isUserSubscribed) {
        this.isUserSubscribed = isUserSubscribed;
    }

    @Override
    public long realmGet$lastVisitTime() {
        return lastVisitTime;
    }

    @Override
    public void realmSet$lastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    @Override
    public boolean realmGet$newVideosSinceLastVisit() {
        return newVideosSinceLastVisit;
    }

    @Override
    public void realmSet$newVideosSinceLastVisit(boolean newVideosSinceLastVisit) {
        this.newVideosSinceLastVisit = newVideosSinceLastVisit;
    }

    @Override
    public RealmList<YouTubeVideoM> realmGet$youTubeVideos() {
        return youTubeVideos;
    }

    /**
     * Swaps the list reference itself rather than copying into it, so passing null leaves
     * youTubeVideos null.
     */
    @Override
    public void realmSet$youTubeVideos(RealmList<YouTubeVideoM> youTubeVideos) {
        this.youTubeVideos = youTubeVideos;
    }
}
