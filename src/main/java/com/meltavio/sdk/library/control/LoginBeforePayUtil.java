package com.meltavio.sdk.library.control;

import android.content.Context;

/**
 * Whether a login has finished in this run, so a payment that needs one can ask for it first.
 */
public class LoginBeforePayUtil {
    private static volatile boolean isFinishLogin;

    public static void setIsFinishLogin(boolean finished) {
        isFinishLogin = finished;
    }

    public static boolean getIsFinishLogin(Context context) {
        return isFinishLogin;
    }
}
