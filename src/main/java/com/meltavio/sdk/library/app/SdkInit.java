package com.meltavio.sdk.library.app;

import android.app.Activity;

/**
 * Holds the activity that is current, as GameApplication's lifecycle callbacks report it.
 */
public class SdkInit {
    private static Activity sdkInitActivity;

    public static Activity getSdkInitActivtiy() {
        return sdkInitActivity;
    }

    static void setSdkInitActivity(Activity activity) {
        sdkInitActivity = activity;
    }
}
