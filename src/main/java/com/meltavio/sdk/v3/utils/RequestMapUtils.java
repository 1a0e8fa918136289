package com.meltavio.sdk.v3.utils;

import com.meltavio.sdk.library.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the v3 requests.
 */
public class RequestMapUtils {
    private static final RequestMapUtils instance = new RequestMapUtils();

    public static RequestMapUtils getInstance() {
        return instance;
    }

    /** WeChat login: the code WeChat gave, or the refresh token of an earlier login. */
    public Map<String, String> wxLoginParams(String wxAppId, String wxAppSecret, String code, String refToken) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", AppUtil.getAppid(Utils.getContext()));
        map.put("wxAppId", wxAppId);
        map.put("wxAppSecret", wxAppSecret);
        map.put("code", code);
        map.put("refToken", refToken);
        return map;
    }

    /** Real-name check: ID number and name. */
    public Map<String, String> realName(String idCard, String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", AppUtil.getAppid(Utils.getContext()));
        map.put("idCard", idCard);
        map.put("name", name);
        return map;
    }
}
