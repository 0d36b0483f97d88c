/*
 * Drives TubeViewHolder rows inside NewMainActivity on a 1920x1080 dp screen, with a StandInHost
 * providing the server and the player that the tests inspect. Tests that need the home tab call
 * startHome. It starts the host, sets up the activity, lets two seconds of looper time pass and
 * waits until the list shows more than one row. Row and dialog clicks are then followed by idle()
 * so posted work runs before mHost.player is checked. Server-side effects are read back through
 * RoseUserCall in videoIds. The last two tests need no host: they call shortViewCount directly and
 * bind TubeAdapter rows by hand.
 */
package com.renmeren.rosetube.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.stubs.host.StandInHost;
import com.renmeren.rosetube.network.RoseUserCall;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseUserPlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;
import com.renmeren.rosetube.ui.activity.NewMainActivity;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

// The set-top box's screen, so that the home tab shows several rows.
@Config(qualifiers = "w1920dp-h1080dp")
@RunWith(RobolectricTestRunner.class)
public class TubeViewHolderTest {

    /**
     * Set only by startHome, so tests that never call it leave it null, which is why tearDown
     * checks it.
     */
    private StandInHost mHost;

    @After
    public void tearDown() {
        if (mHost != null) mHost.stop();
    }

    /**
     * Runs the tasks queued on the main looper, such as work posted by click handlers, so the
     * player's counters are current when asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start, logged in: the home tab (the tracks of the first home playlist as rows). */
    private View startHome() {
        mHost = StandInHost.start(RuntimeEnvironment.getApplication(), true);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Gives start-up work two seconds of looper time before the fragment's view is read from
        // the container.
        StandInHost.idleFor(2000);
        View tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView rv = tab.findViewById(R.id.rv_list);
        // More than one child is needed because the tests below touch rows 0, 1 and 2.
        StandInHost.waitFor(() -> rv.getChildCount() > 1);
        return tab;
    }

