/*
 * String names of Bookmark and PlayListDb fields. Both order-index constants equal order_index
 * because each class declares a field with that name.
 */
package com.renmeren.rosetube.database.relam;

public class RealmFieldName {
    public class BookMarkField {
        public static final String PRIKEY = "playlist_prikey";
        public static final String ORDER_INDEX = "order_index";
        public static final String YOUTUBE_ID = "youtube_id";
    }
    public class PlayListField {
        public static final String PLAYLIST_NAME = "playlist_name";
        public static final String PLAYLIST_ORDER_INDEX = "order_index";
        public static final String PLAYLIST_BOOKMARK = "bookmarkArrayList";
    }
}
