package com.renmeren.rosetube.network.data.userYoutube;

/**
 * One subscribed channel, as user/subscribe/{get,new,cancel} list them.
 */
public class RoseTubeSubscribeData {
    private String channel_id;
    private String title;

    public String getChannel_id() {
        return channel_id;
    }

    public String getTitle() {
        return title;
    }
}
