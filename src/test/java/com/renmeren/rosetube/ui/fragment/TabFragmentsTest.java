package com.renmeren.rosetube.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.ui.activity.ChannelBrowserActivity;
import com.renmeren.rosetube.ui.activity.NewMainActivity;
import com.renmeren.rosetube.ui.adapter.BookmarkChildAdapter;
import com.renmeren.rosetube.ui.adapter.FeaturedAdapter;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

// A TV-sized screen, so that the rows of the horizontal lists are laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class TabFragmentsTest {
    private StandInHost mHost;
    private ActivityController<NewMainActivity> mController;
    private View mTab;
    private RecyclerView mRv;

    @After
    public void tearDown() {
        if (mController != null) mController.pause().stop().destroy();
        if (mHost != null) mHost.stop();
    }

    /** From the start, logged in, then the tab of that tab-bar item; waits for count rows. */
    private void openTab(int tabId, int count) {
        mHost = StandInHost.start(RuntimeEnvironment.getApplication(), true);
        mController = Robolectric.buildActivity(NewMainActivity.class).setup();
        StandInHost.idleFor(2000);
        if (tabId != R.id.ll_home) {
            mController.get().findViewById(tabId).performClick();
            StandInHost.idleFor(2000);
        }
        mTab = mController.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        mRv = mTab.findViewById(R.id.rv_list);
        waitRows(count);
    }

    /**
     * Waits with the main looper's clock running, so layout passes (and the paging that binding
     * the last row starts) happen meanwhile.
     */
    private static void waitFor(BooleanSupplier condition) {
        StandInHost.waitFor(() -> {
            StandInHost.idleFor(20);
            return condition.getAsBoolean();
        });
    }

    /** Waits for the first page of five videos, then scrolls to its end for the last one. */
    private static void waitPages(RecyclerView videos) {
        waitFor(() -> videos.getAdapter().getItemCount() >= 5);
        videos.scrollToPosition(4);
        waitFor(() -> videos.getAdapter().getItemCount() == 6);
    }

    private void waitRows(int count) {
        waitFor(() -> mRv.getAdapter().getItemCount() == count);
        StandInHost.idleFor(100);
    }

    private void click(int id) {
        mTab.findViewById(id).performClick();
        StandInHost.idleFor(100);
    }

    private View row(int position) {
        return mRv.getLayoutManager().findViewByPosition(position);
    }

    /** The text of a view in the row at position, or null while the row is not laid out. */
    private String rowText(int position, int id) {
        View row = row(position);
        return row == null ? null : text(row, id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (YouTubeVideo video : ((TubeAdapter) rv.getAdapter()).getArr()) ids.add(video.getId());
        return ids;
    }

    private Intent nextStarted() {
        return shadowOf(mController.get()).getNextStartedActivity();
    }

    private static Dialog confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_button_first).performClick();
        return dialog;
    }

    // job 3: the menu, then the tracks of its first playlist; reset loads them again
    @Test
    public void homeListsTheFirstPlaylistsTracks() {
        openTab(R.id.ll_home, 6);
        List<String> picks = Arrays.asList("rtA01000000", "rtC01000000", "rtK01000000", "rtT01000000", "rtA02000000", "rtC02000000");
        assertEquals(picks, ids(mRv));
        mTab.findViewById(R.id.tv_reset).performClick();
        assertEquals(View.VISIBLE, mTab.findViewById(R.id.pb_loading).getVisibility());
        waitFor(() -> mTab.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(picks, ids(mRv));
    }

    // job 4: history after more than one character; a search shows its results (two pages) and
    // then stands in the history, where picking it fills the box; a blank search does nothing
    @Test
    public void searchShowsResultsThenStandsInTheHistory() {
        openTab(R.id.ll_home, 6);
        EditText box = mTab.findViewById(R.id.et_search);
        RecyclerView history = mTab.findViewById(R.id.rv_search_history_list);
        box.setText("c");
        assertEquals(View.GONE, history.getVisibility());
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(nextStarted());

        box.setText("city beats");
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(0, history.getAdapter().getItemCount());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ChannelBrowserActivity results = Robolectric.buildActivity(ChannelBrowserActivity.class, nextStarted()).setup().get();
        RecyclerView videos = results.findViewById(R.id.rv_list);
        waitPages(videos);
        assertEquals(Arrays.asList("rtC01000000", "rtC02000000", "rtC03000000", "rtC04000000", "rtC05000000", "rtC06000000"), ids(videos));
        assertEquals("city beats", text(results.findViewById(android.R.id.content), R.id.tv_header));

        box.setText("");
        assertEquals(View.GONE, history.getVisibility());
        box.setText("ci");
        StandInHost.idleFor(100);
        assertEquals(1, history.getAdapter().getItemCount());
        history.getChildAt(0).performClick();
        assertEquals("city beats", box.getText().toString());
    }

    // job 6: the country's first subject, a category's tracks, all-play, back to the categories
    @Test
    public void featuredGoesSubjectCategoryTracksAndBack() {
        openTab(R.id.ll_advice, 2);
        assertEquals("Music", text(mTab, R.id.tv_sub_header));
        assertEquals(View.GONE, mTab.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, mTab.findViewById(R.id.tv_all_play).getVisibility());
        assertEquals("Dance", text(row(1), R.id.tv_bookmark_nm));
        assertEquals("4 videos", text(row(1), R.id.tv_bookmark_cnt));

        row(1).performClick();
        assertEquals(View.VISIBLE, mTab.findViewById(R.id.iv_back).getVisibility());
        waitFor(() -> mRv.getAdapter() instanceof TubeAdapter);
        assertEquals(Arrays.asList("rtC01000000", "rtC02000000", "rtC03000000", "rtC04000000"), ids(mRv));
        click(R.id.tv_all_play);
        assertEquals(4, mHost.player.lastTracks.size());
        assertEquals(0, mHost.player.lastShuffle);

        click(R.id.iv_back);
        assertTrue(mRv.getAdapter() instanceof FeaturedAdapter);
        assertEquals(View.GONE, mTab.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, mTab.findViewById(R.id.tv_all_play).getVisibility());

        // A reset that answers no subjects (a country without any) keeps the earlier ones.
        SharedPrefManager.setSubjectCountryCode(mController.get(), "99");
        click(R.id.tv_reset);
        waitFor(() -> mTab.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals("Music", text(mTab, R.id.tv_sub_header));
        assertEquals(2, mRv.getAdapter().getItemCount());
    }

    // job 7: the channels; one opens (its videos, both pages); unsubscribing by the row button and
    // by the option key, each through the dialog; row clicks follow the list that is left; the
    // empty state once none is left
    @Test
    public void subscribeListsOpensAndUnsubscribesToEmpty() {
        openTab(R.id.ll_subscribe, 2);
        assertEquals("Garden Acoustic", text(row(0), R.id.tv_channel_nm));
        row(0).performClick();
        Intent channel = nextStarted();
        assertEquals("UCrtAcoustic0000000001", channel.getStringExtra("ChannelID"));
        ChannelBrowserActivity browser = Robolectric.buildActivity(ChannelBrowserActivity.class, channel).setup().get();
        RecyclerView videos = browser.findViewById(R.id.rv_list);
        waitPages(videos);
        assertEquals("rtA06000000", ids(videos).get(5));

        row(0).findViewById(R.id.tv_subscribe).performClick();
        assertEquals("Unsubscribe from this channel?", ((TextView) confirmDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        waitRows(1);
        row(0).performClick();
        assertEquals("UCrtKitchen00000000003", nextStarted().getStringExtra("ChannelID"));
        assertEquals(View.GONE, mTab.findViewById(R.id.tv_empty).getVisibility());

        row(0).requestFocus();
        mController.get().sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        StandInHost.idleFor(100);
        confirmDialog();
        waitFor(() -> mTab.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mRv.getVisibility());
    }

    // job 8: playlists (favorites first), play all, open one and delete a track, back; add,
    // rename and delete a playlist, each shown once the server answered; favorites can't be picked
    @Test
    public void bookmarkPlaylistsTracksAddRenameDelete() {
        openTab(R.id.ll_bookmark, 3);
        assertEquals("favorite", text(row(0), R.id.tv_bookmark_nm));
        assertEquals("Evening", text(row(1), R.id.tv_bookmark_nm));
        row(1).findViewById(R.id.iv_all_play).performClick();
        waitFor(() -> mHost.player.count == 1);
        assertEquals(3, mHost.player.lastTracks.size());

        row(1).performClick();
        waitFor(() -> mRv.getAdapter() instanceof BookmarkChildAdapter);
        StandInHost.idleFor(100);
        assertEquals("Evening", text(mTab, R.id.tv_sub_header));
        assertEquals(View.VISIBLE, mTab.findViewById(R.id.ll_bookmark_child).getVisibility());
        click(R.id.tv_bookmark_child_delete);
        row(0).findViewById(R.id.iv_dim).performClick();
        StandInHost.idleFor(100);
        click(R.id.tv_confirm);
        confirmDialog();
        waitRows(2);
        click(R.id.iv_back);
        waitFor(() -> "2 videos".equals(rowText(1, R.id.tv_bookmark_cnt)));

        click(R.id.tv_youtube_add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edittext_add_first)).setText("Road");
        add.findViewById(R.id.tv_apply_btn).performClick();
        waitRows(4);
        assertEquals("Road", text(row(3), R.id.tv_bookmark_nm));
        // An empty playlist shows the placeholder, not a cover.
        assertEquals(View.INVISIBLE, row(3).findViewById(R.id.iv_youtube_thumb).getVisibility());

        click(R.id.tv_youtube_modify);
        row(0).performClick();
        assertEquals("Favorites cannot be changed", ShadowToast.getTextOfLatestToast());
        row(3).performClick();
        click(R.id.tv_confirm);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edittext_add_first);
        assertEquals("Road", name.getText().toString());
        name.setText("Drive");
        rename.findViewById(R.id.tv_apply_btn).performClick();
        waitFor(() -> "Drive".equals(rowText(3, R.id.tv_bookmark_nm)));

        click(R.id.tv_youtube_delete);
        row(3).performClick();
        click(R.id.tv_confirm);
        confirmDialog();
        waitRows(3);
        assertEquals(View.VISIBLE, mTab.findViewById(R.id.ll_bookmark_state).getVisibility());

        // A refused request keeps the dialog open with the name and says so.
        click(R.id.tv_youtube_add);
        Dialog failing = ShadowDialog.getLatestDialog();
        ((EditText) failing.findViewById(R.id.edittext_add_first)).setText("Trip");
        // Enter in the field, on a device without Bluetooth.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        failing.findViewById(R.id.edittext_add_first).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        setShared(RoseWareSharedProvider.KEY_ACCESS_KEY, "expired");
        failing.findViewById(R.id.tv_apply_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("Could not make the playlist"));
        assertTrue(failing.isShowing());
        // Logged out on the device meanwhile, the tab's own listener sends the entered name.
        setShared(RoseWareSharedProvider.KEY_ACCESS_KEY, StandInHost.ACCESS_KEY);
        setShared(RoseWareSharedProvider.KEY_LOGIN, "false");
        failing.findViewById(R.id.tv_apply_btn).performClick();
        setShared(RoseWareSharedProvider.KEY_LOGIN, "true");
        waitFor(() -> "Trip".equals(rowText(3, R.id.tv_bookmark_nm)));
    }

    /** A value of the device's shared provider, as the device sets it. */
    private static void setShared(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.parse("content://" + RoseWareSharedProvider.AUTHORITY + "/" + key), values, null, null);
    }
}
