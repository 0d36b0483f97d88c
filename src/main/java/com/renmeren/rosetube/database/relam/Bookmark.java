/*
 * Persists one YouTube video entry in Realm: the video id, its raw bytes, a sort position and the
 * key of the playlist it belongs to. Each field has a realmGet$/realmSet$ pair from
 * BookmarkRealmProxyInterface that reads or writes the field directly.
 */
package com.renmeren.rosetube.database.relam;

import io.realm.BookmarkRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Bookmark extends RealmObject implements BookmarkRealmProxyInterface {

    public String youtube_id;
    public byte[] youtube_video;
    public int order_index;
    public String playlist_prikey;

    /**
     * The object context is injected only when this instance is a RealmObjectProxy; a plain
     * instance skips the step.
     */
    public Bookmark() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$ rather than the field, so a proxy subclass that overrides the
     * accessor supplies the value.
     */
    public String getYoutube_id() {
        return realmGet$youtube_id();
    }

    @Override
    public int realmGet$order_index() {
        return order_index;
    }

    @Override
    public String realmGet$playlist_prikey() {
        return playlist_prikey;
    }

    @Override
    public String realmGet$youtube_id() {
        return youtube_id;
    }

    @Override
    public byte[] realmGet$youtube_video() {
        return youtube_video;
    }

    @Override
    public void realmSet$order_index(int order_index) {
        this.order_index = order_index;
    }

    @Override
    public void realmSet$playlist_prikey(String playlist_prikey) {
        this.playlist_prikey = playlist_prikey;
    }

    @Override
    public void realmSet$youtube_id(String youtube_id) {
        this.youtube_id = youtube_id;
    }

    @Override
    public void realmSet$youtube_video(byte[] youtube_video) {
        this.youtube_video = youtube_video;
    }

}
