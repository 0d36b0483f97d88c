package com.renmeren.rosetube.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

// A short screen, so that the first page's last row is off it.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp")
public class ChannelBrowserActivityTest {
    private StandInHost mHost;

    @After
    public void tearDown() {
        if (mHost != null) mHost.stop();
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

    private static ChannelBrowserActivity search(Application app, String query) {
        return Robolectric.buildActivity(ChannelBrowserActivity.class,
                new Intent(app, ChannelBrowserActivity.class).putExtra("SearchQuery", query)).setup().get();
    }

    // A search the server refuses leaves an empty list with the spinner hidden; a YouTube setting
    // that is no URL says so in a toast; the next page comes at the list's end, and the last page
    // ends the paging (no page read twice).
    @Test
    public void failedSearchesAndTheLastPage() {
        Application app = RuntimeEnvironment.getApplication();
        mHost = StandInHost.start(app, true);

        SharedPrefManager.setYouTubeApiUrl(app, mHost.server.webBaseUrl());
        ChannelBrowserActivity refused = search(app, "rain");
        View loading = refused.findViewById(R.id.pb_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        SharedPrefManager.setYouTubeApiUrl(app, "no url");
        search(app, "rain");
        assertEquals("Could not get the videos of SEARCH_QUERY", ShadowToast.getTextOfLatestToast());

        SharedPrefManager.setYouTubeApiUrl(app, mHost.server.youTubeBaseUrl());
        RecyclerView rv = search(app, "garden").findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        StandInHost.idleFor(300);
        assertEquals(5, rv.getAdapter().getItemCount());
        rv.scrollToPosition(4);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        rv.scrollToPosition(5);
        rv.getAdapter().notifyDataSetChanged();
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(6, rv.getAdapter().getItemCount());
    }
}
