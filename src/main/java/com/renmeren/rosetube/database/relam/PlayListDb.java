/*
 * Persists a playlist in Realm, keyed by prikey, with a display name, a sort position, a change
 * flag and an owned RealmList of Bookmark entries. The public getters go through the realmGet$
 * accessors, which here simply return the fields.
 */
package com.renmeren.rosetube.database.relam;

import io.realm.PlayListDbRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class PlayListDb extends RealmObject implements PlayListDbRealmProxyInterface {

    /**
     * Realm allows only one PlayListDb per prikey value, so this key identifies the playlist.
     */
    @PrimaryKey
    public String prikey;

    public String playlist_name;
    public int order_index;
    public boolean isChange;
    /**
     * The name matches RealmFieldName.PlayListField.PLAYLIST_BOOKMARK. The constructor fills it
     * with an empty list, so a fresh instance never holds null here.
     */
    public RealmList<Bookmark> bookmarkArrayList;

    public PlayListDb() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs after context injection and goes through the setter, so a proxy's override of
        // realmSet$ handles the assignment when one exists. A plain instance gets an empty
        // unmanaged list.
        realmSet$bookmarkArrayList(new RealmList<>());
    }

    public String getPlaylist_name() {
        return realmGet$playlist_name();
    }

    public int getOrder_index() {
        return realmGet$order_index();
    }

    public RealmList<Bookmark> getBookmarkArrayList() { return realmGet$bookmarkArrayList(); }

    @Override
    public RealmList<Bookmark> realmGet$bookmarkArrayList() {
        return bookmarkArrayList;
    }

    @Override
    public boolean realmGet$isChange() {
        return isChange;
    }

    @Override
    public int realmGet$order_index() {
        return order_index;
    }

    @Override
    public String realmGet$playlist_name() {
        return playlist_name;
    }

    @Override
    public String realmGet$prikey() {
        return prikey;
    }

    @Override
    public void realmSet$bookmarkArrayList(RealmList<Bookmark> bookmarkArrayList) {
        this.bookmarkArrayList = bookmarkArrayList;
    }

    @Override
    public void realmSet$isChange(boolean isChange) {
        this.isChange = isChange;
    }

    @Override
    public void realmSet$order_index(int order_index) {
        this.order_index = order_index;
    }

    @Override
    public void realmSet$playlist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    @Override
    public void realmSet$prikey(String prikey) {
        this.prikey = prikey;
    }
}
