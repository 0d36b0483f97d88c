/*
 * Robolectric tests of the setting and bookmark tabs. setUp starts a logged-in StandInHost and the
 * main activity, and tearDown destroys them in reverse order. tab() clicks a tab-bar item, idles,
 * and returns the root view of the fragment then in the container. pickCountry opens the country
 * dialog, clicks a row and then a button, and checks that the dialog closed. One test covers the
 * app-lock switch and the country choice; the other reloads the bookmark tab after a playlist is
 * made directly on the host's API.
 */
package com.renmeren.rosetube.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.ui.activity.NewMainActivity;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The setting and bookmark tabs, opened from the main screen's tab bar as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class SettingFragmentTest {
    private StandInHost mHost;
    private ActivityController<NewMainActivity> mController;
    private NewMainActivity mActivity;

    @Before
    public void setUp() {
        mHost = StandInHost.start(RuntimeEnvironment.getApplication(), true);
        mController = Robolectric.buildActivity(NewMainActivity.class).setup();
        mActivity = mController.get();
        settle();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mHost.stop();
    }

    private static void settle() {
        StandInHost.idleFor(2000);
    }

    private View tab(int id) {
        mActivity.findViewById(id).performClick();
        settle();
        // Returns the view of whatever fragment now fills the container; this throws if the click
        // left it empty.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static void pickCountry(View setting, int row, int button) {
        setting.findViewById(R.id.ll_country).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_country_list);
        // The row index counts laid-out child views, not adapter positions.
        rows.getChildAt(row).performClick();
        settle();
        dialog.findViewById(button).performClick();
        // Cancel and OK both close the dialog.
        assertFalse(dialog.isShowing());
    }

    // job 9
    @Test
    public void lockSwitchCoversTheOtherTabsAndTheCountryChangesTheFeaturedSubjects() {
        View lock = mActivity.findViewById(R.id.rl_lock);
        View setting = tab(R.id.ll_setting);
        Switch appLock = setting.findViewById(R.id.sw_app_lock);
        assertFalse(appLock.isChecked());
        appLock.performClick();
        assertTrue(SharedPrefManager.getRoseAppLock(mActivity));
        // The overlay stays hidden on the setting tab itself, appears on another tab, and hides
        // again on return.
        assertEquals(View.GONE, lock.getVisibility());
        tab(R.id.ll_subscribe);
        assertEquals(View.VISIBLE, lock.getVisibility());
        setting = tab(R.id.ll_setting);
        assertEquals(View.GONE, lock.getVisibility());
        ((Switch) setting.findViewById(R.id.sw_app_lock)).performClick();
        assertFalse(SharedPrefManager.getRoseAppLock(mActivity));

        TextView country = setting.findViewById(R.id.tv_country);
        assertEquals("Korea", country.getText().toString());
        pickCountry(setting, 1, R.id.tv_cancel_dialog);
        // Cancel leaves the stored code at "2", while OK on the same row 1 stores "3" and shows
        // United States, so the choice is saved only on OK.
        assertEquals("2", SharedPrefManager.getSubjectCountryCode(mActivity));
        pickCountry(setting, 1, R.id.tv_ok_dialog);
        assertEquals("3", SharedPrefManager.getSubjectCountryCode(mActivity));
        assertEquals("United States", country.getText().toString());

        TextView subject = tab(R.id.ll_advice).findViewById(R.id.tv_sub_header);
        // The featured tab loads its subjects for code "3" from the host, so the wait holds until
        // the first subject reads Live.
        StandInHost.waitFor(() -> "Live".equals(subject.getText().toString()));
    }

    // A change made elsewhere (a dialog) posts BOOKMARK_UPDATE: the bookmark tab leaves the open
    // playlist and reloads the playlists.
    @Test
    public void bookmarkTabReloadsOnBookmarkUpdate() throws Exception {
        View bookmark = tab(R.id.ll_bookmark);
        RecyclerView rv = bookmark.findViewById(R.id.rv_list);
        StandInHost.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        settle();
        rv.getChildAt(1).performClick();
        // Opening playlist row 1 shows its sub header; the update event must close it again.
        StandInHost.waitFor(() -> bookmark.findViewById(R.id.ll_sub_header).getVisibility() == View.VISIBLE);

        // The playlist is made on the host's API directly, so the app learns of it only through
        // the bus event below.
        HttpURLConnection http = (HttpURLConnection) new URL(mHost.server.apiBaseUrl() + "playlist/new").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer tester-key");
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write("title=Night".getBytes(StandardCharsets.UTF_8));
        }
        // A 200 confirms the host stored the playlist before the event is posted.
        assertEquals(200, http.getResponseCode());

        BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
        // This is checked right after post with no idling, so leaving the playlist happens within
        // the event handling itself.
        assertEquals(View.GONE, bookmark.findViewById(R.id.ll_sub_header).getVisibility());
        // The reload shows the new playlist, taking the count from 3 to 4.
        StandInHost.waitFor(() -> rv.getAdapter().getItemCount() == 4);
    }
}
