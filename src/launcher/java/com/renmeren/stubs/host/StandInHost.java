package com.renmeren.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.renmeren.rose.service.TubeService;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.stubs.player.PlayerStubReceiver;
import com.renmeren.stubs.roseserver.RoseServerStub;
import com.renmeren.stubs.roseware.RoseWareStubProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric: the Rose server stand-in on this machine with the
 * app's URL settings pointed at it, the device's shared values (logged in or out), and the
 * device player's stand-in receiver.
 */
public class StandInHost {

    public static final String USER = "tester";
    public static final String ACCESS_KEY = "tester-key";

    public final RoseServerStub server;
    public final PlayerStubReceiver player;

    private StandInHost(RoseServerStub server, PlayerStubReceiver player) {
        this.server = server;
        this.player = player;
    }

    public static StandInHost start(Context context, boolean loggedIn) {
        RoseWareStubProvider.setUser(loggedIn ? USER : null, ACCESS_KEY);
        Robolectric.setupContentProvider(RoseWareStubProvider.class, RoseWareSharedProvider.AUTHORITY);

        RoseServerStub server = RoseServerStub.start();
        SharedPrefManager.setRoseApiUrl(context, server.apiBaseUrl());
        SharedPrefManager.setWebUrl(context, server.webBaseUrl());
        SharedPrefManager.setYouTubeApiUrl(context, server.youTubeBaseUrl());

        // Binding the app's own TubeService hands over its binder, as Android does.
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(context, TubeService.class), Robolectric.setupService(TubeService.class).onBind(null));

        PlayerStubReceiver player = new PlayerStubReceiver();
        context.registerReceiver(player, new IntentFilter("com.renmeren.common.total_track_play"), Context.RECEIVER_EXPORTED);
        return new StandInHost(server, player);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper's due work, then what falls due within ms.
     */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until condition holds (network answers and background tasks post their
     * results there); fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
