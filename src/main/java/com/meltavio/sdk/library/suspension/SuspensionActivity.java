/*
 * Shows the SDK user-center web page in a full-window WebView, picking a portrait or landscape
 * layout and playing slide animations on open and close. The page URL carries the app id, device
 * id, stored token, SDK version, channel id and a Y/F login flag. The close icon and the empty
 * area both finish the activity and hide the floating suspension view. The page can call a
 * JavaScript bridge registered as "usercenter" to log out. That call runs only while the current
 * page shares scheme and host with the base URL; it clears the token, closes the page and reports
 * through a static callback that must be set beforehand.
 */
package com.meltavio.sdk.library.suspension;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * @Desc 悬浮窗页面 - WebView
 */
public class SuspensionActivity extends Activity implements View.OnClickListener {
    private ImageView mCloseIv;
    /**
     * Resolved resource id of the close icon, kept so onClick can tell which view was tapped.
     */
    private int mCloseIvId;

    private ProgressBar mWebViewPb;

    private LinearLayout mEmptyLl;
    private int mEmptyLlId;

    private LinearLayout mContentLl;
    private int mContentLlId;

    private WebView mWebView;

    /**
     * Written on the UI thread in onPageStarted and read by the JavaScript bridge, whose methods
     * WebView calls on a background thread; volatile makes the latest URL visible there.
     */
    private volatile String mCurrentUrl;

    private boolean isPortrait = false;

    /**
     * Static, so it is shared by every instance and must be set through setBackToGameLoginCallBack
     * before the page calls backToGamaLogin.
     */
    private static SdkResultCallBack backToGameLoginCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored value of 1 selects the portrait layout; any other value gives landscape.
        isPortrait = AppUtil.getIsDoPortrait(getApplicationContext()) == 1;
        // The slide-in and silent animations are applied before super.onCreate so the opening
        // transition uses them.
        overridePendingTransition(AppUtil.getIdByName("hand_suspension_portrait_in", "anim", getPackageName(), getApplicationContext()),
                AppUtil.getIdByName("hand_suspension_portrait_silent", "anim", getPackageName(), getApplicationContext()));
        super.onCreate(savedInstanceState);
        //通知栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Resources are looked up by name at runtime, so the layout and view ids must exist under
        // these exact names in the host package.
        setContentView(AppUtil.getIdByName(!isPortrait ? "activity_suspension" : "activity_suspension_portrait", "layout", getPackageName(), getApplicationContext()));
        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mCloseIvId = AppUtil.getIdByName("hand_suspension_close_iv", "id", getPackageName(), getApplicationContext());
        mContentLlId = AppUtil.getIdByName("hand_suspension_content_ll", "id", getPackageName(), getApplicationContext());
        mEmptyLlId = AppUtil.getIdByName("hand_suspension_empty_ll", "id", getPackageName(), getApplicationContext());
        mCloseIv = findViewById(mCloseIvId);
        mWebViewPb = findViewById(AppUtil.getIdByName("hand_suspension_pb", "id", getPackageName(), getApplicationContext()));
        mEmptyLl = findViewById(mEmptyLlId);
        mCloseIv.setOnClickListener(this);
        mEmptyLl.setOnClickListener(this);
        mWebView = findViewById(AppUtil.getIdByName("hand_suspension_wb", "id", getPackageName(), getApplicationContext()));
        mWebView.setWebViewClient(new GiftWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = mWebView.getSettings();
        // 设置为无缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // H5和原生交互
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        // Page scripts reach GiftInterface as the global object "usercenter", for example
        // usercenter.backToGamaLogin().
        mWebView.addJavascriptInterface(new GiftInterface(), "usercenter");
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        settings.setBlockNetworkImage(false);// 取消对图片的阻止
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later this lets an https page load some plain-http subresources;
            // earlier versions keep the WebView default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Logs the same URL that is loaded below, but with the token masked.
        Log.e("=======","url: " + AppConfig.BASE_URL + "/user/userCenter.action" + "?appid=" + AppUtil.getAppid(SuspensionActivity.this) + "&deviceId=" + AppUtil.getNewDeviceId(SuspensionActivity.this) + "&token=***" + "&sversion=" + DeviceConfig.getSdkVersion() + "&channelId=" + AppUtil.getChannelId(SuspensionActivity.this) + "&otherLogin=" + (AppUtil.getOtherLogin(SuspensionActivity.this).equals("Y") ? "Y" : "F"));
        // otherLogin is sent as "Y" only when the stored value is exactly "Y"; anything else
        // becomes "F".
        mWebView.loadUrl(AppConfig.BASE_URL + "/user/userCenter.action" + "?appid=" + AppUtil.getAppid(SuspensionActivity.this) + "&deviceId=" + AppUtil.getNewDeviceId(SuspensionActivity.this) + "&token=" + AppUtil.getToken(SuspensionActivity.this) + "&sversion=" + DeviceConfig.getSdkVersion() + "&channelId=" + AppUtil.getChannelId(SuspensionActivity.this) + "&otherLogin=" + (!AppUtil.getOtherLogin(SuspensionActivity.this).equals("Y") ? "F" : "Y"));
    }

