/*
 * Application subclass that only adds logging on top of GameApplication: attachBaseContext runs
 * the parent's setup first and then logs a marker, and onCreate just calls the parent.
 */
package com.meltavio.mutisdk.library.api;

import android.content.Context;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.GameApplication;

public class HandApplication extends GameApplication{
    /**
     * 日志TAG
     */
    public static final String TAG = HandApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiLogUtil.i(TAG,"--------------attachBaseContext-------------");
     }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
