/*
 * Declares the Retrofit interface to the remote API: a base URL chosen by a build flag, constants
 * for path segments and form keys, and the endpoint methods. Most endpoints are form-encoded POSTs
 * that take their fields from a map, and the caller supplies the Authorization header. The two
 * menu endpoints send no header, and the featured-menu endpoint posts its map as a body instead of
 * as form fields.
 */
package com.renmeren.rosetube.network;

import com.renmeren.rosetube.common.Define;
import com.renmeren.rosetube.network.data.SubjectPlaylistReturnData;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeMenuResponse;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeSubscribeData;
import com.renmeren.rosetube.network.data.userYoutube.RoseTubeTrackListData;
import com.renmeren.rosetube.network.data.userYoutube.RoseUserPlaylistData;
import com.renmeren.rosetube.network.data.userYoutube.RoseYoutubeTrackData;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class RoseAPI
{
    /**
     * Define.IS_DEV selects the development host over production. Both share the same path suffix,
     * and every relative endpoint path below is resolved against it.
     */
    public static final String ROSE_API_REST_URL = Define.IS_DEV ? "https://dev.api.vendor.example/legacy/mod/" : "https://api.vendor.example/legacy/mod/";

    /**
     * Values substituted into the {path} placeholders. RoseCall compares updateproperty against
     * the chosen path to decide whether to send a playlist number.
     */
    public class PATH
    {
        public static final String CANCEL = "cancel";
        public static final String NEW = "new";
        public static final String GET = "get";
        public static final String updateproperty = "updateproperty";
    }

    /**
     * Form field names that RoseCall uses as map keys. One key can mean different things per
     * endpoint: no is the playlist number for a playlist deletion and the track number for a track
     * deletion.
     */
    public class Param
    {

        public static final String toshare = "toshare";
        public static final String type = "type";
        public static final String accesskey = "accesskey";
        public static final String username = "username";
        public static final String no = "no";
        public static final String title = "title";
        public static final String success = "success";
        public static final String url = "url";
        public static final String playlistno = "playlistno";
        public static final String range_start = "range_start";
        public static final String range_end = "range_end";
        public static final String playurl = "playurl";
        public static final String lang = "lang";

        public static final String id = "id";
        public static final String name = "name";
        public static final String channel_id = "channel_id";
        public static final String submenu = "submenu";

        public static final String countryID = "countryID";

    }

    public interface RoseClient
    {
        /**
         * encoded = true inserts path verbatim without URL-encoding, so the caller must pass a
         * valid segment. The reply is parsed into a list of subscriptions.
         */
        @FormUrlEncoded
        @POST("user/subscribe/{path}")
        Call<ArrayList<RoseTubeSubscribeData>> requestSubScribe(@Header("Authorization") String accessKey,
                                                                @FieldMap Map<String, String> keys, @Path(value = "path", encoded = true) String path);



        /**
         * One endpoint serves several playlist actions, chosen by path. The map is Object-valued
         * so non-string values, such as an integer flag, can be sent; each becomes a string form
         * field.
         */
        @FormUrlEncoded
        @POST("playlist/{path}")
        Call<RosePlaylistData> requestPlaylist(@Header("Authorization") String accessKey,
                                               @Path(value = "path", encoded = true) String path,
                                               @FieldMap Map<String, Object> keys);


        @FormUrlEncoded
        @POST("playlist/" + PATH.GET)
        Call<RoseUserPlaylistData> requestUserPlaylist(@Header("Authorization") String accessKey,
                                                       @FieldMap Map<String , String> keys);

        @FormUrlEncoded
        @POST("playlist/track/get")
        Call<RoseYoutubeTrackData> requestGetTrackInfo(@Header("Authorization") String token,
                                                       @FieldMap Map<String , String> keys);


        /**
         * Returns a raw ResponseBody, so callers read any result themselves.
         */
        @FormUrlEncoded
        @POST("playlist/delete")
        Call<ResponseBody> requestPlaylistDelete(@Header("Authorization") String accessKey,
                                                @FieldMap Map<String , String> keys);



        @FormUrlEncoded
        @POST("playlist/track/favorites")
        Call<RoseYoutubeTrackData> requestSetTrackFavorite(@Header("Authorization") String token,
                                                       @FieldMap Map<String , String> keys);


        @POST("menu/IF_YOUTUBE_005")
        Call<SubjectPlaylistReturnData> requestFeatuerMenu(@Body Map<String, Object> keys);

        /**
         * Needs no token; RoseCall fills in the name and lang fields.
         */
        @FormUrlEncoded
        @POST("menu/get")
        Call<RoseTubeMenuResponse> requestTubeMenu(@FieldMap Map<String , String> keys);


        /**
         * Returns the tracks of one playlist within the range_start to range_end window given in
         * the fields.
         */
        @FormUrlEncoded
        @POST("playlist/track/fetch")
        Call<RoseTubeTrackListData> requestPlaylistTrack(@Header("Authorization") String token,
                                                         @FieldMap Map<String , String> keys);

        @FormUrlEncoded
        @POST("playlist/track/insert")
        Call<ResponseBody> requestTotalPlaylistTrackAdd(@Header("Authorization") String accessKey,
                                                        @FieldMap Map<String , String> keys);

        @FormUrlEncoded
        @POST("playlist/track/delete")
        Call<ResponseBody> requestTotalPlaylistTrackDelete(@Header("Authorization") String accessKey,
                                                        @FieldMap Map<String , String> keys);


    }

}
