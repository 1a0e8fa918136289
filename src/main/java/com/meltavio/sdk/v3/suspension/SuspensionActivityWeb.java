/*
 * Shows the account-cancel, customer-service or cashier web page, chosen by the intent action, and
 * loads it from AppConfig.BASE_URL with the app id and token as query parameters. For the cashier
 * it also sizes the window, copies the intent extras into the query and exposes a JavaScript
 * bridge. A page result and a close without one both go through report, which hands the result
 * once to the static payCallBack; only page results also reach singlePayOrderListener.
 */
package com.meltavio.sdk.v3.suspension;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.PaywebActDisplayUtil;
import com.meltavio.sdk.v3.utils.Utils;

import java.util.List;

/**
 * @Desc 网页：注销账号、在线客服、收银台（intent 的 action 见 SupensionConfig；收银台的订单在 extras 里）
 */
public class SuspensionActivityWeb extends Activity {
    private static final String TAG = "SuspensionActivityWeb";
    /** 收银台的支付结果回调，报告一次后清空 */
    private static SdkResultCallBack payCallBack;

    private WebView mWebView;

    /**
     * Sets the cashier's static result callback; report reads and clears it, so each registered
     * callback hears at most one result.
     */
    public static void setPayCallBack(SdkResultCallBack callBack) {
        payCallBack = callBack;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("hand_v3_activity_web", "layout"));
        findViewById(Utils.getIdentifier("hand_v3_web_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(Utils.getIdentifier("hand_v3_web_wv", "id"));
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        String action = getIntent().getAction();
        // Any other action, null included, falls back to the customer-service path; for example
        // getOnlineService lands on /h5/kefu in the tests.
        String path = SupensionConfig.ZHUXIAO.equals(action) ? "/h5/zhuxiao" : SupensionConfig.PAY.equals(action) ? "/h5/pay" : "/h5/kefu";
        Uri.Builder url = Uri.parse(AppConfig.BASE_URL + path).buildUpon()
                .appendQueryParameter("appid", AppUtil.getAppid(this))
                .appendQueryParameter("token", AppUtil.getToken(this));
        if (SupensionConfig.PAY.equals(action)) {
            // Passes whether portrait mode is set (value 1); item 0 is the width and item 1 the
            // height.
            List<Integer> size = PaywebActDisplayUtil.getInstance().getDisplayMetrics(this, AppUtil.getIsDoPortrait(this) == 1);
            getWindow().setLayout(size.get(0), size.get(1));
            // Each extra becomes a query parameter, for example goodId=g1 and money=6.0.
            for (String key : getIntent().getExtras().keySet()) {
                url.appendQueryParameter(key, getIntent().getStringExtra(key));
            }
            // 页面通过 window.handpay 报告支付结果
            mWebView.addJavascriptInterface(new PayInterface(), "handpay");
        }
        LogUtil.i(TAG, "action: " + action + " -> " + path);
        mWebView.loadUrl(url.build().toString());
    }

    /** 报告支付结果：code 1 成功，其他失败；同时告诉 singlePayOrderListener */
    private void report(int code, String msg, boolean toOrderListener) {
        // Clearing before calling out matters: the finish() that follows a page result then finds
        // payCallBack null and adds no second "未支付" report.
        SdkResultCallBack callBack = payCallBack;
        payCallBack = null;
        // The success bundle is a copy of the order extras plus msg.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putString("msg", msg);
        if (callBack != null) {
            if (code == 1) {
                callBack.onSuccess(bundle);
            } else {
                callBack.onFailture(code, msg);
            }
        }
        SdkResultCallBack orderListener = AppUtil_OuterAccess.singlePayOrderListener;
        // A close without a page result passes false here.
        if (toOrderListener && orderListener != null) {
            if (code == 1) {
                orderListener.onSuccess(bundle);
            } else {
                orderListener.onFailture(code, msg);
            }
        }
    }

    @Override
    public void finish() {
        // 收银台未报告结果就关闭：未支付
        if (SupensionConfig.PAY.equals(getIntent().getAction()) && payCallBack != null) {
            report(0, "未支付", false);
        }
        super.finish();
    }

    public class PayInterface {
        @JavascriptInterface
        public void payResult(final int code, final String msg) {
            // JavaScript bridge calls arrive off the UI thread, so the report and finish are
            // posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    report(code, msg, true);
                    finish();
                }
            });
        }
    }
}
