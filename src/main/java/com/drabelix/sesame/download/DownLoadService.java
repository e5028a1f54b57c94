/*
 * Creates the shared DownLoadManager when the service starts and stops all its downloads when the
 * service is destroyed; nothing binds to it.
 */
package com.drabelix.sesame.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Holds the app's DownLoadManager while it runs; BaseApplication starts it. */
public class DownLoadService extends Service {
    /**
     * Null until onCreate has run, so early callers can get null.
     */
    private static DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new DownLoadManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downLoadManager.stopAllTask();
    }
}
