package com.dalteren.flag.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the browser is open, so that removing the task from recents cleans up like an exit.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (BrowserActivity.currentActivity instanceof BrowserActivity) {
            ((BrowserActivity) BrowserActivity.currentActivity).onExitCleanup();
        }
        stopSelf();
    }
}
