/*
 * Robolectric tests of BookmarksDb's local playlists, bookmarks, favorites and ordering, plus one
 * test of SubscriptionsDb reading channels from Realm. One test drives the UI end to end:
 * ChannelBrowserActivity rows, the add dialog and the playlist dialog, checking the toasts and
 * then reading the stored playlist through the async tasks. The other tests call the BookmarksDb
 * singleton directly and poll with StandInHost.waitFor wherever work runs asynchronously.
 */
package com.renmeren.rosetube.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.asynctask.BookMarkSelectGetAsyncTask;
import com.renmeren.rosetube.asynctask.BookmarkDeleteAsyncTask;
import com.renmeren.rosetube.businessobjects.YouTubeChannel;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.database.relam.Bookmark;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.database.relam.PlayListModel;
import com.renmeren.rosetube.ui.activity.ChannelBrowserActivity;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;
import com.renmeren.stubs.host.StandInHost;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksDbTest {

    /**
     * The singleton instance, taken once per test object; every test reads and writes through it.
     */
    private final BookmarksDb mDb = BookmarksDb.getInstance();

    private static YouTubeVideo video(String id) {
        YouTubeVideo video = new YouTubeVideo();
        video.setId(id);
        return video;
    }

    /**
     * Formats each bookmark as id@order_index, e.g. "c@0", so order and numbering are compared in
     * one list.
     */
    private static List<String> ids(PlayListDb playlist) {
        List<String> ids = new ArrayList<>();
        for (Bookmark bookmark : playlist.getBookmarkArrayList()) {
            ids.add(bookmark.getYoutube_id() + "@" + bookmark.order_index);
        }
        return ids;
    }

    /** The playlist icon of a row, then the playlist dialog: pick the only playlist, OK; the toast. */
    private static String offerToPlaylist(RecyclerView rows, int row) {
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_playlist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView playlists = dialog.findViewById(R.id.rv_play_list);
        // The list fills asynchronously; exactly one row is expected because only one playlist has
        // been made by then.
        StandInHost.waitFor(() -> playlists.getChildCount() == 1);
        playlists.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        // The latest toast tells whether the add was accepted or refused.
        return ShadowToast.getTextOfLatestToast();
    }

    // Job 5, logged out: a channel's video rows go into a new local playlist, then into the
    // existing one; a repeat is refused; the playlist reads back in order; deleting removes it.
    @Test
    public void loggedOut_rowsFillALocalPlaylist() {
        Context context = RuntimeEnvironment.getApplication();
        StandInHost host = StandInHost.start(context, false);
        try {
            Intent intent = new Intent(context, ChannelBrowserActivity.class).putExtra("ChannelID", "UCrtKitchen00000000003");
            ChannelBrowserActivity activity = Robolectric.buildActivity(ChannelBrowserActivity.class, intent).setup().get();
            RecyclerView rows = activity.findViewById(R.id.rv_list);
            // Rows load asynchronously, so the test waits for at least two before reading the
            // adapter.
            StandInHost.waitFor(() -> rows.getChildCount() >= 2);
            List<YouTubeVideo> videos = ((TubeAdapter) rows.getAdapter()).getArr();
            String first = videos.get(0).getId();
            String second = videos.get(1).getId();

            // With no local playlist yet, the icon is expected to open the add dialog, where the
            // typed name makes the first playlist holding row 0.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_playlist).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.edittext_add_first)).setText("Cooking");
            add.findViewById(R.id.tv_apply_btn).performClick();
            assertEquals(context.getString(R.string.success_insert_playlist), ShadowToast.getTextOfLatestToast());

            // With one playlist stored, row 1 goes through the playlist dialog; offering the same
            // row again must get the already-inserted toast.
            assertEquals(context.getString(R.string.success_insert_playlist), offerToPlaylist(rows, 1));
            assertEquals(context.getString(R.string.already_insert_playlist), offerToPlaylist(rows, 1));

            // Exactly one playlist should be stored, under the name typed into the dialog.
            List<PlayListDb> stored = mDb.getPlayListDb(false);
            assertEquals(1, stored.size());
            assertEquals("Cooking", stored.get(0).getPlaylist_name());
            List<YouTubeVideo> read = new ArrayList<>();
            // Bookmarks are read back asynchronously; order must follow row order, and the title
            // check shows the row's data was stored, not only its id.
            new BookMarkSelectGetAsyncTask(stored.get(0), read::addAll).executeInParallel();
            StandInHost.waitFor(() -> read.size() == 2);
            assertEquals(first, read.get(0).getId());
            assertEquals(second, read.get(1).getId());
            assertEquals(videos.get(1).getTitle(), read.get(1).getTitle());

            boolean[] deleted = {false};
            // The flag list pairs by index with stored: one true for its single playlist.
            BookmarkDeleteAsyncTask delete = new BookmarkDeleteAsyncTask(stored, new ArrayList<>(Arrays.asList(true)));
            delete.setListener(() -> deleted[0] = true);
            delete.executeInParallel();
            StandInHost.waitFor(() -> deleted[0]);
            assertTrue(mDb.getPlayListDb(true).isEmpty());
        } finally {
            // Stopped in finally, so a failed assertion still shuts the host down.
            host.stop();
        }
    }

    // Logged out, the favorite playlist answers through the link query; the second toggle deletes
    // the bookmark, which must also leave the playlist's list.
    @Test
    public void favoriteToggles_deletedBookmarkLeavesTheList() {
        YouTubeVideo video = video("v1");
        // Trace: without the favorite playlist setFavorite fails. Once that playlist exists, the
        // first call adds v1 (true) and the second removes it (false). The favorite list is then
        // empty, and getPlayListDb(false) stays empty, so it leaves the favorite playlist out.
        assertFalse(mDb.setFavorite(video));
        assertTrue(mDb.addPlayList(BookmarksDb.BOOKMARK_FAVORITE));
        assertTrue(mDb.setFavorite(video));
        assertTrue(mDb.isFavorite(null, video));
        assertFalse(mDb.isFavorite(null, video("v2")));
        assertFalse(mDb.setFavorite(video));
        assertFalse(mDb.isFavorite(null, video));
        assertTrue(mDb.getFavoriteDb().getBookmarkArrayList().isEmpty());
        assertTrue(mDb.getPlayListDb(false).isEmpty());
    }

    // Names stay unique on add and rename; the lists handed out are detached copies.
    @Test
    public void playlistNamesStayUnique_copiesAreDetached() {
        assertTrue(mDb.addPlayList("rock"));
        assertTrue(mDb.addPlayList("jazz"));
        assertFalse(mDb.addPlayList("rock"));
        // get(1) is jazz, the second added. Renaming this copy to rock and adding a bookmark to it
        // change nothing stored: the duplicate name is refused, and the stored jazz keeps an empty
        // list.
        PlayListDb jazz = mDb.getPlayListDb(false).get(1);
        jazz.playlist_name = "rock";
        jazz.getBookmarkArrayList().add(new Bookmark());
        assertFalse(mDb.modifyPlayList(jazz));
        assertNotNull(mDb.getPlayList("jazz"));
        assertTrue(mDb.getPlayList("jazz").getBookmarkArrayList().isEmpty());
        jazz.playlist_name = "blues";
        assertTrue(mDb.modifyPlayList(jazz));
        // Once renamed to a free name, blues is stored in jazz's place, after rock.
        List<PlayListDb> stored = mDb.getPlayListDb(true);
        assertEquals("rock", stored.get(0).getPlaylist_name());
        assertEquals("blues", stored.get(1).getPlaylist_name());
    }

    // After a delete, a new playlist takes an order_index no other one holds, so a rename by index
    // renames it alone; lookups that find nothing answer null or false.
    @Test
    public void orderIndexStaysUnique_missingRowsAreRefused() {
        for (String name : new String[]{"a", "b", "c"}) {
            assertTrue(mDb.addPlayList(name));
        }
        // Deleting b and then adding d checks that d gets an index c does not hold; the rename to
        // e then changes d alone, leaving a, c, e.
        mDb.deletePlayList(mDb.getPlayList("b"));
        assertTrue(mDb.addPlayList("d"));
        PlayListDb d = mDb.getPlayList("d");
        d.playlist_name = "e";
        assertTrue(mDb.modifyPlayList(d));
        List<String> names = new ArrayList<>();
        for (PlayListDb playlist : mDb.getPlayListDb(true)) {
            names.add(playlist.getPlaylist_name());
        }
        assertEquals(Arrays.asList("a", "c", "e"), names);

        // A missing key, a video in no favorite and a bookmark absent from a each give null or
        // false.
        assertEquals(null, mDb.getPlayListDb("no-such-key"));
        assertEquals(null, mDb.getFavoritePlayListDb(video("v1")));
        PlayListDb a = mDb.getPlayList("a");
        assertFalse(mDb.deleteBookMark(a, video("v1")));
        // remove acts on the current model's playlist, so the model is set to a; remove fails
        // until v1 is bookmarked there.
        mDb.setCurrentModel(new PlayListModel(a.prikey, "a", a.order_index));
        assertFalse(mDb.remove(video("v1")));
        assertTrue(mDb.addBookMark(a, video("v1")));
        assertTrue(mDb.remove(video("v1")));
    }

    // A new order is written by an async transaction; a removed video leaves the current playlist.
    @Test
    public void updateOrderRenumbers_removeLeavesThePlaylist() {
        mDb.addPlayList("mix");
        PlayListDb mix = mDb.getPlayList("mix");
        for (String id : new String[]{"a", "b", "c"}) {
            assertTrue(mDb.addBookMark(mix, video(id)));
        }
        mDb.setCurrentModel(new PlayListModel(mix.prikey, "mix", mix.order_index));
        // updateOrder writes in an async transaction, so the test polls until the indexes read
        // c@0, a@1, b@2.
        mDb.updateOrder(Arrays.asList(video("c"), video("a"), video("b")));
        StandInHost.waitFor(() -> ids(mDb.getPlayListDb(false).get(0)).equals(Arrays.asList("c@0", "a@1", "b@2")));
        // Removing a leaves c@0 and b@2: the remaining indexes are not renumbered.
        assertTrue(mDb.remove(video("a")));
        assertEquals(Arrays.asList("c@0", "b@2"), ids(mDb.getPlayListDb(false).get(0)));
    }

    @Test
    public void subscribedChannelsComeFromTheStore() throws Exception {
        // Two channels are written straight to Realm with only UC1 subscribed;
        // getSubscribedChannels must return UC1 alone, with its title.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        YouTubeChannelM kept = realm.createObject(YouTubeChannelM.class);
        kept.id = "UC1";
        kept.title = "One";
        kept.isUserSubscribed = true;
        realm.createObject(YouTubeChannelM.class).id = "UC2";
        realm.commitTransaction();
        realm.close();
        List<YouTubeChannel> channels = SubscriptionsDb.getSubscriptionsDb().getSubscribedChannels();
        assertEquals(1, channels.size());
        assertEquals("UC1", channels.get(0).getId());
        assertEquals("One", channels.get(0).getTitle());
    }
}
