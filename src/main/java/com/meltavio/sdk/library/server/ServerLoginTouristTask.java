/*
 * Logs in by device: posts the app id, channel id, both stored device ids and the SDK version to
 * /api/touristlogin through ServerTask.post. A state-1 reply's userid, token and username are
 * saved through AppUtil, so later tasks such as phone binding can send them, and CacheHandler
 * learns whether a phone is bound. The callback then gets those values plus the app id.
 */
package com.meltavio.sdk.library.server;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in as this device's tourist account and notes whether it has a phone bound.
 */
public class ServerLoginTouristTask extends ServerTask {

    public ServerLoginTouristTask(Activity _activity, SdkResultCallBack sdkResultCallBack) {
        super(_activity, sdkResultCallBack);
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(activity));
        params.put("channelId", AppUtil.getChannelId(activity));
        params.put("deviceId", AppUtil.getDeviceId(activity));
        // Read from SharedPreferences, so it is "" unless AppUtil.setNewDeviceId ran earlier.
        params.put("new_deviceId", AppUtil.getNewDeviceId(activity));
        params.put("sversion", DeviceConfig.getSdkVersion());
        post("/api/touristlogin", params);
    }

    @Override
    protected void onData(JSONObject data) throws JSONException {
        // Each getString throws JSONException on a missing key, which ServerTask reports as a data
        // error with code -1; a "phone" of "" means no phone is bound.
        AppUtil.setUserid(activity, data.getString("userid"));
        AppUtil.setToken(activity, data.getString("token"));
        AppUtil.setUsername(activity, data.getString("username"));
        CacheHandler.getInstance().setTouristBindPhone(data.getString("phone").length() > 0);
        Bundle bundle = new Bundle();
        bundle.putString("userid", data.getString("userid"));
        bundle.putString("token", data.getString("token"));
        bundle.putString("appid", AppUtil.getAppid(activity));
        bundle.putString("username", data.getString("username"));
        sdkResultCallBack.onSuccess(bundle);
    }
}
