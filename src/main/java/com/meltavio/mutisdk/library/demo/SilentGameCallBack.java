/*
 * Does the same as SilentCallBack, but implements the game package's SdkResultCallBack interface:
 * both results are ignored.
 */
package com.meltavio.mutisdk.library.demo;

import android.os.Bundle;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;

class SilentGameCallBack implements SdkResultCallBack {
    final DemoActivity activity;

    SilentGameCallBack(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailture(int code, String msg) {
    }
}
