package io.realm;

import com.renmeren.rosetube.database.relam.Bookmark;

/**
 * Declares the Realm accessor pairs for a playlist record's five fields: name, order index, key,
 * isChange flag, and a RealmList that links Bookmark objects to the playlist.
 */
public interface PlayListDbRealmProxyInterface {
    public String realmGet$playlist_name();
    public int realmGet$order_index();
    public String realmGet$prikey();
    public void realmSet$playlist_name(String value);
    public void realmSet$order_index(int value);
    public void realmSet$prikey(String value);
    public RealmList<Bookmark> realmGet$bookmarkArrayList();
    public void realmSet$bookmarkArrayList(RealmList<Bookmark> value);
    public boolean realmGet$isChange();
    public void realmSet$isChange(boolean value);
}
