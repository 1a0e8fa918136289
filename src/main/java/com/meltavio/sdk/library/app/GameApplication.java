/*
 * Supplies the application context, the server address and the current activity to the rest of the
 * SDK. attachBaseContext stores the base context first, so getContext is already set before
 * onCreate runs. onCreate then swaps it for the application context, loads AppConfig.BASE_URL and
 * registers lifecycle callbacks. SdkInit's setter is package-private and is called from here, so
 * SdkInit only ever holds an activity when the app runs this class.
 */
package com.meltavio.sdk.library.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * Application base of the SDK: keeps the application context, loads the server address from the
 * settings and remembers the current activity for SdkInit.
 */
public class GameApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Makes getContext usable by code that runs before onCreate.
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Swapped for the application context, which lives as long as the process.
        context = getApplicationContext();
        // Anything that builds a URL before this line sees AppConfig's default "".
        AppConfig.BASE_URL = AppUtil.getBaseUrl(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and resume update SdkInit. Pause, stop and destroy leave it
                // unchanged, so it names the last activity created or resumed.
                SdkInit.setSdkInitActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume also updates it, so returning to an earlier activity makes that one
                // current again.
                SdkInit.setSdkInitActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
