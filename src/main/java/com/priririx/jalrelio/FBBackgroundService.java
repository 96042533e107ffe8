package com.priririx.jalrelio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain started service that runs while the main switch is on. It is sticky and allows no binding.
 */
public class FBBackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
