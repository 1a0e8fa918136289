/*
 * Posts user-action reports to /api/useraction. Both public calls go through report, which sends
 * the appid, deviceId and token with the action number, a page name and the data map serialized as
 * a JSON string. The context comes from GameApplication.
 */
package com.meltavio.sdk.library.data.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports user actions (e.g. 13 a purchase, 111/112 a screen resumed/paused) to the server.
 */
public class AppUserActionMaster {
    private static final AppUserActionMaster instance = new AppUserActionMaster();

    public static AppUserActionMaster getInstance() {
        return instance;
    }

    /**
     * The page is sent as "" for actions not tied to a screen.
     */
    public void setUserAction(int action, Map<String, String> data) {
        report(action, "", data);
    }

    public void setActivityAction(Activity activity, int action, Map<String, String> data) {
        // The page is the activity's fully qualified class name.
        report(action, activity.getClass().getName(), data);
    }

    private void report(int action, String page, Map<String, String> data) {
        Context context = GameApplication.getContext();
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(context));
        params.put("deviceId", AppUtil.getDeviceId(context));
        params.put("token", AppUtil.getToken(context));
        params.put("action", String.valueOf(action));
        params.put("page", page);
        // A null map is sent as "{}", so the server always gets a JSON object.
        params.put("data", data == null ? "{}" : new JSONObject(data).toString());
        // The handler is a plain main-looper Handler whose handleMessage does nothing, so the
        // server's answer is dropped.
        AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/useraction", params, new Handler(Looper.getMainLooper()));
    }
}
