package com.renmeren.rosetube.businessobjects;

import android.content.Context;

/**
 * The kinds of video list that TubeAdapter pages through. Each names the search parameter that its
 * query fills.
 */
public enum VideoCategory {
    /** Videos matching a search query. */
    SEARCH_QUERY("q"),
    /** Videos of one channel; the query is the channel id. */
    CHANNEL_VIDEOS("channelId");

    private final String mQueryParam;

    VideoCategory(String queryParam) {
        mQueryParam = queryParam;
    }

    public GetYouTubeVideos createGetYouTubeVideos(Context context) {
        return new GetYouTubeVideos(context, mQueryParam);
    }
}
