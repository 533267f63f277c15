package com.bun.model.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by LandingActivity on a MessageEvent; it has no evidenced background work, so it ends at once. */
public class WalletService extends Service {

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
