package io.realm;

import com.renmeren.rosetube.database.YouTubeVideoM;

/**
 * Declares the ten getter and setter pairs Realm uses for a channel record. They cover text
 * details, image URLs and the subscriber count, which is held as a String. They also cover a
 * subscribed flag, the last visit time as a long, and a new-videos flag.
 */
public interface YouTubeChannelMRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$totalSubscribers();
    public void realmSet$totalSubscribers(String value);
    public String realmGet$bannerUrl();
    public void realmSet$bannerUrl(String value);
    public String realmGet$thumbnailNormalUrl();
    public void realmSet$thumbnailNormalUrl(String value);
    public boolean realmGet$isUserSubscribed();
    public void realmSet$isUserSubscribed(boolean value);
    public long realmGet$lastVisitTime();
    public void realmSet$lastVisitTime(long value);
    public boolean realmGet$newVideosSinceLastVisit();
    public void realmSet$newVideosSinceLastVisit(boolean value);
    /**
     * The list of videos is a RealmList, so it holds linked YouTubeVideoM objects rather than
     * copies of video ids.
     */
    public RealmList<YouTubeVideoM> realmGet$youTubeVideos();
    public void realmSet$youTubeVideos(RealmList<YouTubeVideoM> value);
}
