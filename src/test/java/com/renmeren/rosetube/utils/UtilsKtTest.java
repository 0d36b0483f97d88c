package com.renmeren.rosetube.utils;

import android.content.Context;

import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsKtTest {

    private StandInHost mHost;
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mHost = StandInHost.start(mContext, true);
    }

    @After
    public void tearDown() {
        if (mHost != null) mHost.stop();
    }

    // The server's answer comes on a background thread: the toast must still be shown, on the main
    // thread, both when the track is ready and when the server can't be reached.
    @Test
    public void preCache_saysWhenReadyOrFailed() {
        YouTubeVideo video = new YouTubeVideo();
        video.setId("rtK01000000");
        UtilsKt.preCache(mContext, video);
        StandInHost.waitFor(() -> "The track is ready to play".equals(ShadowToast.getTextOfLatestToast()));

        mHost.stop();
        mHost = null;
        UtilsKt.preCache(mContext, video);
        StandInHost.waitFor(() -> "Network connection failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
