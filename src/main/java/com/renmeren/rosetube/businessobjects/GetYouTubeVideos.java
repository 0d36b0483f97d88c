package com.renmeren.rosetube.businessobjects;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmeren.rosetube.common.SharedPrefManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pages through the YouTube Data API's search ("search" under the YouTube base-URL setting), one
 * page (the API's default size) per getNextVideos call, following nextPageToken until the last
 * page.
 */
public class GetYouTubeVideos {
    private Context mContext;
    private String mQueryParam;
    private String mQuery;
    private HttpUrl mBaseUrl;
    private OkHttpClient mClient;
    private String mNextPageToken;
    private boolean mNoMoreVideoPages;

    GetYouTubeVideos(Context context, String queryParam) {
        mContext = context;
        mQueryParam = queryParam;
    }

    /**
     * Starts again from the first page, at the base URL the setting holds now.
     */
    public void init() throws IOException {
        String url = SharedPrefManager.getYouTubeApiUrl(mContext);
        mBaseUrl = HttpUrl.parse(url);
        if (mBaseUrl == null) {
            throw new IOException("Bad YouTube API URL: " + url);
        }
        mClient = new OkHttpClient();
        mNextPageToken = null;
        mNoMoreVideoPages = false;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    /**
     * The next page; empty once the last page was read. Calls are serialised, so tasks started
     * together read consecutive pages.
     */
    public synchronized List<YouTubeVideo> getNextVideos() throws IOException {
        List<YouTubeVideo> videos = new ArrayList<>();
        if (mNoMoreVideoPages) {
            return videos;
        }

        HttpUrl.Builder url = mBaseUrl.newBuilder()
                .addPathSegment("search")
                .addQueryParameter("part", "snippet")
                .addQueryParameter("type", "video");
        if (mQuery != null) {
            url.addQueryParameter(mQueryParam, mQuery);
        }
        if (mNextPageToken != null) {
            url.addQueryParameter("pageToken", mNextPageToken);
        }

        JsonObject page;
        try (Response response = mClient.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            page = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (page.has("items")) {
                for (JsonElement element : page.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject snippet = item.getAsJsonObject("snippet");
                    YouTubeVideo video = new YouTubeVideo();
                    video.setId(item.getAsJsonObject("id").get("videoId").getAsString());
                    video.setTitle(snippet.get("title").getAsString());
                    video.setChannelName(snippet.get("channelTitle").getAsString());
                    video.setThumbnailUrl(getThumbnailUrl(snippet.getAsJsonObject("thumbnails")));
                    videos.add(video);
                }
            }
        } catch (RuntimeException e) {
            // Not JSON, or not the search shape.
            throw new IOException("Bad search answer", e);
        }

        mNextPageToken = page.has("nextPageToken") ? page.get("nextPageToken").getAsString() : null;
        mNoMoreVideoPages = mNextPageToken == null;
        return videos;
    }

    /**
     * The largest thumbnail the answer carries, or null.
     */
    private static String getThumbnailUrl(JsonObject thumbnails) {
        if (thumbnails == null) {
            return null;
        }
        for (String size : new String[]{"high", "medium", "default"}) {
            if (thumbnails.has(size)) {
                return thumbnails.getAsJsonObject(size).get("url").getAsString();
            }
        }
        return null;
    }
}
