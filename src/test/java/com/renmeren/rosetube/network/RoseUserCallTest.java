/*
 * Exercises RoseUserCall against a StandInHost that setUp starts and tearDown stops. Each call is
 * asynchronous. Its listener writes into an AtomicReference, and the test blocks in
 * StandInHost.waitFor until a value lands there, with the string "fail" marking onFail. The tests
 * check three things: the favorite-id cache that NewMainActivity fills at start, how the boolean
 * of getUserTubePlayListCall keeps or drops the favorites playlist, and which failure path shows
 * the network_failed toast.
 */
package com.renmeren.rosetube.network;

import android.content.Context;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseUserPlaylistData;
import com.renmeren.rosetube.ui.activity.NewMainActivity;
import com.renmeren.rosetube.utils.Utils;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoseUserCallTest {
    private Context mContext;
    /**
     * errorsEndInOnFail replaces this host and then sets it to null, so tearDown's null check
     * covers a test that leaves no host running.
     */
    private StandInHost mHost;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // The second argument is true here, while errorsEndInOnFail restarts the host with false
        // to get error answers instead of data.
        mHost = StandInHost.start(mContext, true);
    }

    @After
    public void tearDown() {
        if (mHost != null)
            mHost.stop();
    }

    /** Job 11: logged in, the main activity fetches the favorite ids at start; rows ask isFavoriteTrack. */
    @Test
    public void favoriteIdsAreFetchedAtStart() {
        // Holds either the Response or the marker "fail", so null means the call has not finished
        // yet.
        final AtomicReference<Object> set = new AtomicReference<>();
        RoseCall.setTubeRoseTrackFavorite(mContext, Utils.getPlayUrl("rtT03000000"), new RoseCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response networkResponse) {
                set.set(networkResponse);
            }

            @Override
            public void onFail() {
                set.set("fail");
            }
        });
        StandInHost.waitFor(() -> set.get() != null);
        // Marking the track favorite must succeed first, or the later isFavoriteTrack checks would
        // prove nothing about the fetch at start.
        assertTrue(set.get() instanceof Response);
        // Setting a favorite does not fill the cache: it stays false until the activity's own
        // fetch runs.
        assertFalse(RoseUserCall.isFavoriteTrack("rtT03000000"));

        Robolectric.buildActivity(NewMainActivity.class).setup();

        // The activity's fetch ends after setup returns, so the test waits instead of asserting at
        // once.
        StandInHost.waitFor(() -> RoseUserCall.isFavoriteTrack("rtT03000000"));
        // rtA01000000 is expected among the host's favorites and rtC01000000 is not, which shows
        // the cache holds the fetched set and not only the id set above.
        assertTrue(RoseUserCall.isFavoriteTrack("rtA01000000"));
        assertFalse(RoseUserCall.isFavoriteTrack("rtC01000000"));
    }

    /** true keeps the favorites playlist (first); false leaves only it out. */
    @Test
    public void playlistCallKeepsOrDropsFavorites() {
        // The cast holds because request stores networkResponse.body() on success, and true keeps
        // the favorites playlist in first place.
        RoseUserPlaylistData with = (RoseUserPlaylistData) request(true);
        assertTrue(with.getPlaylists().get(0).isFavorite());
        assertEquals(Arrays.asList("favorite", "Evening", "Empty one"), titles(with));
        // Totalcount comes back as a String, so it is compared with "2" and matched against the
        // two tracks actually listed.
        assertEquals("2", with.getPlaylists().get(0).getTotalcount());
        assertEquals(2, with.getPlaylists().get(0).getTracks().size());

        assertEquals(Arrays.asList("Evening", "Empty one"), titles((RoseUserPlaylistData) request(false)));
    }

    /** An HTTP error ends in onFail without the toast; no answer at all ends in onFail with network_failed. */
    @Test
    public void errorsEndInOnFail() {
        mHost.stop();
        mHost = StandInHost.start(mContext, false);
        // With the host started with false, the call still reaches onFail but shows no toast, so
        // the latest toast stays null.
        assertEquals("fail", request(true));
        assertNull(ShadowToast.getTextOfLatestToast());

        mHost.stop();
        // With no host at all the request gets no answer, and this path both calls onFail and
        // shows network_failed. The null keeps tearDown from stopping a host twice.
        mHost = null;
        assertEquals("fail", request(true));
        assertEquals(mContext.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Blocks until the listener fires, then returns the response body on success or "fail"
     * otherwise. Callers cast the body to RoseUserPlaylistData.
     */
    private Object request(boolean isFavorite) {
        final AtomicReference<Object> result = new AtomicReference<>();
        RoseUserCall.getUserTubePlayListCall(mContext, isFavorite, new RoseUserCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response networkResponse) {
                result.set(networkResponse.body());
            }

            @Override
            public void onFail() {
                result.set("fail");
            }
        });
        StandInHost.waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Keeps the server's order, so tests can compare whole title lists, including where the
     * favorites playlist sits.
     */
    private static List<String> titles(RoseUserPlaylistData data) {
        List<String> titles = new ArrayList<>();
        for (RosePlaylistData playlist : data.getPlaylists()) {
            titles.add(playlist.getTitle());
        }
        return titles;
    }
}
