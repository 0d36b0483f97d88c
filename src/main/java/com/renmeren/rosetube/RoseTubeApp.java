package com.renmeren.rosetube;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * The application. Code without a Context of its own, such as RoseCall, reads settings through
 * getContext().
 */
public class RoseTubeApp extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Realm.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
