/*
 * Reports a game role to /api/roleinfo. init keeps the application context, and submitRoleInfo
 * reads it to add the appid, deviceId and token. Each entry of the game's map is then added as a
 * form field, and the server's answer is only logged.
 */
package com.meltavio.sdk.library.roleinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;

import java.util.Map;

/**
 * Reports the game's role (the map the game gives) to the server.
 */
public class RoleInfoWorker {
    private static final String TAG = "RoleInfoWorker";
    private static final RoleInfoWorker instance = new RoleInfoWorker();
    /**
     * Null until init runs; submitRoleInfo uses whatever is here.
     */
    private Context context;

    public static RoleInfoWorker getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // Keeps the application context rather than the activity, so the worker does not hold on
        // to a screen.
        context = activity.getApplicationContext();
    }

    public void submitRoleInfo(Map<?, ?> roleInfo) {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(context));
        params.put("deviceId", AppUtil.getDeviceId(context));
        params.put("token", AppUtil.getToken(context));
        // A map key equal to appid, deviceId or token replaces the common value, since
        // RequestParams keeps one value per key.
        for (Map.Entry<?, ?> entry : roleInfo.entrySet()) {
            // String.valueOf turns null keys or values into the text "null".
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/roleinfo", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Logs what 1 with the body, or -1 with a null obj; the game is not told either
                // way.
                LogUtil.i(TAG, "submitRoleInfo: " + msg.what + " " + msg.obj);
            }
        });
    }
}
