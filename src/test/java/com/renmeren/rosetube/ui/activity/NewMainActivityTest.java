/*
 * Robolectric tests that drive the main activity on a 960x540dp screen against a StandInHost,
 * started logged in or logged out. Every test calls start, which starts the host, builds the
 * activity through setup and idles. tearDown then destroys the activity before it stops the host.
 * The helpers click and idle, read the fragment in fragment_container, send one ACTION_DOWN, and
 * read the application's last broadcast. The tests cover the logged-out guide, tab switching with
 * the featured menu's width, the app-lock overlay, and how focus on the search box changes the tab
 * bar.
 */
package com.renmeren.rosetube.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.ui.fragment.BookMarkFragment;
import com.renmeren.rosetube.ui.fragment.FeaturedFragment;
import com.renmeren.rosetube.ui.fragment.HomeFragment;
import com.renmeren.rosetube.ui.fragment.SettingFragment;
import com.renmeren.rosetube.ui.fragment.SubscribeFragment;
import com.renmeren.rosetube.ui.view.FeaturedMenuView;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class NewMainActivityTest {
    private StandInHost mHost;
    private ActivityController<NewMainActivity> mController;
    private NewMainActivity mActivity;

    /** Starts the app as the launcher does and lets the home tab's delay and transition pass. */
    private void start(boolean loggedIn) {
        // The host runs before the activity is built, so it is already up when setup takes the
        // activity through create, start and resume.
        mHost = StandInHost.start(RuntimeEnvironment.getApplication(), loggedIn);
        mController = Robolectric.buildActivity(NewMainActivity.class).setup();
        mActivity = mController.get();
        settle();
    }

    @After
    public void tearDown() {
        // Each null check lets tearDown run even when start threw before assigning the field.
        if (mController != null) mController.pause().stop().destroy();
        if (mHost != null) mHost.stop();
    }

    private static void settle() {
        StandInHost.idleFor(2000);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        settle();
    }

    private Fragment shown() {
        // Returns null while no fragment has been added, which is how the logged-out test checks
        // that no tab is shown.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static boolean touch(View v) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at (1,1), and the result is whether the view consumed it: true means the
        // overlay or guide swallowed the touch.
        return v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws if nothing was broadcast; only the most recent intent is checked, so earlier
        // broadcasts don't matter.
        return sent.get(sent.size() - 1);
    }

    private static void assertHomeCommand(Intent intent) {
        assertEquals("com.renmeren.common.ACTION_ROSE_SERVICE", intent.getAction());
        // A home command is recognized by both the service action and this BR_KEY extra.
        assertEquals("com.renmeren.common.ACTION_HOME_COMMAND_EVENT", intent.getStringExtra("BR_KEY"));
    }

    // job 1
    @Test
    public void loggedOutShowsTheGuideWhoseButtonsGoHomeAndToLogin() {
        start(false);
        assertEquals(View.VISIBLE, view(R.id.ll_user_guide).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_container).getVisibility());
        assertNull(shown());
        // The guide consumes the touch, so it does not fall through to the views beneath.
        assertTrue(touch(view(R.id.ll_user_guide)));

        view(R.id.iv_home).performClick();
        assertHomeCommand(lastBroadcast());
        view(R.id.tv_login).performClick();
        assertEquals(new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.dialog.RoseLoginDialog"),
                shadowOf(mActivity).getNextStartedActivity().getComponent());
    }

    // job 2 and the mode menu of job 6
    @Test
    public void tabsSwitchTheMenuFollowsTheWidthRulesAndPicksASubject() {
        start(true);
        assertEquals(View.GONE, view(R.id.ll_user_guide).getVisibility());
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(view(R.id.ll_home).isSelected());
        FeaturedMenuView menu = (FeaturedMenuView) view(R.id.cus_sub_menu);
        // The open width comes from the dimen resource; a closed menu measures 0.
        int open = mActivity.getResources().getDimensionPixelSize(R.dimen.featured_menu_width);

        tap(R.id.ll_advice);
        assertTrue(shown() instanceof FeaturedFragment);
        assertEquals(open, menu.getWidth());
        // Waits until the host's two subjects reach the menu, then idles so the rows are laid out;
        // child 1 is the second subject.
        StandInHost.waitFor(() -> menu.getMenuCount() == 2);
        settle();
        RecyclerView rows = menu.findViewById(R.id.rv_list);
        assertEquals("Life", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_advice_menu_nm)).getText().toString());
        rows.getChildAt(1).performClick();
        TextView subject = shown().getView().findViewById(R.id.tv_sub_header);
        assertEquals("Life", subject.getText().toString());

        // Tapping the featured tab while it is already shown toggles the menu: closed to 0 here,
        // open again below.
        tap(R.id.ll_advice);
        assertEquals(0, menu.getWidth());
        tap(R.id.ll_advice);
        assertEquals(open, menu.getWidth());
        // Subscribe and setting close the menu, and bookmark opens it again.
        tap(R.id.ll_subscribe);
        assertTrue(shown() instanceof SubscribeFragment);
        assertEquals(0, menu.getWidth());
        tap(R.id.ll_bookmark);
        assertTrue(shown() instanceof BookMarkFragment);
        assertEquals(open, menu.getWidth());
        tap(R.id.ll_setting);
        assertTrue(shown() instanceof SettingFragment);
        assertEquals(0, menu.getWidth());
        assertTrue(view(R.id.ll_setting).isSelected());
        assertFalse(view(R.id.ll_bookmark).isSelected());

        // A new intent goes back to home, the one tab selected.
        mController.newIntent(new Intent(mActivity, NewMainActivity.class));
        settle();
        assertTrue(view(R.id.ll_home).isSelected());
        assertFalse(view(R.id.ll_setting).isSelected());
    }

    // job 10
    @Test
    public void lockOverlayEatsTouchesEditsAndTheOptionKeyAndItsHomeGoesHome() {
        // The lock is stored before start, so the overlay is up from launch.
        SharedPrefManager.setRoseAppLock(RuntimeEnvironment.getApplication(), true);
        start(true);
        View lock = view(R.id.rl_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(touch(lock));

        tap(R.id.ll_bookmark);
        assertEquals(View.VISIBLE, lock.getVisibility());
        View tab = shown().getView();
        RecyclerView playlists = tab.findViewById(R.id.rv_list);
        StandInHost.waitFor(() -> playlists.getAdapter().getItemCount() == 3);
        settle();
        tab.findViewById(R.id.tv_youtube_add).performClick();
        // Add opens no dialog while locked, since no dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
        tab.findViewById(R.id.tv_youtube_delete).performClick();
        // ll_bookmark_state stays VISIBLE after the delete click.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_bookmark_state).getVisibility());

        playlists.getChildAt(0).requestFocus();
        mActivity.sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        settle();
        // The option key on a focused playlist row played nothing.
        assertEquals(0, mHost.player.count);

        view(R.id.iv_lock_home).performClick();
        assertHomeCommand(lastBroadcast());

        // The lock is read on every touch and key: off, both work again at once.
        SharedPrefManager.setRoseAppLock(mActivity, false);
        // With the lock off, the same touch is no longer consumed.
        assertFalse(touch(lock));
        mActivity.sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        StandInHost.waitFor(() -> mHost.player.count == 1);
    }

    // The search box dereferences the listener the activity hands each tab (null before).
    @Test
    public void searchBoxFocusTakesFocusFromTheTabBarAndTheMenu() {
        start(true);
        View search = shown().getView().findViewById(R.id.et_search);
        ViewGroup menu = (ViewGroup) view(R.id.cus_sub_menu);
        search.requestFocus();
        assertFalse(view(R.id.ll_advice).isFocusable());
        // While the search box has focus, the featured tab item is not focusable and the menu
        // blocks focus to its rows; clearing focus restores both.
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, menu.getDescendantFocusability());
        search.clearFocus();
        assertTrue(view(R.id.ll_advice).isFocusable());
        assertEquals(ViewGroup.FOCUS_BEFORE_DESCENDANTS, menu.getDescendantFocusability());
    }
}
