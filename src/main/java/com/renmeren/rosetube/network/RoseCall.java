/*
 * Wraps each server request in a static helper. The helper builds the form fields, mostly from the
 * stored user name and access key, creates a RoseClient through RoseServiceGenerator and reports
 * back through onCallNetworkListener. All but one helper pass the call to
 * RoseServiceGenerator.request with a RequestEvent; it forwards a response to onSuccess and an
 * error to onFail, dropping the error code and message. getTubeRoseTrackInfoGet instead runs its
 * call synchronously on a new thread, so its listener fires on that thread. Some helpers return
 * early on a missing title, email or user name without calling the listener at all.
 */
package com.renmeren.rosetube.network;

import android.content.Context;

import com.renmeren.rosetube.RoseTubeApp;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.network.data.SubjectPlaylistReturnData;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeMenuResponse;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeSubscribeData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeTrackListData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RoseCall
{
    private static String TAG = RoseCall.class.getSimpleName();

    /**
     *
     * 유저 유튜브 루즈 서버 트랙 재생
     *
     */
    public static void getTubeRoseTrackInfoGet(Context context, String url, final onCallNetworkListener listener)
    {
        // Sends the play URL and user name. The token is the stored access key with a Bearer
        // prefix, the same header form every authenticated helper here builds.
        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.playurl, url);
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));
        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        // The call is executed on a separate thread below because execute blocks until the server
        // answers, which keeps the caller's thread free.
        Call call = client.requestGetTrackInfo(token , param);
        // This catch covers only creating and starting the thread. Failures inside run are handled
        // there and never reach it.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response<RoseYoutubeTrackData> returnItem = null;
                    try {
                        // An IOException, such as no connection or a timeout, leaves returnItem
                        // null, so the code ends in onFail.
                        returnItem = call.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Success needs a 2xx status. A 404 reply still returns a Response, but
                    // isSuccessful is false, so onFail runs.
                    if (returnItem != null && returnItem.isSuccessful()) {
                        if (listener != null) {
                            listener.onSuccess(returnItem);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                }
            }).start();
        } catch(Exception e) {
            if (listener != null) {
                listener.onFail();
            }
        }
    }



    /**
     *
     * 유튜브 사용자 재생 목록 생성 , 수정 ,재생목록 아이템 추가
     *
     */
    public static void getUserTubePlayListMakeCall(Context context, String title, String path , String playListNo , String videoUrl,final onCallNetworkListener listener)
    {
        // An empty title ends the method with no request and no listener callback. A null title
        // throws NullPointerException here.
        if (title.length() == 0)
        {
            return;
        }

        // The map is Object-valued because toshare is the integer 0. The access key goes both into
        // these form fields and into the Authorization header.
        HashMap<String, Object> param = new HashMap<>();
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));
        param.put(RoseAPI.Param.accesskey, RoseWareSharedProvider.getRoseAccessKey(context));
        param.put(RoseAPI.Param.toshare, 0);
        param.put(RoseAPI.Param.type, "youtube");

        if(title.length() > 0) param.put(RoseAPI.Param.title, title);
        // The playlist number is sent only when editing. With path updateproperty and playListNo
        // 12 the field no=12 is added; with path new the same 12 is left out.
        if(playListNo != null && RoseAPI.PATH.updateproperty.equals(path)) param.put(RoseAPI.Param.no, playListNo);

        // videoUrl holds a video id, not a URL. It becomes the v parameter of a YouTube watch link
        // sent as playurl. When it is null, the field is omitted.
        if(videoUrl != null)
        {
            String playUrl = "https://www.youtube.com/watch?v=" +videoUrl;
            param.put(RoseAPI.Param.playurl , playUrl);
        }
        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        // A client is requested from RoseServiceGenerator on each call rather than kept in a
        // field.
        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        Call<RosePlaylistData> call = client.requestPlaylist(token , path ,param);


        // The listener receives the server Response unread, so parsing the RosePlaylistData body
        // is left to it.
        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if (listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if (listener != null)
                {
                    listener.onFail();
                }
            }



        }));
    }

    /**
     *
     * 유튜브 사용자 재생 목록 삭제
     *
     */
    public static void getUserTubeDeletePlaylistCall(Context context, String playlistNo, String title , final onCallNetworkListener listener)
    {


        // Identifies the playlist by no, together with its title and type. Unlike the create call,
        // no accesskey field is sent, only the header.
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.no, playlistNo);
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));
        param.put(RoseAPI.Param.type, "youtube");
        param.put(RoseAPI.Param.title, title);

        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        // The answer is a raw ResponseBody, handed to onSuccess without inspection.
        Call<ResponseBody> call = client.requestPlaylistDelete(token , param);


        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if (listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if (listener != null)
                {
                    listener.onFail();
                }
            }



        }));
    }

    /**
     *
     * 유튜브 사용자 재생 목록  해당 트랙 삭제
     *
     */
    public static void getUserTubeDeleteTrackCall(Context context, String playlistNo, String trackNo , final onCallNetworkListener listener)
    {


        HashMap<String, String> param = new HashMap<>();
        // Here no carries the track number and playlistno the owning playlist, unlike the playlist
        // delete, where no is the playlist itself.
        param.put(RoseAPI.Param.no, trackNo);
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));
        param.put(RoseAPI.Param.type, "youtube");
        param.put(RoseAPI.Param.playlistno, playlistNo);

        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        Call<ResponseBody> call = client.requestTotalPlaylistTrackDelete(token , param);


        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if (listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if (listener != null)
                {
                    listener.onFail();
                }
            }



        }));
    }


    /**
     *
     * 유튜브 트랙 즐겨찾기 설정
     *
     */
    public static void setTubeRoseTrackFavorite(Context context, String playUrl, final onCallNetworkListener listener)
    {
        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);

        // Only the play URL is sent; the user is identified solely by the Bearer token.
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.playurl, playUrl);
        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        Call<RoseYoutubeTrackData> call = client.requestSetTrackFavorite(token , param);

        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if(listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if(listener != null)
                {
                    listener.onFail();
                }
            }


        }));

    }




    /**
     *
     * 유튜브 선택한 재생 목록 아이템 가져오기
     *
     */
    public static void getTubeRosePlaylistTrack(Context context, String playlistNo, String totalCnt , final onCallNetworkListener listener)
    {
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.playlistno, playlistNo);
        // Always requests from index 0 up to totalCnt, which is passed through as given. A
        // totalCnt of "25" asks for the range 0 to 25.
        param.put(RoseAPI.Param.range_start, Integer.toString(0));
        param.put(RoseAPI.Param.range_end, totalCnt);

        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        // The track list reaches onSuccess as the Response, whose body the listener must read as
        // RoseTubeTrackListData.
        Call<RoseTubeTrackListData> call = client.requestPlaylistTrack(token ,param);

        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if(listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if(listener != null)
                {
                    listener.onFail();
                }
            }


        }));

    }




    /**
     *
     * 선택한 재생 목록 아이템 추가
     *
     */
    public static void getTubeRoseCallPlaylistTrackAdd(Context context, String playListId, String playUrl, String title, final onCallNetworkListener listener)
    {
        // Gated on the stored email rather than the user name. An empty email returns silently
        // with no request or callback, even though the fields below use the user name.
        if (RoseWareSharedProvider.getRoseEmail(context).length() <= 0)
        {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.playlistno, playListId);
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));
        param.put(RoseAPI.Param.playurl, playUrl);
        param.put(RoseAPI.Param.title, title);

        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        Call<ResponseBody> call = client.requestTotalPlaylistTrackAdd(token ,param);

        // The listener gets the raw ResponseBody response; nothing here checks whether the track
        // was actually added.
        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if(listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if(listener != null)
                {
                    listener.onFail();
                }
            }


        }));

    }



    /**
     *
     * 구독 리스트 가져오기/구독 하기/구독 취소
     *
     */
    public static void getTubeSubscribeCall(Context context, String path ,String channelId, final onCallNetworkListener listener)
    {
        // An empty user name returns with no request and no callback, so a listener waiting on
        // this call never hears back.
        if (RoseWareSharedProvider.getUserName(context).length() <= 0)
        {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put(RoseAPI.Param.username, RoseWareSharedProvider.getUserName(context));


        // A null channelId omits the field; the request still goes out with only the user name.
        if(channelId != null)
        {
            param.put(RoseAPI.Param.channel_id , channelId);
        }
        String token = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(context);

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        // path fills user/subscribe/{path} verbatim, so values such as PATH.NEW or PATH.CANCEL
        // select the action.
        Call<ArrayList<RoseTubeSubscribeData>> call = client.requestSubScribe(token ,param, path);

        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if(listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if(listener != null)
                {
                    listener.onFail();
                }
            }


        }));

    }

    /**
     *
     * 유튜브 메뉴 리스트 가져오기
     *
     */
    public static void getTubeMenuCall(Context context, final onCallNetworkListener listener)
    {
        HashMap<String, String> param = new HashMap<>();
        // Uses a fixed menu name and the Korean language code. No token is sent, so this call
        // needs no stored access key.
        param.put(RoseAPI.Param.name, "rosetube_home");
        param.put(RoseAPI.Param.lang, "ko");

        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        Call<RoseTubeMenuResponse> call = client.requestTubeMenu(param);

        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {
            @Override
            public void onResponse(Response networkResponse)
            {
                if(listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if(listener != null)
                {
                    listener.onFail();
                }
            }


        }));

    }

    /**
     *
     * 국가 코드별 추천 메뉴 리스트 가져오기
     *
     */
    public static void getFeatureTubeMenuCall(Context context, final onCallNetworkListener listener)
    {
        HashMap<String, Object> param = new HashMap<>();
        // Reads the country code through the application context, not the passed one. The code is
        // wrapped in a one-element array, so countryID holds an array in the body.
        String[] countryCode= {SharedPrefManager.getSubjectCountryCode(RoseTubeApp.getContext())};
        param.put(RoseAPI.Param.countryID, countryCode);
        RoseAPI.RoseClient client = RoseServiceGenerator.createService(RoseAPI.RoseClient.class);
        // This endpoint takes no Authorization header, so no token is built here.
        Call<SubjectPlaylistReturnData> call = client.requestFeatuerMenu(param);

        RoseServiceGenerator.request(call, context, new RoseServiceGenerator.RequestEvent(new RoseServiceGenerator.RequestEvent.onListener()
        {

            @Override
            public void onResponse(Response networkResponse)
            {
                if(listener != null)
                {
                    listener.onSuccess(networkResponse);
                }
            }

            @Override
            public void onTotalError(int code, String message) {

                if(listener != null)
                {
                    listener.onFail();
                }
            }


        }));
    }



    /**
     * A callback pair that carries an arbitrary object on both success and failure. The helpers in
     * this class report through onCallNetworkListener instead.
     */
    public interface onCallListener
    {
        /**
         * success
         *
         * network ok callback
         *
         * @param object success object
         */
        void onSuccess(Object object);

        /**
         * fail
         *
         * network fail callback
         *
         * @param object fail object
         */
        void onFail(Object object);
    }

    /**
     * The result callback taken by every helper in this class. onSuccess receives the Retrofit
     * Response itself, while onFail carries nothing, so network errors and rejected requests look
     * the same to the caller.
     */
    public interface onCallNetworkListener
    {
        /**
         * success
         *
         * network ok callback
         *
         * @param networkResponse success object
         */
        void onSuccess(Response networkResponse);

        /**
         * fail
         *
         * network fail callback
         *
         */
        void onFail();
    }
}
