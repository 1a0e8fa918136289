/*
 * Reports SDK results as a long toast in the given DemoActivity, showing the fixed text
 * "onSuccess" or "onFailture". The bundle, error code and message are not displayed.
 */
package com.meltavio.mutisdk.library.demo;

import android.os.Bundle;
import android.widget.Toast;

import com.meltavio.sdk.library.app.SdkResultCallBack;

class ToastCallBack implements SdkResultCallBack {
    final DemoActivity activity;

    ToastCallBack(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        Toast.makeText(activity, "onSuccess", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailture(int code, String msg) {
        Toast.makeText(activity, "onFailture", Toast.LENGTH_LONG).show();
    }
}
