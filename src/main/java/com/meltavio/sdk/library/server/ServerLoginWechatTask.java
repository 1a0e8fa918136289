/*
 * Tries a silent WeChat login with the refresh token stored by an earlier login, then falls back
 * to the interactive WeChat login if that fails. run() posts everything to the activity's UI
 * thread, where it shows a progress bar and builds the request from AppUtil values, optional
 * tracking data and optional YiTian data. It then posts the request to the /api/wxlogin endpoint.
 * A Handler on the main looper receives the reply, closes the progress bar and handles the result.
 * On state 1 it stores the new userid, token and refresh token and reports success; every other
 * outcome clears the token and calls WechatWorker.login with the same callback.
 */
package com.meltavio.sdk.library.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.data.DataRecordWorker;
import com.meltavio.sdk.library.data.YiTianUtils;
import com.meltavio.sdk.library.third.wechat.WechatWorker;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;

import org.json.JSONObject;

public class ServerLoginWechatTask extends ServerTask {

    /**
     * The activity and callback go to ServerTask; run() reads them back as the activity and
     * sdkResultCallBack fields.
     */
    public ServerLoginWechatTask(Activity _activity,
                                 SdkResultCallBack sdkResultCallBack) {
        super(_activity, sdkResultCallBack);
    }

    @Override
    public void run() {
        // Showing the progress bar touches views, so the whole request setup is posted to the UI
        // thread instead of running on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                RequestParams logparams = new RequestParams();
                logparams.put("appid", AppUtil.getAppid(activity) + "");
                logparams.put("wxAppId", AppUtil.getWxid(activity));
                logparams.put("wxAppSecret", AppUtil.getWxKey(activity));
                logparams.put("channelId", AppUtil.getChannelId(activity));
                logparams.put("deviceId", AppUtil.getDeviceId(activity));
                logparams.put("new_deviceId", AppUtil.getNewDeviceId(activity));
                logparams.put("sversion", DeviceConfig.getSdkVersion() + "");
                logparams.put("code", "");
                logparams.put("refToken", AppUtil.getWxRefreshToken(activity));
                // Tracking data is attached only when the flag is exactly 1; any other value
                // leaves the track_data field out of the request.
                if (AppUtil.getIsDoOpenDataRecord(activity) == 1) {
                    logparams.put("track_data", DataRecordWorker.getInstance().getTrackingioJSONObject(activity));
                }
                if (YiTianUtils.isUpload()) {
                    logparams.put("yitian_data", YiTianUtils.ytData());
                }
                // The reply Handler is bound to the activity's main looper, so handleMessage, and
                // every callback it makes, runs on the UI thread.
                AppHttpClient.loginpost(AppConfig.BASE_URL
                        + "/api/wxlogin", logparams, new Handler(
                        activity.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The progress bar is closed for every message; a what value other than -1
                        // or 1 does nothing else.
                        closeProgressBar();
                        // A what of -1 means the request failed without a usable reply. The stale
                        // token is cleared and the interactive WeChat login takes over, but only
                        // when a callback exists.
                        if (msg.what == -1) {

                            if (sdkResultCallBack != null) {
                                AppUtil.setToken(activity, "");
                                WechatWorker.getInstance().login(activity, sdkResultCallBack);
                                LogUtil.i(TAG, "网络异常");
                            }
                        }
                        if (msg.what == 1) {
                            try {
                                // msg.obj is read as JSON text. A body that does not parse, or
                                // lacks state or any data field, throws into the catch below.
                                JSONObject jsonObj = new JSONObject(msg.obj
                                        .toString());
                                LogUtil.i(TAG, "state: " + jsonObj.opt("state"));
                                int state = jsonObj.getInt("state");
                                // The new token and refresh token are saved before onSuccess runs,
                                // so the next silent login sends the refresh token the server just
                                // issued. appid in the bundle comes from local config, not from
                                // the reply.
                                if (state == 1) {
                                    JSONObject data = jsonObj.getJSONObject("data");
                                    AppUtil.setUserid(activity, data.getString("userid"));
                                    AppUtil.setToken(activity, data.getString("token"));
                                    AppUtil.setWxRefreshToken(activity, data.getString("refToken"));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("userid", data.getString("userid"));
                                    bundle.putString("token", data.getString("token"));
                                    bundle.putString("appid", AppUtil.getAppid(activity));
                                    bundle.putString("username", data.getString("username"));
                                    sdkResultCallBack.onSuccess(bundle);
                                    // The other-login flag is set to "Y" only after onSuccess
                                    // returns normally.
                                    AppUtil.setOtherLogin(activity, "Y");
                                }
                                else if (state == 0) {
                                    LogUtil.i(TAG, "微信自动登录失败--state == 0");
                                    if (sdkResultCallBack != null) {
                                        AppUtil.setToken(activity, "");
                                        WechatWorker.getInstance().login(activity, sdkResultCallBack);
                                    }
                                } else if (state == 2) {
                                    LogUtil.i(TAG, "微信自动登录失败--state == 2");
                                    if (sdkResultCallBack != null) {
                                        AppUtil.setToken(activity, "");
                                        WechatWorker.getInstance().login(activity, sdkResultCallBack);
                                    }
                                } else {
                                    if (sdkResultCallBack != null) {
                                        AppUtil.setToken(activity, "");
                                        WechatWorker.getInstance().login(activity, sdkResultCallBack);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i(TAG, "handleMessage: =====微信自动登录异常======end");
                                if (sdkResultCallBack != null) {
                                    AppUtil.setToken(activity, "");
                                    WechatWorker.getInstance().login(activity, sdkResultCallBack);
                                }
                            }
                        }
                    }

                });
            }
        });
    }
}
