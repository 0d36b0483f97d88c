/*
 * Stores playlists and their bookmarked videos in Realm through one shared instance. Each method
 * opens the default Realm on the calling thread, queries PlayListDb or Bookmark rows, writes
 * inside a transaction and then closes it. Reads return copyFromRealm copies so the results
 * outlive the close. Playlists are matched by prikey, by name, or by name plus order_index, and
 * bookmarks point to their playlist through playlist_prikey. The favorites list is an ordinary
 * playlist picked out by its name. isBookmarked, remove and updateOrder act on the playlist given
 * to setCurrentModel, so that call must come first.
 */
package com.renmeren.rosetube.database;

import android.content.Context;

import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.database.relam.Bookmark;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.database.relam.PlayListModel;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.IOException;

import java.util.ArrayList;
import java.util.List;

public class BookmarksDb {

    /**
     * Created lazily by getInstance; volatile so every thread sees the finished instance.
     */
    private static volatile BookmarksDb bookmarksDb = null;
    /**
     * Name that marks the favorites playlist; queries include or exclude it by this name.
     */
    public static String BOOKMARK_FAVORITE = "favorite";

    /**
     * Playlist used by isBookmarked, remove and updateOrder; while it is null they return false or
     * do nothing.
     */
    private PlayListModel mCurrentPlayListModel;
    /**
     * Listeners notified by onUpdated; addListener keeps each one only once.
     */
    private List<BookmarksDbListener> listeners = new ArrayList<>();
    /**
     * Static, so one flag is shared by every caller; onUpdated sets it and setHasUpdated resets
     * it.
     */
    private static boolean hasUpdated = false;

    /**
     * Synchronized so two threads cannot each create their own instance.
     */
    public static synchronized BookmarksDb getInstance() {
        if (bookmarksDb == null) {
            bookmarksDb = new BookmarksDb();
        }
        return bookmarksDb;
    }

    public void setCurrentModel(PlayListModel model) {
        mCurrentPlayListModel = model;
    }

