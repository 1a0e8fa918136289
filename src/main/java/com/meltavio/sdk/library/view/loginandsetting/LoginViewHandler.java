/*
 * Starts the login activity for a caller, made lazily behind a synchronized getter, and routes the
 * result through a callback that LoginActivity holds statically instead of through the intent.
 */
package com.meltavio.sdk.library.view.loginandsetting;

import android.app.Activity;
import android.content.Intent;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;

/**
 * Opens the account login screen; its result goes to the given callback.
 */
public class LoginViewHandler {
    private static LoginViewHandler instance;

    public static synchronized LoginViewHandler getInstance() {
        if (instance == null) {
            instance = new LoginViewHandler();
        }
        return instance;
    }

    public void show(Activity activity, SdkResultCallBack cb) {
        // Set before startActivity so the new screen already finds the callback when it reports; a
        // later show replaces the stored callback.
        LoginActivity.setSdkResultCallBack(cb);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