    /**
     * Compares only scheme and host, ignoring case, port and path: a page whose scheme is "HTTPS"
     * on the same host as a base URL with scheme "https" matches. A null URL, or a base URL with
     * no host or scheme, gives false.
     */
    private boolean isBaseUrlPage(String url) {
        if (url == null) {
            return false;
        }
        // String.valueOf turns a null BASE_URL into the text "null", which parses with no host, so
        // the check then returns false.
        Uri base = Uri.parse(String.valueOf(AppConfig.BASE_URL));
        Uri page = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
    }

    private void runJs(String js) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:" + js, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the empty area close the page and also hide the floating view
        // through the shared SuspensionWindowUtil instance.
        if (v.getId() == mCloseIvId || v.getId() == mEmptyLlId) {
            finish();
            SuspensionWindowUtil.getInstance().hideSuspensionView();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy; the cast assumes that parent is
        // a ViewGroup.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Empty on purpose: the back key does nothing, so only the close icon, the empty area or a
     * logout closes the page.
     */
    @Override
    public void onBackPressed() {
    }

    public static void setBackToGameLoginCallBack(SdkResultCallBack _sdkResultCallBack) {
        backToGameLoginCallBack = _sdkResultCallBack;
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish the silent and slide-out animations play, mirroring the pair used in
        // onCreate.
        overridePendingTransition(AppUtil.getIdByName("hand_suspension_portrait_silent", "anim", getPackageName(), getApplicationContext()),
                AppUtil.getIdByName("hand_suspension_portrait_out", "anim", getPackageName(), getApplicationContext()));
    }

    class GiftWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL beginning with "http" (this includes "https") loads in this WebView once,
            // through loadUrl. Returning true cancels the WebView's own load, so other schemes
            // are dropped.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            } else {
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load; nothing from the failing connection is shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records every page start so backToGamaLogin can check which site is currently shown.
            mCurrentUrl = url;
            // The progress bar shows from page start until onPageFinished hides it.
            mWebViewPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebViewPb.setVisibility(View.GONE);
        }
    }

    public class GiftInterface {

        @JavascriptInterface
        public void backToGamaLogin() {
            // Calls from a page on another scheme or host are ignored, so only the base site can
            // trigger logout.
            if (!isBaseUrlPage(mCurrentUrl)) {
                return;
            }
            try {
                // Clears the settings-top flag and empties the stored token before closing, so the
                // session is gone before the caller hears of it.
                AppUtil.setSettingIsTop(SuspensionActivity.this, false);
                AppUtil.setToken(SuspensionActivity.this, "");
                finish();
                Bundle bundle = new Bundle();
                bundle.putString("back", "注销成功");
                // The success bundle carries one string under the key "back".
                backToGameLoginCallBack.onSuccess(bundle);
            } catch (Exception e) {
                // Any exception in the steps above is reported as failure code 0 with the
                // exception message appended.
                backToGameLoginCallBack.onFailture(0, "注销异常信息：" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void accountSecurity() {
            //账号安全
        }

        @JavascriptInterface
        public void changePassword() {
            //修改密码
        }
    }
}
