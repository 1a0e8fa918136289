/*
 * A started, unbound service: each start command puts the floating ball on the activity SdkInit
 * holds, through FloatViewHandler, and START_NOT_STICKY keeps the system from restarting it after
 * it is killed.
 */
package com.meltavio.sdk.library.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.widget2.FloatViewHandler;

/**
 * Shows the floating ball on the current activity when started.
 */
public class FloatWindowService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FloatViewHandler.getInstance().onResume(SdkInit.getSdkInitActivtiy());
        return START_NOT_STICKY;
    }
}
