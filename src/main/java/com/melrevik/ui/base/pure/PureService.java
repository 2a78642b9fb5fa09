package com.melrevik.ui.base.pure;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that does nothing and stops itself. Services that must not run are redirected here.
 */
public class PureService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
