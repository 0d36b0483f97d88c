package com.renmeren.rose.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own service that MainWebActivity binds; it hands out the ITubeService binder.
 */
public class TubeService extends Service {

    private final ITubeService.Stub mBinder = new ITubeService.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
