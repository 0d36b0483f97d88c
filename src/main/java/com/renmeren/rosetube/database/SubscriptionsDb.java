package com.renmeren.rosetube.database;

import com.renmeren.rosetube.businessobjects.YouTubeChannel;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The channels subscribed to without a Rose user, kept in the Realm store as YouTubeChannelM rows.
 * Each call opens and closes its own Realm instance on the calling thread.
 */
public class SubscriptionsDb {

    private static volatile SubscriptionsDb subscriptionsDb = null;

    public static synchronized SubscriptionsDb getSubscriptionsDb() {
        if (subscriptionsDb == null) {
            subscriptionsDb = new SubscriptionsDb();
        }
        return subscriptionsDb;
    }

    /**
     * The subscribed channels in the order they were stored.
     */
    public List<YouTubeChannel> getSubscribedChannels() throws IOException {
        List<YouTubeChannel> channels = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            for (YouTubeChannelM channel : realm.where(YouTubeChannelM.class)
                    .equalTo("isUserSubscribed", true)
                    .findAll()) {
                channels.add(new YouTubeChannel(channel.id, channel.title));
            }
        } finally {
            realm.close();
        }
        return channels;
    }
}
