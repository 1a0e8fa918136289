/*
 * Posts a tag and text, with the app id and device id, to the server log endpoint. submit returns
 * at once unless GameApplication has a context and the stored logUpload value is exactly 1, as set
 * by AppUtil.setIsDoOpenLogUpload.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.config.AppConfig;

/**
 * Sends log lines to the server's /api/log, only while the server's log switch is on (1).
 */
public class LogServerUtil {
    private static final LogServerUtil instance = new LogServerUtil();

    public static LogServerUtil getInstance() {
        return instance;
    }

    public void submit(String tag, String content) {
        Context context = GameApplication.getContext();
        if (context == null || AppUtil.getIsDoOpenLogUpload(context) != 1) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(context));
        params.put("deviceId", AppUtil.getDeviceId(context));
        params.put("tag", tag);
        params.put("content", content);
        // The Handler has no handleMessage override, so the reply is not read and a failed upload
        // goes unnoticed.
        AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/log", params, new Handler(Looper.getMainLooper()));
    }
}
