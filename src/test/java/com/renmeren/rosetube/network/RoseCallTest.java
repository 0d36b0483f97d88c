/*
 * Each test starts StandInHost before it and stops it after, then drives RoseCall methods through
 * call, which waits for the listener and returns the parsed body. The first test walks the menu,
 * the featured subjects for a country, playlist tracks and track info. The second makes, fills,
 * trims, renames and deletes a playlist, then changes subscriptions. Later steps use numbers from
 * earlier answers, so their order matters.
 */
package com.renmeren.rosetube.network;

import android.content.Context;

import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.network.data.SubjectPlaylistReturnData;
import com.renmeren.rosetube.network.data.YoutubeCateListItem;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeMenuResponse;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeSubscribeData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeTrackListData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;
import com.renmeren.rosetube.utils.Utils;
import com.renmeren.stubs.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * Every RoseCall method reaches the server of the Rose API setting and its listener gets the
 * answer parsed into the response types.
 */
@RunWith(RobolectricTestRunner.class)
public class RoseCallTest {
    private Context mContext;
    private StandInHost mHost;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mHost = StandInHost.start(mContext, true);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void menusTracksAndTrackInfo() {
        RoseTubeMenuResponse menu = (RoseTubeMenuResponse) call(l -> RoseCall.getTubeMenuCall(mContext, l));
        // The first submenu's first URL entry is a playlist with a string totalcount; its number
        // feeds the track query.
        RosePlaylistData picks = menu.getSubmenu().get(0).get_URLs().get(0);
        assertEquals("6", picks.getTotalcount());
        // The count is passed as a string; asking for 2 of the 6 returns 2.
        List<RoseYoutubeTrackData> tracks = tracks(picks.getNo(), "2");
        assertEquals(2, tracks.size());
        assertEquals("Morning guitar by the window", tracks.get(0).getTitle());
        assertEquals("Garden Acoustic", tracks.get(0).getChannelTitle());
        assertEquals(Utils.getPlayUrl("rtA01000000"), tracks.get(0).getPlayurl());

        // The featured call reads the subject country from SharedPrefManager, so the country is
        // set first.
        SharedPrefManager.setSubjectCountryCode(mContext, "3");
        SubjectPlaylistReturnData featured = (SubjectPlaylistReturnData) call(l -> RoseCall.getFeatureTubeMenuCall(mContext, l));
        assertEquals("Live", featured.getData().get(0).getThemeName());
        YoutubeCateListItem live = featured.getData().get(0).getCateList().get(0);
        assertEquals("Live now", live.getCateName());
        // The category's own count is passed, and 3 tracks come back.
        assertEquals(3, tracks(live.getCateID(), live.getYoutubeCnt()).size());

        // This one answers on its own thread.
        RoseYoutubeTrackData info = (RoseYoutubeTrackData) call(l -> RoseCall.getTubeRoseTrackInfoGet(mContext, Utils.getPlayUrl("rtC04000000"), l));
        assertEquals("City lights remix", info.getTitle());
        assertEquals("2:58", info.getDuration());
    }

    @Test
    public void playlistAndSubscriptionChanges() {
        // PATH.NEW with no playlist number makes a playlist named Road, seeded with one track by
        // id, so totalcount is 1.
        RosePlaylistData made = (RosePlaylistData) call(l -> RoseCall.getUserTubePlayListMakeCall(mContext, "Road", RoseAPI.PATH.NEW, null, "rtT02000000", l));
        assertEquals("1", made.getTotalcount());
        // A track added by play URL takes its title from the server's catalogue.
        call(l -> RoseCall.getTubeRoseCallPlaylistTrackAdd(mContext, made.getNo(), Utils.getPlayUrl("rtK02000000"), "sent", l));
        List<RoseYoutubeTrackData> tracks = tracks(made.getNo(), "10");
        // Index 1 is the track added by URL, after the seeded one.
        assertEquals("Soft tofu stew at home", tracks.get(1).getTitle());

        // Deleting the first track by its number must leave only the added one.
        call(l -> RoseCall.getUserTubeDeleteTrackCall(mContext, made.getNo(), tracks.get(0).getNo(), l));
        List<RoseYoutubeTrackData> left = tracks(made.getNo(), "10");
        assertEquals(1, left.size());
        assertEquals(tracks.get(1).getNo(), left.get(0).getNo());

        // updateproperty with the playlist number renames it, and the number stays the same.
        RosePlaylistData renamed = (RosePlaylistData) call(l -> RoseCall.getUserTubePlayListMakeCall(mContext, "Trail", RoseAPI.PATH.updateproperty, made.getNo(), null, l));
        assertEquals(made.getNo(), renamed.getNo());
        assertEquals("Trail", renamed.getTitle());
        call(l -> RoseCall.getUserTubeDeletePlaylistCall(mContext, made.getNo(), "Trail", l));
        // Once the playlist is deleted, the track query fails and call returns "fail".
        assertEquals("fail", call(l -> RoseCall.getTubeRosePlaylistTrack(mContext, made.getNo(), "10", l)));

        // Cancelling one subscription and adding another leaves two, listed in the order checked
        // below.
        call(l -> RoseCall.getTubeSubscribeCall(mContext, RoseAPI.PATH.CANCEL, "UCrtAcoustic0000000001", l));
        call(l -> RoseCall.getTubeSubscribeCall(mContext, RoseAPI.PATH.NEW, "UCrtCityBeats000000002", l));
        ArrayList<RoseTubeSubscribeData> subscribed = (ArrayList<RoseTubeSubscribeData>) call(l -> RoseCall.getTubeSubscribeCall(mContext, RoseAPI.PATH.GET, null, l));
        assertEquals(2, subscribed.size());
        assertEquals("UCrtKitchen00000000003", subscribed.get(0).getChannel_id());
        assertEquals("City Beats", subscribed.get(1).getTitle());
    }

    private List<RoseYoutubeTrackData> tracks(String playlistNo, String count) {
        // A failed call returns "fail", which makes this cast throw ClassCastException.
        return ((RoseTubeTrackListData) call(l -> RoseCall.getTubeRosePlaylistTrack(mContext, playlistNo, count, l))).getTracks();
    }

    /** The parsed body, or "fail". */
    private Object call(Consumer<RoseCall.onCallNetworkListener> request) {
        // The listener may run on another thread, so an AtomicReference carries the result back,
        // with null meaning no answer yet.
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new RoseCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response networkResponse) {
                // A null body keeps result null, so waitFor keeps polling.
                result.set(networkResponse.body());
            }

            @Override
            public void onFail() {
                // The string "fail" is told apart from every parsed body type checked here.
                result.set("fail");
            }
        });
        StandInHost.waitFor(() -> result.get() != null);
        return result.get();
    }
}
