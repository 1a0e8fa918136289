/*
 * A callback for the app package's SdkResultCallBack that ignores both success and failure. It
 * holds the DemoActivity it was built with but never uses it.
 */
package com.meltavio.mutisdk.library.demo;

import android.os.Bundle;

import com.meltavio.sdk.library.app.SdkResultCallBack;

class SilentCallBack implements SdkResultCallBack {
    final DemoActivity activity;

    SilentCallBack(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailture(int code, String msg) {

    }
}
