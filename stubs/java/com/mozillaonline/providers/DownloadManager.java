/*
 * Stand-in for mozillaonline's DownloadManager (the mozillaonline DownloadProvider was never
 * published): it hands the work to the platform's android.app.DownloadManager. The callers name
 * it a_2, which extends this class.
 */
package com.mozillaonline.providers;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Context;

public class DownloadManager {

    protected final android.app.DownloadManager platform;

    public DownloadManager(ContentResolver resolver, String packageName) {
        // The constructor gets no Context, so the platform service is taken from the application.
        platform = (android.app.DownloadManager) ActivityThread.currentApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
