/*
 * A singleton that forwards a form post to AppHttpClient.loginpost unchanged, so results reach the
 * handler exactly as that class sends them.
 */
package com.meltavio.sdk.library.http.action;

import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.AppHttpClient;

public class HttpControlImpl {
    private static final HttpControlImpl instance = new HttpControlImpl();

    public static HttpControlImpl getInstance() {
        return instance;
    }

    public void post(String url, RequestParams params, Handler handler) {
        AppHttpClient.loginpost(url, params, handler);
    }
}