    /**
     * With true, every playlist is returned; with false, the favorites playlist is left out. Both
     * are sorted by order_index ascending and returned as detached copies, or null if the query
     * throws IOException.
     */
    public List<PlayListDb> getPlayListDb(boolean isFavorite) {
        Realm realm = Realm.getDefaultInstance();
        List<PlayListDb> result = null;
        try {
            if (isFavorite) {
                result = realm.copyFromRealm(realm.where(PlayListDb.class)
                        .findAll()
                        .sort("order_index", Sort.ASCENDING));
            } else {
                result = realm.copyFromRealm(realm.where(PlayListDb.class)
                        .notEqualTo("playlist_name", BOOKMARK_FAVORITE)
                        .findAll()
                        .sort("order_index", Sort.ASCENDING));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return result;
    }

    /**
     * Returns a copy of the favorites playlist with the lowest order_index, or null when none
     * exists or the query fails.
     */
    public PlayListDb getFavoriteDb() {
        Realm realm = Realm.getDefaultInstance();
        List<PlayListDb> result = null;

        try {
            result = realm.copyFromRealm(realm.where(PlayListDb.class)
                    .equalTo("playlist_name", BOOKMARK_FAVORITE)
                    .findAll()
                    .sort("order_index", Sort.ASCENDING));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    /**
     * Looks the playlist up by its primary key prikey.
     */
    public PlayListDb getPlayListDb(String key) {
        Realm realm = Realm.getDefaultInstance();
        PlayListDb result = null;
        try {
            result = realm.where(PlayListDb.class)
                    .equalTo("prikey", key)
                    .findFirst();
            // null when no playlist has this key; copyFromRealm refuses null.
            if (result != null) result = realm.copyFromRealm(result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return result;
    }

    /**
     * Finds the favorites playlist and, if it exists, adds the video to it via addBookMark, which
     * skips videos already present. The returned copy is taken before the add, so its bookmark
     * list does not include the new video.
     */
    public PlayListDb getFavoritePlayListDb(YouTubeVideo youTubeVideo) {
        Realm realm = Realm.getDefaultInstance();
        PlayListDb result = null;
        try {
            result = realm.where(PlayListDb.class)
                    .equalTo("playlist_name", BOOKMARK_FAVORITE)
                    .findFirst();
            if (result != null) result = realm.copyFromRealm(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            getInstance().addBookMark(result, youTubeVideo);
        }
        // Closed only after addBookMark, which opens and closes its own reference on this thread.
        realm.close();
        return result;
    }

    /**
     * Returns the first playlist with this name, or null.
     */
    public PlayListDb getPlayList(String pPlayListName){

        PlayListDb result = null;

        Realm realm = Realm.getDefaultInstance();

        try {
            result = realm.where(PlayListDb.class).equalTo("playlist_name", pPlayListName).findFirst();
            // A detached copy, so the playlist stays readable after realm.close().
            if (result != null) result = realm.copyFromRealm(result);
        } catch (IOException e){
            e.printStackTrace();
        }


        realm.close();

        return result;
    }



    /**
     * Returns false without writing when checkPlayList rejects the name. Otherwise it creates the
     * playlist and returns true.
     */
    public boolean addPlayList(String playListName) {

        if (checkPlayList(playListName)) {
            // 같은 이름에 다른 키를 가진 PlayList 가 없을 때 추가 생성 한다.

            Realm realm = Realm.getDefaultInstance();
            try {

                RealmResults<PlayListDb> results = realm.where(PlayListDb.class).findAll();

                // The new order_index is one past the highest in use, so it stays unique after a
                // delete: with playlists at 1, 2 and 4 it is 5. The first playlist gets 1.
                int order_index = results.size() == 0 ? 1 : results.sort("order_index", Sort.DESCENDING).get(0).order_index+1;
                realm.beginTransaction();

                long currenttime = System.currentTimeMillis();
                // The primary key joins order_index and the creation time in milliseconds, for
                // example "5_" followed by the millis for order_index 5. createObject with a
                // primary key has to run inside the open transaction.
                PlayListDb playListDb = realm.createObject(PlayListDb.class, order_index+"_"+currenttime);
                playListDb.order_index = order_index;
                playListDb.playlist_name = playListName;

                realm.commitTransaction();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        } else {
            // 같은 이름에 다른 키를 가진 PlayList 가 생성 되어 있을 때 추가 하지 않는다.
            return false;
        }

        return true;
    }

    /**
     * Returns false when exactly one playlist already uses the name or when the query throws, and
     * true otherwise, for example for a new name with zero matches. The Realm is closed on both
     * paths.
     */
    private boolean checkPlayList(String playListName) {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<PlayListDb> checkResult = null;
        try {
            checkResult = realm.where(PlayListDb.class)
                    .equalTo("playlist_name", playListName)
                    .findAll()
                    .sort("order_index", Sort.DESCENDING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (checkResult == null) {
            realm.close();
            return false;
        } else {
            boolean exists = checkResult.size() == 1;
            realm.close();
            if (exists) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sets isChange on the playlist matched by both name and order_index. Nothing is written when
     * there is no match; the early return still closes the Realm through finally.
     */
    public void selectPlayList(String currentPlayListName, int order_index, boolean isChange) {

        Realm realm = Realm.getDefaultInstance();
        try {
            PlayListDb results = realm.where(PlayListDb.class)
                    .equalTo("playlist_name", currentPlayListName)
                    .equalTo("order_index", order_index)
                    .findFirst();
            if (results == null) return;

            realm.beginTransaction();
            results.isChange = isChange;
            realm.commitTransaction();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * Renames the playlist whose order_index equals item's, so order_index serves as its identity
     * here. The new name must pass checkPlayList. The Realm is opened before that check and closed
     * in both branches.
     */
    public boolean modifyPlayList(PlayListDb item) {
        boolean result = true;

        Realm realm = Realm.getDefaultInstance();

        if (checkPlayList(item.getPlaylist_name())) {
            // 같은 이름에 다른 키를 가진 PlayList 가 없을 때 변경한다.
            try {
                PlayListDb results = realm.where(PlayListDb.class)
                        .equalTo("order_index",item.order_index)
                        .findFirst();
                // The return inside try still runs finally, so the Realm is closed.
                if (results == null) return false;
                realm.beginTransaction();
                results.playlist_name = item.playlist_name;
                realm.commitTransaction();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        } else {
            // 같은 이름에 다른 키를 가진 PlayList 가 있을 때 변경 하지 않는다.
            realm.close();
            result = false;
        }

        return result;
    }

    /**
     * Deletes the playlist matched by both name and order_index; nothing happens when none
     * matches.
     */
    public void deletePlayList(PlayListDb item) {

        Realm realm = Realm.getDefaultInstance();

        try {
            PlayListDb results  = realm.where(PlayListDb.class)
                    .equalTo("playlist_name", item.playlist_name)
                    .equalTo("order_index", item.order_index)
                    .findFirst();
            if (results == null) return;
            realm.beginTransaction();

            results.deleteFromRealm();

            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * Toggles the video in the favorites playlist. It returns true only when the video was added,
     * and false when it was removed or the add was refused.
     */
    public boolean setFavorite(YouTubeVideo video) {
        PlayListDb result = null;
        Realm realm = Realm.getDefaultInstance();
        try {
            // A query on the linked field bookmarkArrayList.youtube_id matches a playlist holding
            // any bookmark with that id.
            result = realm.where(PlayListDb.class)
                    .equalTo("bookmarkArrayList.youtube_id", video.getId())
                    .equalTo("playlist_name", BOOKMARK_FAVORITE)
                    .findFirst();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result == null) {
            // A managed object, not a copy. It stays valid while addBookMark reads its bookmarks
            // and prikey because this Realm is closed only afterwards.
            PlayListDb favoritePlayList = realm.where(PlayListDb.class)
                    .equalTo("playlist_name", BOOKMARK_FAVORITE)
                    .findFirst();
            boolean success = getInstance().addBookMark(favoritePlayList, video);
            realm.close();
            return success;
        } else {
            // The bookmark is identified by video id together with the favorites playlist's
            // prikey, so the same video in other playlists is untouched.
            Bookmark bookmark = realm.where(Bookmark.class)
                    .equalTo("youtube_id", video.getId())
                    .equalTo("playlist_prikey", result.prikey)
                    .findFirst();

            realm.beginTransaction();
            bookmark.deleteFromRealm();
            realm.commitTransaction();
            realm.close();
            return false;
        }

    }

    /**
     * True when the favorites playlist holds a bookmark with the video's id.
     */
    public boolean isFavorite(Context context, YouTubeVideo video) {
        // 즐겨찾기 여부 확인.
        PlayListDb result = null;
        Realm realm = Realm.getDefaultInstance();
        try {
            result = realm.where(PlayListDb.class)
                    .equalTo("bookmarkArrayList.youtube_id", video.getId())
                    .equalTo("playlist_name", BOOKMARK_FAVORITE)
                    .findFirst();
        } catch (IOException e) {
            e.printStackTrace();
        }
        realm.close();
        return result != null;
    }

    /**
     * Appends the video as a new bookmark. It returns false for a null playlist, a failed check
     * query, or a video already in the playlist matched by name and order_index.
     */
    public boolean addBookMark(PlayListDb selectPlayList, YouTubeVideo video){

        if (selectPlayList == null) {
            return false;
        }

        int order_index = 0;

        Realm realm = Realm.getDefaultInstance();

        // 선택한 PlayList 에 이미 저장 되어 있는지 확인 한다.
        RealmResults<PlayListDb> checkResult = null;
        try {
            checkResult = realm.where(PlayListDb.class)
                    .equalTo("bookmarkArrayList.youtube_id", video.getId())
                    .equalTo("playlist_name", selectPlayList.getPlaylist_name())
                    .equalTo("order_index", selectPlayList.getOrder_index())
                    .findAll()
                    .sort("order_index", Sort.DESCENDING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (checkResult == null) {
            realm.close();
            return false;
        } else {
            if (checkResult.size() > 0) {
                realm.close();
                return false;
            }
        }

        Gson gson = new Gson();

        // Position of the last bookmark in the list, or 0 for an empty list.
        int lastIndex = selectPlayList.getBookmarkArrayList().size() == 0 ? 0 : selectPlayList.getBookmarkArrayList().size() - 1;

        if (selectPlayList.getBookmarkArrayList().size() != 0) {
            // The new order_index is the last bookmark's order_index plus 1: with bookmarks at 0,
            // 1 and 2 the new one gets 3. An empty playlist keeps 0.
            order_index = selectPlayList.getBookmarkArrayList().get(lastIndex).order_index+1;
        }

        try {
            realm.beginTransaction();

            Bookmark bookmark = realm.createObject(Bookmark.class);
            bookmark.playlist_prikey = selectPlayList.prikey;
            bookmark.youtube_id = video.getId();
            bookmark.order_index = order_index;
            // The whole video is stored as Gson JSON bytes in the platform default charset; the
            // select tasks decode them with new String and Gson.
            bookmark.youtube_video = gson.toJson(video).getBytes();

            // The playlist is fetched again inside the transaction because selectPlayList can be a
            // detached copy (getFavoritePlayListDb passes one), which cannot be written. The
            // managed row is marked changed and gets the bookmark appended.
            PlayListDb results = realm.where(PlayListDb.class)
                    .equalTo("playlist_name", selectPlayList.getPlaylist_name())
                    .findFirst();

            results.isChange = true;
            results.bookmarkArrayList.add(bookmark);

            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return true;
    }

    /**
     * True when the current playlist, matched by name and order_index, holds a bookmark with the
     * video's id.
     */
    public boolean isBookmarked(YouTubeVideo video) {
        if (mCurrentPlayListModel == null) {
            return false;
        }

        Realm realm = Realm.getDefaultInstance();

        int total = 0;

        try {
            PlayListDb results = realm.where(PlayListDb.class)
                    .equalTo("bookmarkArrayList.youtube_id", video.getId())
                    .equalTo("playlist_name", mCurrentPlayListModel.getPlaylist_name())
                    .equalTo("order_index", mCurrentPlayListModel.getOrder_index())
                    .findFirst();

            // Any match has at least the bookmark that satisfied the query, so total is nonzero
            // exactly when the video is found.
            if (results == null) {
                total = 0;
            } else {
                total = results.bookmarkArrayList.size();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return total != 0;
    }

    /**
     * Deletes the video's bookmark from the given playlist, matched by id and playlist_prikey, and
     * returns true once it is deleted.
     */
    public boolean deleteBookMark(PlayListDb playlist, YouTubeVideo video){

        Realm realm = Realm.getDefaultInstance();

        try {
            Bookmark results = realm.where(Bookmark.class)
                    .equalTo("youtube_id",video.getId())
                    .equalTo("playlist_prikey",playlist.prikey)
                    .findFirst();
            // Not in this playlist: nothing is deleted.
            if (results == null) return false;

            realm.beginTransaction();
            results.deleteFromRealm();
            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return true;
    }

    /**
     * Like deleteBookMark, but for the playlist set by setCurrentModel.
     */
    public boolean remove(YouTubeVideo video) {

        if (mCurrentPlayListModel == null) {
            return false;
        }

        Realm realm = Realm.getDefaultInstance();

        try {
            Bookmark results = realm.where(Bookmark.class)
                    .equalTo("youtube_id",video.getId())
                    .equalTo("playlist_prikey",mCurrentPlayListModel.prikey)
                    .findFirst();
            // Not in the current playlist: nothing is deleted.
            if (results == null) return false;

            realm.beginTransaction();
            results.deleteFromRealm();
            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return true;
    }

    /**
     * Reports whether the default Realm on the calling thread is inside a transaction. It holds
     * its own reference only for the check.
     */
    public boolean isTransaction() {
        Realm realm = Realm.getDefaultInstance();
        boolean isTransact = realm.isInTransaction();
        realm.close();
        return isTransact;
    }

    /**
     * Gives each bookmark the position of its video in the list as order_index and replaces the
     * playlist's bookmark list in that order. For [C, A, B], C gets 0, A 1 and B 2. Afterwards the
     * list holds only the bookmarks of the given videos.
     */
    public void updateOrder(List<YouTubeVideo> videos) {

        if (mCurrentPlayListModel == null) {
            return;
        }

        // The playlist is taken at call time, so a later setCurrentModel does not change it.
        final PlayListModel model = mCurrentPlayListModel;
        Realm realm = Realm.getDefaultInstance();

        try {
            // The transaction runs later on a background thread with its own Realm. Per Realm's
            // rules, the calling thread needs a Looper.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    // PlayList Bookmark 배열 업데이트
                    PlayListDb currentPlayList = realm.where(PlayListDb .class)
                            .equalTo("playlist_name", model.getPlaylist_name())
                            .equalTo("order_index",model.getOrder_index())
                            .findFirst();

                    int cnt = 0;
                    RealmList<Bookmark> tempBookmakrArr = new RealmList<>();
                    for (YouTubeVideo video : videos) {
                        // 순서가 바뀌면서 바뀐 VideoArr을 저장한다.
                        Bookmark results = realm.where(Bookmark.class)
                                .equalTo("youtube_id", video.getId())
                                .equalTo("playlist_prikey", model.prikey)
                                .findFirst();

                        // 순서대로 Index 번호를 주기 위해 Loop cnt 증가
                        results.order_index = cnt;

                        // Arraylist 에 대입 한다.
                        tempBookmakrArr.add(results);
                        cnt++;
                    }
                    currentPlayList.bookmarkArrayList = tempBookmakrArr;
                }
            });

        } finally {
            // Closes the caller's instance right after scheduling; the transaction works on the
            // Realm passed to execute.
            realm.close();
        }
    }

    /**
     * contains uses equals, so a listener already registered is not added again.
     */
    public void addListener(BookmarksDbListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sets the shared flag first, then notifies listeners in the order they were added.
     */
    private void onUpdated() {

        hasUpdated = true;

        for (BookmarksDbListener listener : listeners) {
            listener.onBookmarksDbUpdated();
        }
    }

    public interface BookmarksDbListener {
        void onBookmarksDbUpdated();
    }

    /**
     * Lets callers check whether an update was reported since the flag was last reset.
     */
    public static boolean isHasUpdated() {
        return hasUpdated;
    }

    public static void setHasUpdated(boolean hasUpdated) {
        BookmarksDb.hasUpdated = hasUpdated;
    }

}
