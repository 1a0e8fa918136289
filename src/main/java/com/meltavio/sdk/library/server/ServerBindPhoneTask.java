/*
 * Sends the phone number and code held in ServerParams, with the stored appid, userid and token,
 * to /api/bindphone through ServerTask.post. On a state-1 reply it marks the tourist account as
 * bound in CacheHandler and hands the number back to the callback; failures are handled in
 * ServerTask.
 */
package com.meltavio.sdk.library.server;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;

import org.json.JSONObject;

/**
 * Binds ServerParams.PHONE_NUM to the logged-in account with the code ServerParams.PHONE_CODE.
 */
public class ServerBindPhoneTask extends ServerTask {

    public ServerBindPhoneTask(Activity _activity, SdkResultCallBack sdkResultCallBack) {
        super(_activity, sdkResultCallBack);
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(activity));
        params.put("userid", AppUtil.getUserid(activity));
        params.put("token", AppUtil.getToken(activity));
        params.put("phone", ServerParams.PHONE_NUM);
        params.put("code", ServerParams.PHONE_CODE);
        post("/api/bindphone", params);
    }

    @Override
    protected void onData(JSONObject data) {
        // ServerParams is read again when the reply arrives, so the number returned is whatever
        // PHONE_NUM holds at that moment, not necessarily what run sent.
        CacheHandler.getInstance().setTouristBindPhone(true);
        Bundle bundle = new Bundle();
        bundle.putString("phone", ServerParams.PHONE_NUM);
        sdkResultCallBack.onSuccess(bundle);
    }
}
