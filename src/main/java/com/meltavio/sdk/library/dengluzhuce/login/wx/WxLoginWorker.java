/*
 * Starts a WeChat login. It checks that WeChat is installed, installs a one-shot bridge in
 * HandV3Sdk.sCallback, registers the app id and sends an auth request. The reply arrives later
 * through HandV3Sdk.sCallback, where the bridge copies the result code into the bundle before
 * passing it to the game's callback.
 */
package com.meltavio.sdk.library.dengluzhuce.login.wx;

import android.app.Activity;
import android.os.Bundle;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat for a login code. WeChat answers through WXEntryActivity, whose results reach the
 * callback given here (success bundles carry "code": 1 login, 6 newly registered).
 */
public class WxLoginWorker {
    private static final String TAG = WxLoginWorker.class.getSimpleName();
    private static final WxLoginWorker INSTANCE = new WxLoginWorker();

    public static WxLoginWorker getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, final SdkResultCallBack sdkResultCallBack) {
        // The same id is used to build the API object and to register, so both must match the one
        // WeChat knows the app by.
        String wxAppId = AppUtil.getWxid(activity);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        // When WeChat is missing, the callback gets failure code 0 and no request is sent.
        if (!api.isWXAppInstalled()) {
            LogUtil.i(TAG, "微信未安装");
            sdkResultCallBack.onFailture(0, "未安装微信");
            return;
        }
        // A static slot, so a second login before the first answer replaces the first caller's
        // callback.
        HandV3Sdk.sCallback = new HandV3Sdk.Callback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // A null bundle becomes an empty one, so "code" is always present for the game.
                Bundle bundle = data == null ? new Bundle() : data;
                bundle.putInt("code", code);
                sdkResultCallBack.onSuccess(bundle);
            }

            @Override
            public void onFail(int code, String msg) {
                sdkResultCallBack.onFailture(code, msg);
            }
        };
        // Registers before sending, so WeChat can route the request to this app id.
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for a code that can also fetch the user's profile.
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value unchanged with its reply.
        req.state = "hand_wx_login";
        api.sendReq(req);
    }
}