    /**
     * Casts the found view to TextView, so an id of any other view type fails with a
     * ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // Jobs 3, 11, 12: a row plays its video and the now-playing line shows it; all-play and
    // shuffle-play hand over the list; the favorite flag goes along.
    @Test
    public void rowPlaysItsVideo_topMenuPlaysTheList() {
        View tab = startHome();
        RecyclerView rv = tab.findViewById(R.id.rv_list);
        // Row 0 holds the first track of the home playlist, rtA01000000, as the player asserts
        // below confirm.
        View row = rv.getChildAt(0);
        assertEquals("Morning guitar by the window", text(row, R.id.tv_artist_nm));
        assertEquals("3K views", text(row, R.id.tv_views));

        row.performClick();
        idle();
        // A single row click hands the player one track with type 15 and shuffle -1, unlike the 0
        // and 1 the top menu sends below.
        assertEquals(1, mHost.player.count);
        assertEquals(1, mHost.player.lastTracks.size());
        assertEquals("rtA01000000", mHost.player.lastTracks.get(0).id);
        assertEquals(15, mHost.player.lastType);
        assertEquals(-1, mHost.player.lastShuffle);
        // The now-playing line belongs to the tab, not the row, so it is read from tab.
        assertEquals("Morning guitar by the window", text(tab, R.id.tv_track_title));

        View allPlay = tab.findViewById(R.id.tv_all_play);
        allPlay.performClick();
        idle();
        // All six tracks of the home list go over: all-play sends shuffle 0 and shuffle-play sends
        // 1.
        assertEquals(6, mHost.player.lastTracks.size());
        assertEquals(0, mHost.player.lastShuffle);
        tab.findViewById(R.id.tv_shuffle_play).performClick();
        idle();
        assertEquals(6, mHost.player.lastTracks.size());
        assertEquals(1, mHost.player.lastShuffle);

        // The first track is in the user's favorites, the second is not; rows learn it once their
        // thumbnail request ends.
        StandInHost.waitFor(() -> {
            allPlay.performClick();
            idle();
            return mHost.player.lastTracks.get(0).isFavorite;
        });
        // The second home track is not among the favorites, so its flag is expected to stay false.
        assertFalse(mHost.player.lastTracks.get(1).isFavorite);
    }

    // Job 5, logged in: the playlist icon lists the server playlists without favorites; OK adds the
    // video to the picked one, "new playlist" makes one holding the video.
    @Test
    public void playlistIcon_addsToServerPlaylistOrNewOne() {
        RecyclerView rv = startHome().findViewById(R.id.rv_list);

        rv.getChildAt(0).findViewById(R.id.iv_playlist).performClick();
        // The dialog appears only after asynchronous work, so the test waits for it to exist and
        // show before reading it.
        StandInHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView lists = dialog.findViewById(R.id.rv_play_list);
        StandInHost.waitFor(() -> lists.getChildCount() > 0);
        // Two entries rather than three, because this dialog leaves out the favorites playlist.
        assertEquals(2, lists.getAdapter().getItemCount());
        assertEquals("Evening", text(lists.getChildAt(0), R.id.tv_playlist_nm));
        // A playlist must be picked before OK, and the add is confirmed by reading the server list
        // until it holds the row's video.
        lists.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        StandInHost.waitFor(() -> videoIds("Evening").contains("rtA01000000"));

        // The option key offers the focused row's video, whichever row was bound last.
        rv.getChildAt(2).requestFocus();
        // The option key arrives as a broadcast action. The wait tells the new dialog from the
        // first one only by identity.
        rv.getContext().sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        StandInHost.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog option = ShadowDialog.getLatestDialog();
        RecyclerView optionLists = option.findViewById(R.id.rv_play_list);
        StandInHost.waitFor(() -> optionLists.getChildCount() > 0);
        // Index 0 is again Evening, so rtK01000000, the video of the focused third row, should
        // join it.
        optionLists.getChildAt(0).performClick();
        option.findViewById(R.id.tv_ok).performClick();
        StandInHost.waitFor(() -> videoIds("Evening").contains("rtK01000000"));

        // Row 1's video, rtC01000000, goes into a new playlist created from this dialog's
        // add-playlist control.
        rv.getChildAt(1).findViewById(R.id.iv_playlist).performClick();
        StandInHost.waitFor(() -> ShadowDialog.getLatestDialog() != option);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_playlist).performClick();
        idle();
        // After idle() runs the click's posted work, the add dialog is the newest dialog.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edittext_add_first)).setText("Road trip");
        add.findViewById(R.id.tv_apply_btn).performClick();
        // Equality with a one-item list shows the new playlist holds exactly that video.
        StandInHost.waitFor(() -> videoIds("Road trip").equals(Arrays.asList("rtC01000000")));
    }

    /** The video ids of the user's server playlist of that title, asked through RoseUserCall. */
    private static List<String> videoIds(String title) {
        // The listener fills the list, and it is read only after done[0] turns true. A failed call
        // leaves the list empty instead of throwing.
        List<String> ids = new ArrayList<>();
        boolean[] done = {false};
        RoseUserCall.getUserTubePlayListCall(RuntimeEnvironment.getApplication(), false, new RoseUserCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response networkResponse) {
                for (RosePlaylistData playlist : ((RoseUserPlaylistData) networkResponse.body()).getPlaylists()) {
                    // Playlists with null tracks are skipped, so an empty playlist adds no ids
                    // instead of throwing a NullPointerException.
                    if (title.equals(playlist.getTitle()) && playlist.getTracks() != null) {
                        for (RoseYoutubeTrackData track : playlist.getTracks()) {
                            ids.add(new YouTubeVideo(track).getId());
                        }
                    }
                }
                done[0] = true;
            }

            @Override
            public void onFail() {
                done[0] = true;
            }
        });
        StandInHost.waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void shortViewCount_cutsToThousandsMillionsBillions() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("No views", TubeViewHolder.shortViewCount(context, 0));
        assertEquals("1 view", TubeViewHolder.shortViewCount(context, 1));
        assertEquals("999 views", TubeViewHolder.shortViewCount(context, 999));
        assertEquals("1K views", TubeViewHolder.shortViewCount(context, 1000));
        assertEquals("1M views", TubeViewHolder.shortViewCount(context, 1999999));
        assertEquals("3B views", TubeViewHolder.shortViewCount(context, 3000000000L));
    }

    // A duration of zeros is a live stream; an unknown duration (search results carry none) is not.
    @Test
    public void row_showsLiveForZeroDurationOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // Rows are created and bound directly through the adapter, without a RecyclerView or host,
        // so no layout pass or network is involved.
        TubeAdapter adapter = new TubeAdapter(context);
        adapter.setData(Arrays.asList(video("0:00"), video("3:41"), video(null)));
        String[] times = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each position gets a fresh holder, so one row's text cannot carry over into the
            // next.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            times[i] = text(holder.itemView, R.id.mTvTime);
        }
        // "0:00" shows LIVE, a normal duration shows as given, and a null duration shows an empty
        // string.
        assertEquals(Arrays.asList("LIVE", "3:41", ""), Arrays.asList(times));
    }

    /**
     * The id is built from the duration so the three videos differ; for null, string concatenation
     * gives "vnull".
     */
    private static YouTubeVideo video(String duration) {
        YouTubeVideo video = new YouTubeVideo();
        video.setId("v" + duration);
        video.setTitle("t");
        video.setDuration(duration);
        return video;
    }
}
