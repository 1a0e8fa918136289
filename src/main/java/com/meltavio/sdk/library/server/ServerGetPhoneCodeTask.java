/*
 * Posts the app id and ServerParams.PHONE_NUM to /api/sendcode through ServerTask.post; on a
 * state-1 reply it toasts that the code was sent and reports success.
 */
package com.meltavio.sdk.library.server;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Asks the server to text a code to ServerParams.PHONE_NUM.
 */
public class ServerGetPhoneCodeTask extends ServerTask {

    public ServerGetPhoneCodeTask(Activity _activity, SdkResultCallBack sdkResultCallBack) {
        super(_activity, sdkResultCallBack);
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(activity));
        params.put("phone", ServerParams.PHONE_NUM);
        post("/api/sendcode", params);
    }

    @Override
    protected void onData(JSONObject data) {
        ToastUtils.showToast(activity, "验证码已发送");
        // The reply's data is not read, so callers get an empty Bundle; success only means the
        // server accepted the request.
        sdkResultCallBack.onSuccess(new Bundle());
    }
}
