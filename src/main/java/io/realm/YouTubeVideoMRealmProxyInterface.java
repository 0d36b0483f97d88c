/*
 * Declares the Realm accessor pairs for a video record's four fields: ids, the date as a String,
 * and raw video bytes.
 */
package io.realm;

public interface YouTubeVideoMRealmProxyInterface {
    public String realmGet$videoId();
    public void realmSet$videoId(String value);
    public String realmGet$channelId();
    public void realmSet$channelId(String value);
    public String realmGet$videoDate();
    public void realmSet$videoDate(String value);
    public byte[] realmGet$video();
    public void realmSet$video(byte[] value);
}
