package com.ixsatro.orangecow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The players' companion service (BasePlayerActivity builds its intent and is the ServiceConnection
 * for it). It holds no state of its own: a bind gets a plain Binder, a start is not kept alive.
 */
public class GameShowVideoService extends Service {

    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
