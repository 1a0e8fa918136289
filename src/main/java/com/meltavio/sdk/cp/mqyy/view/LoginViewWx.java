/*
 * Singleton IView that LoginViewWorker returns for the WeChat login type. The private constructor
 * means every lookup gets the same instance.
 */
package com.meltavio.sdk.cp.mqyy.view;

import android.app.Activity;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.rule.IView;

public class LoginViewWx implements IView {

    private static String TAG = LoginViewWx.class.getSimpleName();

    private static LoginViewWx INSTANCE = new LoginViewWx();

    private LoginViewWx() {
    }

    public static LoginViewWx getInstance() {
        return INSTANCE;
    }

    @Override
    public void show(Activity activity, SdkResultCallBack sdkResultCallBack) {

    }
}
