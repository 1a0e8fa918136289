package com.meltavio.sdk.library.onlinegame.conf;

import android.content.Context;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters sorted by key, seeded with the common ones. Every put renews the "sign" entry:
 * the MD5 of "k1=v1&k2=v2...&" followed by the app key, over all other entries in key order, the
 * same rule as the order request.
 */
public class RequestParamsMap extends TreeMap<String, String> {
    private final String appKey;

    public RequestParamsMap(Context context) {
        appKey = AppUtil.getAppKey(context);
        put("appid", AppUtil.getAppid(context));
        put("channelid", AppUtil.getChannelId(context));
        put("deviceId", AppUtil.getDeviceId(context));
        put("sversion", AppUtil.getSdkVersion(context));
    }

    @Override
    public String put(String key, String value) {
        String old = super.put(key, value);
        remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        super.put("sign", AppUtil_OuterAccess.Md5(sb.toString() + appKey));
        return old;
    }
}
