/*
 * Plain, non-Realm holder for a playlist's key, name and sort position, the same three values
 * PlayListDb stores, without its bookmark list or change flag.
 */
package com.renmeren.rosetube.database.relam;

public class PlayListModel {

    public String prikey;
    public String playlist_name;
    public int order_index;

    public PlayListModel(String prikey, String playlist_name, int order_index) {
        this.prikey = prikey;
        this.playlist_name = playlist_name;
        this.order_index = order_index;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public int getOrder_index() {
        return order_index;
    }
}
