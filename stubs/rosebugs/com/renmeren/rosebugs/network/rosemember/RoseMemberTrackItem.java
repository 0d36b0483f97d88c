// Stand-in for the vendor library's com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem (not available here):
// a track of the Rose mobile web as its page sends it in JSON, read by Gson.
package com.renmeren.rosebugs.network.rosemember;

public class RoseMemberTrackItem {

    /** The YouTube video id. */
    private String clientKey;
    private String title;
    private String thumbnailUrl;
    /** The video's YouTube API data (snippet, detailContents), kept as Gson read it. */
    private Object data;

    public String getClientKey() {
        return clientKey;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Object getData() {
        return data;
    }
}
