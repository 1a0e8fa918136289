package com.meltavio.sdk.library.app;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Form posts for the v2 screens. The answer reaches the handler as what=1 with the body as obj,
 * or what=-1 when the request failed.
 */
public class AppHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(15 * 1000);
        client.setMaxRetriesAndTimeout(0, 1000);
    }

    public static void loginpost(String url, RequestParams params, final Handler handler) {
        client.post(url, params, new AsyncHttpResponseHandler(true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handler.obtainMessage(1, responseBody == null ? "" : new String(responseBody, java.nio.charset.Charset.forName("UTF-8"))).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                handler.obtainMessage(-1).sendToTarget();
            }
        });
    }
}
