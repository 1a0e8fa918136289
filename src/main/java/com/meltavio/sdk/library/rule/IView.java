package com.meltavio.sdk.library.rule;

import android.app.Activity;

import com.meltavio.sdk.library.app.SdkResultCallBack;

/**
 * A login screen or prompt; LoginViewWorker picks it by login type.
 */
public interface IView {
    void show(Activity activity, SdkResultCallBack sdkResultCallBack);
}
