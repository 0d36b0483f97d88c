/*
 * Declares the getter and setter pairs Realm uses for a bookmark's four stored fields, including
 * raw video bytes and its playlist key.
 */
package io.realm;

public interface BookmarkRealmProxyInterface {
    public byte[] realmGet$youtube_video();
    public String realmGet$youtube_id();
    public int realmGet$order_index();
    public void realmSet$youtube_video(byte[] value);
    public void realmSet$youtube_id(String value);
    public void realmSet$order_index(int value);
    public void realmSet$playlist_prikey(String value);
    public String realmGet$playlist_prikey();
}
