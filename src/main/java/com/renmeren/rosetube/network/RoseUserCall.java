/*
 * Fetches the logged-in user's YouTube playlists from the Rose server and keeps the video ids of
 * the favorites playlist in memory. getUserTubePlayListCall sends the user name and a Bearer
 * access key. On success it can strip the favorites playlist before passing the raw Response on.
 * reqFavoriteIds calls it with favorites kept, collects every track id from favorite playlists and
 * replaces mFavoriteIds, which isFavoriteTrack checks. Until the first answer arrives,
 * isFavoriteTrack answers false for every id; a failed request leaves the previous list in place.
 */
package com.renmeren.rosetube.network;

import android.content.Context;

import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseUserPlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The logged-in user's server playlists, and the video ids of the favorites playlist kept for the
 * rows to ask about.
 */
public class RoseUserCall
{
    /**
     * Replaced as a whole on each successful reqFavoriteIds, never added to in place.
     */
    private static ArrayList<String> mFavoriteIds = new ArrayList<>();

    /**
     *
     * 유튜브 사용자 재생 목록 가져오기
     *
     */
    public static void getUserTubePlayListCall(Context context, final boolean isFavorite, final onCallNetworkListener listener)
    {
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));
        param.put(RoseAPI.Param.type, "youtube");
        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        Call<RoseUserPlaylistData> call = client.requestUserPlaylist(token, param);

        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                // With false the favorites playlist is left out, as for the local playlists.
                RoseUserPlaylistData returnData = (RoseUserPlaylistData) networkResponse.body();
                // The list is edited in place inside the response body, so the listener gets the
                // same Response with the favorites removed; for example, playlists [favorites, A,
                // B] reach onSuccess as [A, B].
                if (!isFavorite && returnData != null && returnData.getPlaylists() != null)
                {
                    Iterator<RosePlaylistData> itr = returnData.getPlaylists().iterator();
                    while (itr.hasNext())
                    {
                        if (itr.next().isFavorite())
                        {
                            itr.remove();
                        }
                    }
                }
                if (listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if (listener != null)
                {
                    // HTTP errors and network failures both end here; the code and message are not
                    // passed on.
                    listener.onFail();
                }
            }
        }));
    }

    /**
     *
     * 즐겨찾기 트랙 아이디 가져오기
     *
     */
    public static void reqFavoriteIds(Context context)
    {
        getUserTubePlayListCall(context, true, new onCallNetworkListener()
        {
            @Override
            public void onSuccess(Response networkResponse)
            {
                RoseUserPlaylistData returnData = (RoseUserPlaylistData) networkResponse.body();
                ArrayList<String> ids = new ArrayList<>();
                if (returnData != null && returnData.getPlaylists() != null)
                {
                    for (RosePlaylistData playlist : returnData.getPlaylists())
                    {
                        if (playlist.isFavorite() && playlist.getTracks() != null)
                        {
                            for (RoseYoutubeTrackData track : playlist.getTracks())
                            {
                                // The stored id comes from a YouTubeVideo built from the track,
                                // not from the track's own no field.
                                ids.add(new YouTubeVideo(track).getId());
                            }
                        }
                    }
                }
                // A null body or missing playlists still reaches this line and clears the ids to
                // an empty list.
                mFavoriteIds = ids;
            }

            @Override
            public void onFail()
            {
            }
        });
    }

    public static boolean isFavoriteTrack(String id)
    {
        return mFavoriteIds.contains(id);
    }

    /**
     * Same shape as RoseCall.onCallNetworkListener.
     */
    public interface onCallNetworkListener
    {
        void onSuccess(Response networkResponse);

        void onFail();
    }
}
