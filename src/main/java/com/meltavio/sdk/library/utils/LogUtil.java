/*
 * Writes info-level lines to logcat under a given tag or the shared one; "" + msg lets a null
 * message print as "null".
 */
package com.meltavio.sdk.library.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "HandSdk";

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }
}
