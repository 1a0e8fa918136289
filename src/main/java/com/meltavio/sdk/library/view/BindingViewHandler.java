/*
 * Opens the phone-binding dialog through one shared, eagerly made instance: show passes the fixed
 * type SdkGameParam.BINDING_PHONE to BindViewPhone's init, then shows that dialog on the given
 * activity with the caller's callback.
 */
package com.meltavio.sdk.library.view;

import android.app.Activity;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.cp.mqyy.view.BindViewPhone;
import com.meltavio.sdk.library.app.SdkResultCallBack;

/**
 * Opens the bind-phone dialog with its plain prompt.
 */
public class BindingViewHandler {

    private static BindingViewHandler INSTANCE = new BindingViewHandler();

    private BindingViewHandler() {
    }

    public static BindingViewHandler getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, SdkResultCallBack sdkResultCallBack) {
        BindViewPhone.getInstance().init(SdkGameParam.BINDING_PHONE).show(activity, sdkResultCallBack);
    }
}
