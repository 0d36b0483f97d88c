package com.renmeren.rosetube.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmeren.rosetube.ui.activity.MainWebActivity;
import com.renmeren.rosetube.ui.activity.NewMainActivity;

import com.renmeren.stubs.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The start: runs NewMainActivity (or, with -Dstart.activity=web, MainWebActivity) under
 * Robolectric with the stand-ins running, logged in unless -Dstart.login=false, follows the
 * activities it starts and prints each screen's visible text and what was sent to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // OkHttp's body log would bury the screens
        Logger.getLogger("okhttp3.OkHttpClient").setLevel(Level.WARNING);
        Application app = RuntimeEnvironment.getApplication();
        // Only the exact string "false" runs logged out; an unset property or any other value logs
        // in as StandInHost.USER.
        boolean loggedIn = !"false".equals(System.getProperty("start.login"));
        // The host is started before any activity is built, so the app's URL settings and the
        // device's shared values are already in place when the first screen reads them.
        StandInHost host = StandInHost.start(app, loggedIn);
        // Only "web" picks MainWebActivity; anything else, including no property, starts
        // NewMainActivity.
        Class<? extends Activity> first = "web".equals(System.getProperty("start.activity")) ? MainWebActivity.class : NewMainActivity.class;
        System.out.println("== RoseTube start: " + first.getSimpleName() + (loggedIn ? ", logged in as " + StandInHost.USER : ", logged out"));

        // setup() takes the activity through create, start and resume before show() lets it settle
        // and prints it.
        show(Robolectric.buildActivity(first).setup().get());
        Intent next;
        // getNextStartedActivity() removes the intent it returns, so the loop ends once every
        // activity started so far has been handled, including those started by screens shown
        // inside the loop.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only intents with an explicit component in this app's package are built here;
            // implicit intents and other packages are just printed.
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                // The started intent is handed to buildActivity, so the new screen sees its action
                // and extras.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(cls, next).setup().get());
            } else {
                System.out.println("-- started outside the app: " + next);
            }
        }
        // Read after every screen has run, so the list covers the whole run.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("-- broadcast: " + broadcast.getAction() + " " + broadcast.getExtras());
        }
        host.stop();
    }

    /**
     * Ten rounds of 300 ms looper time and 100 ms real sleep give about 3 s of posted work and 1 s
     * of wall time, so results from other threads can be posted before the views are read.
     */
    private static void show(Activity activity) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            StandInHost.idleFor(300);
            Thread.sleep(100);
        }
        System.out.println("== screen " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, printing each non-empty TextView's text and each WebView's
     * last loaded URL, all with the same three-space indent whatever the depth.
     */
    private static void print(View view) {
        // isShown() is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses print here too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("   [web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // WebView is itself a ViewGroup, so its children are walked as well.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
