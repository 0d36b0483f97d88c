/*
 * Tests MainWebActivity, which shows the service's web pages in a WebView and registers an
 * AndroidBridge named HifiRose for the page to call. start() sets up each case. It starts a
 * StandInHost, writes the tube-lock value through RoseWareSharedProvider, builds the activity,
 * lets 300 ms of looper time pass and then takes the bridge from the WebView's shadow. Bridge
 * calls go through fromPage, which runs them on a separate thread as page calls arrive, then idles
 * the main looper. Results are read from Robolectric shadows (loaded URLs, evaluated JavaScript,
 * started activities, broadcasts, dialogs, toasts) and from mHost.player.
 */
package com.renmeren.rosetube.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.stubs.host.StandInHost;
import com.renmeren.rosetube.ui.dialog.OptionDialog;
import com.renmeren.rosetube.ui.dialog.PlayListDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
    /** The tracks as the page sends them; the second carries the video's API data. */
    private static final String TRACKS = "[{\"clientKey\":\"rtA01000000\",\"title\":\"Morning guitar by the window\"},"
            + "{\"clientKey\":\"rtA02000000\",\"title\":\"Quiet piano for reading\",\"data\":{\"snippet\":"
            + "{\"channelTitle\":\"Garden Acoustic\"},\"detailContents\":{\"duration\":\"4:05\"}}},"
            + "{\"clientKey\":\"rtC02000000\",\"title\":\"Rooftop dance set\"}]";

    /**
     * Shared by start() and the tests that read content, intents, broadcasts and assets.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInHost mHost;
    /**
     * Kept so tearDown can pause, stop and destroy the activity. A test that destroys the activity
     * itself sets this to null so tearDown skips it.
     */
    private ActivityController<MainWebActivity> mController;
    private MainWebActivity mActivity;
    private MainWebActivity.AndroidBridge mBridge;

    private void start(boolean loggedIn, boolean tubeLock) {
        mHost = StandInHost.start(mApp, loggedIn);
        // The lock is written as the string "true" or "false" under KEY_TUBE_LOCK before the
        // activity is built, so the activity finds it set at start.
        ContentValues lock = new ContentValues();
        lock.put("value", Boolean.toString(tubeLock));
        mApp.getContentResolver().update(Uri.parse("content://" + RoseWareSharedProvider.AUTHORITY + "/"
                + RoseWareSharedProvider.KEY_TUBE_LOCK), lock, null, null);
        mController = Robolectric.buildActivity(MainWebActivity.class).setup();
        mActivity = mController.get();
        StandInHost.idleFor(300);
        // The bridge is the object registered under HifiRose, so tests call the same instance the
        // page would.
        mBridge = (MainWebActivity.AndroidBridge) shadowOf(webView()).getJavascriptInterface("HifiRose");
    }

    @After
    public void tearDown() {
        // The null check skips a second destroy after linksKeysNewIntentAndDestroy has torn the
        // activity down itself.
        if (mController != null) mController.pause().stop().destroy();
        if (mHost != null) mHost.stop();
    }

    private WebView webView() {
        return mActivity.findViewById(R.id.webView);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        StandInHost.idleFor(0);
    }

    /** Runs a bridge call on a thread of its own, as the page's calls arrive, then the main looper. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The array lets the handler lambda keep the worker's exception. An uncaught exception on
        // another thread would not fail the test, so it is rethrown below as an AssertionError.
        Throwable[] failure = new Throwable[1];
        Thread page = new Thread(call, "JavaBridge");
        page.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        page.start();
        // join makes the bridge call finish before the main looper runs whatever it posted.
        page.join();
        if (failure[0] != null) throw new AssertionError("bridge call failed", failure[0]);
        StandInHost.idleFor(0);
    }

    /** Job 13: the home and explore pages come from the web setting; the top menu calls the page. */
    @Test
    public void webFrontEnd() {
        start(true, false);
        String base = mHost.server.webBaseUrl();
        // The home URL is the web base URL plus "home". With the lock off, the home tab starts
        // selected and the lock overlay is gone.
        assertEquals(base + "home", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(mActivity.findViewById(R.id.ll_home).isSelected());
        assertEquals(View.GONE, mActivity.findViewById(R.id.rl_lock).getVisibility());

        click(R.id.ll_advice);
        assertEquals(base + "explore", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(mActivity.findViewById(R.id.ll_advice).isSelected());
        click(R.id.ll_home);
        assertEquals(base + "home", shadowOf(webView()).getLastLoadedUrl());

        // The shuffle button passes the string 'true' to the page's playAll, and the remove button
        // calls gotoRecentDelete.
        click(R.id.tv_shuffle_play);
        assertEquals("javascript:playAll('true')", shadowOf(webView()).getLastEvaluatedJavascript());
        click(R.id.tv_remove);
        assertEquals("javascript:gotoRecentDelete()", shadowOf(webView()).getLastEvaluatedJavascript());
    }

    /**
     * Only the service's pages load in the bridged WebView; key releases reach the page; a new
     * intent leaves home the one tab selected; destroy unbinds the service.
     */
    @Test
    public void linksKeysNewIntentAndDestroy() {
        start(true, false);
        String base = mHost.server.webBaseUrl();
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // A URL outside the web base is not loaded, so the last loaded URL stays home, while one
        // under the base is loaded.
        client.shouldOverrideUrlLoading(webView(), request("http://example.com/other"));
        assertEquals(base + "home", shadowOf(webView()).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView(), request(base + "explore"));
        assertEquals(base + "explore", shadowOf(webView()).getLastLoadedUrl());

        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        // onKey returns false for a key release, so the event is not consumed and still reaches
        // the page.
        assertFalse(mActivity.getKeyListener().onKey(webView(), up.getKeyCode(), up));

        click(R.id.ll_advice);
        // The new intent comes after a switch to explore, and afterwards home alone is selected
        // again.
        mController.newIntent(new Intent(mApp, MainWebActivity.class));
        StandInHost.idleFor(300);
        assertTrue(mActivity.findViewById(R.id.ll_home).isSelected());
        assertFalse(mActivity.findViewById(R.id.ll_advice).isSelected());

        mController.pause().stop().destroy();
        mController = null;
        // Destroying the activity must leave no bound service connection behind.
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    /**
     * Gives only what the client needs: the URL, the main-frame flag and GET, with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loggedOutShowsTheGuide() {
        start(false, false);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_user_guide).getVisibility());
        // Logged out, the guide is visible and the WebView is hidden.
        assertEquals(View.GONE, webView().getVisibility());

        click(R.id.tv_login);
        Intent login = shadowOf(mApp).getNextStartedActivity();
        // The login screen is a component outside this package, so only its class name in the
        // started intent is checked.
        assertEquals("com.renmeren.view.dialog.RoseLoginDialog", login.getComponent().getClassName());
        click(R.id.iv_home);
        // The newest broadcast is the last one recorded, and the home command travels in its
        // BR_KEY extra.
        Intent home = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals("com.renmeren.common.ACTION_HOME_COMMAND_EVENT", home.getStringExtra("BR_KEY"));
    }

    @Test
    public void tubeLockShowsTheOverlayAndPlaysNothing() throws Exception {
        start(true, true);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rl_lock).getVisibility());
        fromPage(() -> mBridge.RoseTubeTotalHomeTrackClick("{\"pArr\":" + TRACKS + "}"));
        // With the lock on, a track click reaches the bridge but the player's call count stays
        // zero.
        assertEquals(0, mHost.player.count);
    }

    /** The error page gets the title and message under the names it reads. */
    @Test
    public void pageErrorLoadsTheErrorPage() throws Exception {
        start(true, false);
        // Reports error code -2 for the home URL, as a refused connection would.
        shadowOf(webView()).getWebViewClient().onReceivedError(webView(), -2, "net::ERR_CONNECTION_REFUSED", mHost.server.webBaseUrl() + "home");
        Uri page = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        // The replacement page is the bundled asset index.html, with title and message passed as
        // query parameters.
        assertEquals("/android_asset/index.html", page.getPath());
        assertEquals(mActivity.getString(R.string.network_error_title), page.getQueryParameter("title"));
        assertEquals(mActivity.getString(R.string.network_state_error), page.getQueryParameter("message"));
        // The asset itself is read to show it looks up the same parameter names the activity sets.
        // Try-with-resources closes the stream.
        try (InputStream in = mApp.getAssets().open("index.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("params.get('title')") && html.contains("params.get('message')"));
        }
    }

    /** Job 14: the bridge's calls as the page makes them, on its own thread. */
    @Test
    public void bridgeCalls() throws Exception {
        start(true, false);
        fromPage(() -> mBridge.RoseTubeTotalHomeTrackClick("{\"pArr\":" + TRACKS + "}"));
        // A single-track click puts the clicked track, the first in pArr, at the head of the list.
        assertEquals("rtA01000000", mHost.player.lastTracks.get(0).id);
        fromPage(() -> mBridge.RoseTubeTotalHomeTracksClick("{\"isShufflePlay\":true,\"tracks\":" + TRACKS + "}"));
        assertEquals(3, mHost.player.lastTracks.size());
        // isShufflePlay true arrives at the player as shuffle 1, while the playlist click below
        // sends 0 with type 15.
        assertEquals(1, mHost.player.lastShuffle);
        fromPage(() -> mBridge.RoseTubeTotalHomePlaylistClick("{\"playlist\":{\"tracks\":" + TRACKS + "}}"));
        assertEquals(0, mHost.player.lastShuffle);
        assertEquals(15, mHost.player.lastType);

        fromPage(() -> mBridge.GetRoseUserInfo());
        // The reply is evaluated in the page only after more looper time, so a second passes
        // before the check.
        StandInHost.idleFor(1000);
        // Only the prefix is compared: the access key and 'mobile' come first, and later arguments
        // are not pinned.
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().startsWith("javascript:userInfo('" + StandInHost.ACCESS_KEY + "', 'mobile'"));

        // menuIconType 1 with the title Recent sets the sub-header, hides all-play and shows
        // remove.
        fromPage(() -> mBridge.homeSelectMenu("{\"menuTitle\":\"Recent\",\"menuIconType\":1}"));
        assertEquals("Recent", ((TextView) mActivity.findViewById(R.id.tv_sub_header)).getText().toString());
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_all_play).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_remove).getVisibility());

        fromPage(() -> mBridge.UpdatePage());
        // Exactly one WebView reload is expected per UpdatePage call.
        assertEquals(1, shadowOf(webView()).getReloadInvocations());

        // NewPageUrl starts NewPageActivity. The test builds it from that intent to check title
        // and URL, then sets FULL_PAGE to true and builds a second one to see the title hidden.
        fromPage(() -> mBridge.NewPageUrl("{\"url\":\"" + mHost.server.webBaseUrl() + "notice\",\"title\":\"Notice\",\"fullpage\":false}"));
        Intent next = shadowOf(mApp).getNextStartedActivity();
        NewPageActivity page = Robolectric.buildActivity(NewPageActivity.class, next).setup().get();
        assertEquals("Notice", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(mHost.server.webBaseUrl() + "notice", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        next.putExtra("FULL_PAGE", true);
        page = Robolectric.buildActivity(NewPageActivity.class, next).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.tv_title).getVisibility());
    }

    /** Job 14: "more" opens OptionDialog on the main thread; each of its controls does its work. */
    @Test
    public void moreClickOptions() throws Exception {
        start(true, false);
        more(R.id.tv_option_play);
        assertEquals(1, mHost.player.lastTracks.size());
        // position is 1, so plain play sends only the second track, rtA02000000.
        assertEquals("rtA02000000", mHost.player.lastTracks.get(0).id);
        more(R.id.tv_option_play_from);
        assertEquals("rtA02000000", mHost.player.lastTracks.get(0).id);
        // Play-from starts the list at position 1 and wraps, giving rtA02000000, rtC02000000 and
        // then rtA01000000 at index 2.
        assertEquals("rtA01000000", mHost.player.lastTracks.get(2).id);

        more(R.id.tv_option_playlist_add);
        // The playlist dialog opens asynchronously and is dismissed, so the next more() finds its
        // own OptionDialog as the latest dialog.
        StandInHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlayListDialog);
        ShadowDialog.getLatestDialog().dismiss();
        more(R.id.tv_option_download);
        // The track_ready toast appears only after asynchronous work, so the test waits for it
        // instead of checking at once.
        StandInHost.waitFor(() -> mActivity.getString(R.string.track_ready).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call opens a fresh OptionDialog from the page's more click on the second track. The
     * cast fails if the latest dialog is of another type.
     */
    private void more(int control) throws Exception {
        fromPage(() -> mBridge.RoseTubeTotalHomeMoreClick("{\"isrecent\":false,\"position\":1,\"pArr\":" + TRACKS + "}"));
        OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(control).performClick();
        StandInHost.idleFor(0);
    }
}
