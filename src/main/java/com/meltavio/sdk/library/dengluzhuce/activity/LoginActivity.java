/*
 * The account login screen. Tapping register hands the shared callback to RegisterActivity and
 * leaves. Tapping login checks that both fields are non-empty, then posts the credentials with the
 * appid, channel, device and SDK version to /api/login. The answer comes back on a Handler: state
 * 1 stores the account, adds the name to the history, closes the screen and reports success. Any
 * other outcome shows a toast and reports failure with code 0, as does pressing back.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LoginActDisplayUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.ToastUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Set;

/**
 * The account login screen: user name and password, log in, or go to register.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Static, so it outlives the activity and must be set before the screen opens; each later
     * setter call replaces it.
     */
    private static SdkResultCallBack sdkResultCallBack;
    private EditText mEdtName, mEdtPass;
    private Button mBtnLogin;

    public static void setSdkResultCallBack(SdkResultCallBack _sdkResultCallBack) {
        sdkResultCallBack = _sdkResultCallBack;
    }

    /**
     * Resolves resources by name at run time, so the layout and ids can live in the host app's
     * package.
     */
    private int id(String name, String type) {
        return AppUtil.getIdByName(name, type, getPackageName(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(id("hand_activity_login", "layout"));
        // Portrait: the size LoginActDisplayUtil gives, taller when the fields need it; landscape:
        // half the screen's width.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Read only for portrait: index 0 is the width and index 1 the minimum height.
        List<Integer> size = LoginActDisplayUtil.getInstance().getDisplayMetrics(this, portrait);
        getWindow().setLayout(portrait ? size.get(0) : getResources().getDisplayMetrics().widthPixels / 2,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (portrait) {
            getWindow().getDecorView().setMinimumHeight(size.get(1));
        }
        mEdtName = findViewById(id("id_login_userName", "id"));
        mEdtPass = findViewById(id("id_login_password", "id"));
        mBtnLogin = findViewById(id("btn_login", "id"));
        mBtnLogin.setOnClickListener(this);
        findViewById(id("id_login_toRegister", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view, in practice only the login button, falls through to the login
        // path.
        if (view.getId() == id("id_login_toRegister", "id")) {
            // Passes the same callback on, so the game still gets the result if the user registers
            // instead.
            RegisterActivity.setSdkResultCallBack(sdkResultCallBack);
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            return;
        }
        // Trimmed, so a name of only spaces counts as empty and surrounding spaces are neither
        // sent nor stored.
        final String logName = mEdtName.getText().toString().trim();
        final String logPw = mEdtPass.getText().toString().trim();
        if (logName.isEmpty() || logPw.isEmpty()) {
            ToastUtils.showToast(this, "用户名和密码不能为空");
            return;
        }
        RequestParams logparams = new RequestParams();
        logparams.put("appid", "" + AppUtil.getAppid(this));
        logparams.put("username", logName);
        logparams.put("password", logPw);
        logparams.put("channelId", AppUtil.getChannelId(this));
        logparams.put("deviceId", AppUtil.getDeviceId(this));
        logparams.put("sversion", DeviceConfig.getSdkVersion());
        // Blocks repeat taps until the answer arrives; every path in handleMessage turns the
        // button back on.
        mBtnLogin.setEnabled(false);
        // The no-argument Handler binds to this thread's looper, the main thread in onClick, so
        // the answer runs on the UI thread.
        AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/login", logparams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mBtnLogin.setEnabled(true);
                // Kept for what -1, which carries no body.
                String fail = "网络异常，请稍候再试。";
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        LogUtil.i(TAG, jsonObj.toString());
                        // A missing "state" or a non-JSON body throws, and the catch below turns
                        // that into the generic failure text.
                        if (jsonObj.getInt("state") == 1) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            AppUtil.setUserid(LoginActivity.this, data.getString("userid"));
                            AppUtil.setToken(LoginActivity.this, data.getString("token"));
                            AppUtil.setUsername(LoginActivity.this, logName);
                            AppUtil.setPassword(LoginActivity.this, logPw);
                            // A Set, so logging in again with a known name adds nothing.
                            Set<String> history = AppUtil.getHistoryUserName(LoginActivity.this);
                            history.add(logName);
                            AppUtil.setHistoryUserName(LoginActivity.this, history);
                            ToastUtils.showToast(LoginActivity.this, "登录成功");
                            // The screen closes before the callback runs, so the game receives the
                            // result after the login window has been asked to go away.
                            finish();
                            if (sdkResultCallBack != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("userid", data.getString("userid"));
                                // Integer.parseInt throws on a non-numeric appid; the catch then
                                // reports failure after the account was already stored above.
                                bundle.putInt("appid", Integer.parseInt(AppUtil.getAppid(LoginActivity.this)));
                                bundle.putString("token", data.getString("token"));
                                bundle.putString("username", logName);
                                sdkResultCallBack.onSuccess(bundle);
                            }
                            return;
                        }
                        // For a non-1 state the server's "msg" is shown; if that key is missing,
                        // getString throws and the generic failure text is used.
                        fail = jsonObj.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        fail = "登录失败，请重试。";
                    }
                }
                // Reached for network failure, non-1 state and parse errors alike, each reporting
                // code 0.
                ToastUtils.showToast(LoginActivity.this, fail);
                if (sdkResultCallBack != null) {
                    sdkResultCallBack.onFailture(0, fail);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (sdkResultCallBack != null) {
            // Leaving the screen counts as a failed login, so the game is never left without an
            // answer.
            sdkResultCallBack.onFailture(0, "退出登录");
        }
        super.onBackPressed();
    }
}
