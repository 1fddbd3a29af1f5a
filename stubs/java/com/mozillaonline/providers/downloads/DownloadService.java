/*
 * Stand-in for mozillaonline's DownloadService (the mozillaonline DownloadProvider was never
 * published). The platform's DownloadManager, which the DownloadManager stand-in uses, runs its
 * own service, so this one has nothing to do and stops at once.
 */
package com.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
