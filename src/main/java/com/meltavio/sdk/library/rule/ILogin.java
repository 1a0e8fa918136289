package com.meltavio.sdk.library.rule;

import android.app.Activity;

import com.meltavio.sdk.library.app.SdkResultCallBack;

/**
 * One way of logging in (tourist, WeChat, phone); LoginWorker picks it by login type.
 */
public interface ILogin {
    void login(Activity activity, SdkResultCallBack sdkResultCallBack);
}
