/*
 * Runs the account screen of the SDK, shown as a centred dialog-sized window sized to tiers of
 * screen resolution. One button posts the typed name and password to the register endpoint, or to
 * the login endpoint when they still equal a pair the quick-register endpoint just returned. Each
 * request starts a 3-second timer thread alongside it, and the shared wait dialog decides which of
 * the two reports: whichever dismisses it first wins, and the other sees it hidden and stays
 * silent. Results reach the host only through the static SdkResultCallBack, and any pause finishes
 * the screen after saving the username history.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.ToastUtils;
import com.meltavio.sdk.library.utils.regexUtil;
import com.meltavio.sdk.library.widget.ProgressDialog;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick, and uses one MyRegisterTextWatch per input field
 * to filter typing as it happens.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Besides showing progress, its isShowing state is the in-flight flag that every timer thread
     * and response handler in onClick checks before acting.
     */
    private ProgressDialog waitDialog;
    // 用户名和密码
    public EditText mEdtName, mEdtPass;
    // 注册按钮
    public Button mBtnRegister;
    private static final String TAG = "RegisterActivity";


    /**
     * Static, so it is shared by every instance and outlives each one; setSdkResultCallBack must
     * run before this screen opens or every result is dropped by the null checks.
     */
    private static SdkResultCallBack sdkResultCallBack;
    /**
     * Filled only by a successful quick registration; the register button compares the fields
     * against these to choose login over register.
     */
    private String autoPassWord, autoUserName;
    private ImageView register_iv_help, id_register_deleteName, id_register_deletePassword;
    private TextView id_register_quickReg, id_register_toLgin;
    private TextView id_register_tiaokuan;
    /**
     * Loaded in onResume and written back in onPause; the success paths add the new username to it
     * in between.
     */
    private Set<String> historyUserName;
    private PowerManager powerManager;

    /**
     * Set only by the go-to-login button, so that the onUserLeaveHint which follows that
     * navigation does not record a home-exit.
     */
    private boolean isNotSetHomeFinish;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);//禁止点击空白处关闭dialog

        // The layout id is resolved by name through AppUtil against the package of the activity
        // held by SdkInit, so SdkInit must be initialised before this screen starts.
        setContentView(AppUtil.getIdByName("hand_activity_register", "layout", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480）
        int screenHeigh = dm.heightPixels; // 屏幕高（像素，如：800）
        // isFit is always true and the final branch has no size test, so one branch of the chain
        // below always sets both sizes.
        double branchHeight = 0.73;
        boolean isFit = true;
        wl.height = (int) (screenHeigh * branchHeight);
        wl.width = (int) (screenWidth * 0.6);
        // 按屏幕分辨率调整窗口大小
        if (isFit && screenHeigh >= 1440 && screenWidth >= 2400) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            wl.height = (int) (screenHeigh * 0.62);
            wl.width = (int) (screenWidth * 0.55);
        } else if (isFit && screenHeigh >= 1080 && screenWidth >= 1920) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            wl.height = (int) (screenHeigh * 0.70);
            wl.width = (int) (screenWidth * 0.55);
        } else if (isFit && screenHeigh >= 1080 && screenWidth >= 1770) {
            wl.height = (int) (screenHeigh * 0.70);
            wl.width = (int) (screenWidth * 0.55);
        } else if (isFit && screenHeigh >= 1080 && screenWidth >= 1690) {
            wl.height = (int) (screenHeigh * 0.61);
            wl.width = (int) (screenWidth * 0.55);
        } else if (isFit && screenHeigh >= 1080 && screenWidth >= 1600) {
            wl.height = (int) (screenHeigh * 0.62);
            wl.width = (int) (screenWidth * 0.55);
        } else if (isFit && screenHeigh >= 720 && screenWidth >= 1200) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            wl.height = (int) (screenHeigh * 0.70);
            wl.width = (int) (screenWidth * 0.6);
        } else if (isFit && screenHeigh >= 720 && screenWidth >= 1000) {
            wl.height = (int) (screenHeigh * 0.62);
            wl.width = (int) (screenWidth * 0.6);
        } else if (isFit && screenHeigh >= 700 && screenWidth >= 900) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            wl.height = (int) (screenHeigh * 0.66);
            wl.width = (int) (screenWidth * 0.62);
        } else if (isFit && screenHeigh >= 500 && screenWidth >= 900) {
            wl.height = (int) (screenHeigh * 0.64);
            wl.width = (int) (screenWidth * 0.50);
        } else if (isFit && screenHeigh >= 470 && screenWidth >= 790) {
            wl.height = (int) (screenHeigh * 0.79);
            wl.width = (int) (screenWidth * 0.6);
        } else if (isFit && screenHeigh >= 160 && screenWidth >= 140) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            wl.height = (int) (screenHeigh * 0.8);
            wl.width = (int) (screenWidth * 0.7);
        } else if (isFit) {//默认情况下
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            wl.height = (int) (screenHeigh * 0.7);
            wl.width = (int) (screenWidth * 0.6);
        }

        wl.alpha = 1.0f;//这句就是设置窗口里面的内容不透明
        wl.dimAmount = 0.0f;//背景不变暗
        this.getWindow().setAttributes(wl);
        // Applied after setAttributes so the sized window sits in the middle of the display.
        this.getWindow().setGravity(Gravity.CENTER);
        waitDialog = new ProgressDialog(RegisterActivity.this, 0, false);
        // Kept for onPause, which asks whether the screen is on to tell a screen-off pause apart
        // from other pauses.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        initView();
    }

    @SuppressLint("NewApi")
    public void initView() {

        //使用协议
        id_register_tiaokuan = findViewById(AppUtil.getIdByName("id_register_tiaokuan", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        // Opens the terms page in HelpActivity, tagged as coming from register, and closes this
        // screen, so any typed input is lost.
        id_register_tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, HelpActivity.class);
                intent.putExtra("intent", "serviceItem");
                intent.putExtra("from", "register");
                startActivity(intent);
                finish();
            }
        });
        // 获取到界面上相关控件
        mEdtPass = findViewById(AppUtil.getIdByName("id_register_password", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        // Each field gets its own watcher instance holding that field, so afterTextChanged can
        // tell which field changed by its view id.
        mEdtPass.addTextChangedListener(new RegisterActivity.MyRegisterTextWatch(mEdtPass));

        mEdtName = findViewById(AppUtil.getIdByName("id_register_userName", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        mEdtName.addTextChangedListener(new RegisterActivity.MyRegisterTextWatch(mEdtName));

        mBtnRegister = findViewById(AppUtil.getIdByName("btn_register", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        mBtnRegister.setOnClickListener(this);
        id_register_quickReg = findViewById(AppUtil.getIdByName("id_register_quickReg", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        id_register_quickReg.setOnClickListener(this);
        register_iv_help = findViewById(AppUtil.getIdByName("id_register_iv_help", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        register_iv_help.setOnClickListener(this);
        id_register_toLgin = findViewById(AppUtil.getIdByName("id_register_toLgin", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        id_register_toLgin.setOnClickListener(this);
        id_register_deleteName = findViewById(AppUtil.getIdByName("id_register_deleteName", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        // The clear icons start hidden; the watcher shows them once the matching field has text
        // and hides them again when it is empty.
        id_register_deleteName.setVisibility(View.GONE);
        id_register_deleteName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtName.setText("");
            }
        });
        id_register_deletePassword = findViewById(AppUtil.getIdByName("id_register_deletePassword", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy()));
        id_register_deletePassword.setVisibility(View.GONE);
        id_register_deletePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtPass.setText("");
            }
        });
    }

    /**
     * The branches compare the clicked id with ids resolved by name, one after another; each
     * resource name is distinct, so at most one branch runs per click.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == AppUtil.getIdByName("id_register_toLgin", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
            // Raised before startActivity so that the onUserLeaveHint following this switch does
            // not mark the session as left via home.
            isNotSetHomeFinish = true;
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            finish();
        }

        if (view.getId() == AppUtil.getIdByName("btn_register", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
            // canRegister shows its own toast and moves focus, so this branch just stops.
            if (!canRegister()) {
                return;
            }
            final String logName = mEdtName.getText().toString();
            String logPw = mEdtPass.getText().toString();

            // Runs after the length checks, so a name such as 123456 passes canRegister but stops
            // here with its own toast.
            if (getIsAllDigit(logName)) {
                return;
            }

            // Every control that starts another request or leaves the screen is disabled until a
            // response or the timer re-enables it, which prevents overlapping submissions.
            id_register_tiaokuan.setEnabled(false);//使用协议
            id_register_quickReg.setEnabled(false);//一键注册
            id_register_toLgin.setEnabled(false);//去登录
            register_iv_help.setEnabled(false);//帮助
            mBtnRegister.setEnabled(false);//注册
            waitDialog.show();
            // Equal only when the fields still hold the pair from a quick registration; that
            // account already exists, so it is logged into rather than registered again.
            if (logName.equals(autoUserName) && logPw.equals(autoPassWord)) {
                RequestParams logparams = new RequestParams();
                logparams.put("appid", "" + AppUtil.getAppid(this));
                logparams.put("username", logName);
                logparams.put("password", logPw);
                logparams.put("channelId", AppUtil.getChannelId(this));
                logparams.put("deviceId", AppUtil.getDeviceId(this));
                logparams.put("sversion", DeviceConfig.getSdkVersion());
                logparams.put("integrateWx", AppUtil.getIsUseWxSdk(this));

                // Timer racing the request: after 3 seconds, if the dialog is still up, it reports
                // a busy failure on the UI thread and re-enables the controls.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Checked on this background thread; if the handler already dismissed the
                        // dialog, the timer does nothing.
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (sdkResultCallBack != null) {
                                        sdkResultCallBack.onFailture(0,"系统繁忙，请稍后再试");
                                    }
                                    id_register_tiaokuan.setEnabled(true);//使用协议
                                    id_register_quickReg.setEnabled(true);//一键注册
                                    id_register_toLgin.setEnabled(true);//去登录
                                    register_iv_help.setEnabled(true);//帮助
                                    mBtnRegister.setEnabled(true);//注册
                                }
                            });
                        }
                    }
                }.start();
                // The handler treats what == -1 as a network failure and what == 1 as a reply
                // whose obj is JSON text; any other value only restores the controls.
                AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/login", logparams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // This check also covers the reverse case: once this handler dismisses the
                        // dialog, the timer thread finds it hidden and reports nothing.
                        if (!waitDialog.isShowing()) {
                            return;// the 3-second timeout has already reported this attempt
                        }
                        id_register_tiaokuan.setEnabled(true);//使用协议
                        id_register_quickReg.setEnabled(true);//一键注册
                        id_register_toLgin.setEnabled(true);//去登录
                        register_iv_help.setEnabled(true);//帮助
                        mBtnRegister.setEnabled(true);//注册

                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        if (msg.what == -1) {
                            if (sdkResultCallBack != null) {
                                sdkResultCallBack.onFailture(0,"网络异常，请稍候再试。");
                            }
                        }
                        if (msg.what == 1) {
                            try {
                                // A reply that is not valid JSON, or lacks state, data, userid or
                                // token, throws into the catch below and is reported as a login
                                // failure.
                                JSONObject jsonObj = new JSONObject(msg.obj.toString());
                                LogUtil.i("request", jsonObj.toString());
                                int state = jsonObj.getInt("state");
                                if (state == 1) {
                                    JSONObject data = jsonObj.getJSONObject("data");
                                    AppUtil.setUserid(RegisterActivity.this, data.getString("userid"));
                                    AppUtil.setToken(RegisterActivity.this, data.getString("token"));
                                    // In this branch the fields equal autoUserName and
                                    // autoPassWord, so the stored credentials match what was sent.
                                    AppUtil.setPassword(RegisterActivity.this, autoPassWord);
                                    AppUtil.setUsername(RegisterActivity.this, autoUserName);
                                    historyUserName.add(autoUserName);

                                    // finish only marks the activity to close, so the toast,
                                    // callback and second finish below still run.
                                    finish();
                                    ToastUtils.showToast(RegisterActivity.this, "注册成功");
                                    if (sdkResultCallBack != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("userid", data.getString("userid"));
                                        // The appid string is parsed to an int; a non-numeric
                                        // appid throws into the catch, so the callback gets a
                                        // failure after the credentials were already saved.
                                        bundle.putInt("appid", Integer.parseInt(AppUtil.getAppid(RegisterActivity.this)));
                                        bundle.putString("token", data.getString("token"));
                                        bundle.putString("userName", logName);
                                        LogUtil.i("RegisterActivity", "=-======handleMessage: " + logName);
                                        sdkResultCallBack.onSuccess(bundle);
                                    }
                                    finish();
                                } else if (state == 0) {
                                    if (sdkResultCallBack != null)
                                        sdkResultCallBack.onFailture(0, jsonObj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (sdkResultCallBack != null)
                                    sdkResultCallBack.onFailture(0, "登录失败，请重试。");
                            }
                        }
                    }
                });
            } else {
                // Ordinary registration: same parameters as the login branch, sent to the register
                // endpoint.
                RequestParams logparams = new RequestParams();
                logparams.put("appid", "" + AppUtil.getAppid(this));
                logparams.put("username", logName);
                logparams.put("password", logPw);
                logparams.put("channelId", AppUtil.getChannelId(this));
                logparams.put("deviceId", AppUtil.getDeviceId(this));
                logparams.put("sversion", DeviceConfig.getSdkVersion());
                LogUtil.i(TAG, "onClick: " + AppUtil.getAppid(this) + "-" + logName + "-" + AppUtil.getChannelId(this) + "-" + AppUtil.getDeviceId(this));
                logparams.put("integrateWx", AppUtil.getIsUseWxSdk(this));
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (sdkResultCallBack != null) {
                                        sdkResultCallBack.onFailture(0,"系统繁忙，请稍后再试");
                                    }
                                    id_register_tiaokuan.setEnabled(true);//使用协议
                                    id_register_quickReg.setEnabled(true);//一键注册
                                    id_register_toLgin.setEnabled(true);//去登录
                                    register_iv_help.setEnabled(true);//帮助
                                    mBtnRegister.setEnabled(true);//注册
                                }
                            });
                        }
                    }
                }.start();
                // Same response handling as the login branch, except that the stored password is
                // the one the server returns and no toast is shown.
                AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/register", logparams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (!waitDialog.isShowing()) {
                            return;// the 3-second timeout has already reported this attempt
                        }
                        id_register_tiaokuan.setEnabled(true);//使用协议
                        id_register_quickReg.setEnabled(true);//一键注册
                        id_register_toLgin.setEnabled(true);//去登录
                        register_iv_help.setEnabled(true);//帮助
                        mBtnRegister.setEnabled(true);//注册
                        // No null check is needed here, since the guard above has just called
                        // isShowing on the same field.
                        waitDialog.dismiss();
                        if (msg.what == -1) {
                            if (sdkResultCallBack != null) {
                                sdkResultCallBack.onFailture(0,"网络异常，请稍候再试。");
                            }
                        }
                        if (msg.what == 1) {
                            try {
                                JSONObject jsonObj = new JSONObject(msg.obj.toString());
                                LogUtil.i("request", jsonObj.toString());
                                int state = jsonObj.getInt("state");
                                if (state == 1) {
                                    JSONObject data = jsonObj.getJSONObject("data");
                                    AppUtil.setUserid(RegisterActivity.this, data.getString("userid"));
                                    AppUtil.setToken(RegisterActivity.this, data.getString("token"));
                                    // The stored password comes from the reply's data object, not
                                    // from the field, so a reply without it throws into the catch.
                                    AppUtil.setPassword(RegisterActivity.this, data.getString("password"));
                                    AppUtil.setUsername(RegisterActivity.this, logName);
                                    historyUserName.add(logName);
                                    // The success callback runs after finish has been requested;
                                    // the activity closes once this handler returns.
                                    finish();
                                    if (sdkResultCallBack != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("userid", data.getString("userid"));
                                        bundle.putInt("appid", Integer.parseInt(AppUtil.getAppid(RegisterActivity.this)));
                                        bundle.putString("token", data.getString("token"));
                                        bundle.putString("userName", logName);
                                        sdkResultCallBack.onSuccess(bundle);
                                    }
                                } else if (state == 0) {
                                    if (sdkResultCallBack != null)
                                        sdkResultCallBack.onFailture(0, jsonObj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (sdkResultCallBack != null)
                                    sdkResultCallBack.onFailture(0, "注册失败，请重试。");
                            }
                        }
                    }
                });
            }
        }
        // Quick registration sends only appid, channel and device id; the server creates the
        // account and returns its credentials.
        if (view.getId() == AppUtil.getIdByName("id_register_quickReg", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
            waitDialog.show();
            RequestParams logparams = new RequestParams();
            logparams.put("appid", "" + AppUtil.getAppid(this));
            logparams.put("channelId", AppUtil.getChannelId(this));
            logparams.put("deviceId", AppUtil.getDeviceId(this));
            // This timer's busy path re-enables only the register button, matching the response
            // handler below.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (sdkResultCallBack != null) {
                                    sdkResultCallBack.onFailture(0,"系统繁忙，请稍后再试");
                                }
                                mBtnRegister.setEnabled(true);
                            }
                        });
                    }
                }
            }.start();
            // Shares the dialog-based guard with the other two requests, so the timer and the
            // response report at most once between them.
            AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/quickreg", logparams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!waitDialog.isShowing()) {
                        return;// the 3-second timeout has already reported this attempt
                    }
                    mBtnRegister.setEnabled(true);
                    waitDialog.dismiss();
                    if (msg.what == -1) {
                        if (sdkResultCallBack != null) {
                            sdkResultCallBack.onFailture(0,"网络异常，请稍候再试。");
                        }
                    }
                    if (msg.what == 1) {
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            LogUtil.i("RegisterActivity", jsonObj.toString());
                            int state = jsonObj.getInt("state");
                            LogUtil.i("RegisterActivity", "注册成功====state == 1===" + state);
                            if (state == 1) {
                                JSONObject data = jsonObj.getJSONObject("data");
                                // The value is discarded, but a reply without userid throws here
                                // and ends in the catch, so the fields are filled only when it is
                                // present.
                                data.getString("userid");
                                // Kept so that the next register tap, if the fields are untouched,
                                // goes to the login endpoint instead of registering again.
                                autoUserName = data.getString("username");//一键注册的用户名
                                autoPassWord = data.getString("password");//一键注册的密码
                                // setText fires each field's watcher, so the returned values go
                                // through the same length and character checks as typed input.
                                mEdtName.setText(autoUserName);
                                mEdtPass.setText(autoPassWord);
                                LogUtil.i("RegisterActivity", mEdtName + "注册成功====state == 1===" + "length：" + autoUserName.length());
                                // Puts each cursor at the end of its text; for a 10-character
                                // username the selection is 10.
                                mEdtName.setSelection(autoUserName.length());
                                mEdtPass.setSelection(autoPassWord.length());
                                LogUtil.i("RegisterActivity", "注册成功====state == 1===");
                            } else if (state == 0) {
                                if (sdkResultCallBack != null)
                                    sdkResultCallBack.onFailture(0, jsonObj.getString("msg"));
                                LogUtil.i("RegisterActivity", "state == 0--" + jsonObj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (sdkResultCallBack != null) {
                                sdkResultCallBack.onFailture(0, "一键注册失败，请重试。");
                            }
                            LogUtil.i("RegisterActivity", "Exception--" + "一键注册失败，请重试。");
                        }
                    }
                }
            });
        }
        // Opens the help page, tagged as coming from register, and closes this screen.
        if (view.getId() == AppUtil.getIdByName("id_register_iv_help", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
            Intent intent = new Intent(RegisterActivity.this, HelpActivity.class);
            intent.putExtra("intent", "help");
            intent.putExtra("from", "register");
            startActivity(intent);
            finish();
        }
    }

    // 进行基本的参数判断
    public boolean canRegister() {
        // The name is checked first, so when both fields are bad only the username toast appears
        // and focus goes to the name field.
        if (!isNameAviable()) {

            ToastUtils.showToast(RegisterActivity.this, "请重新检查用户名格式");

            return false;
        }

        if (!isPassAviable()) {

            ToastUtils.showToast(RegisterActivity.this, "请重新检查密码格式");

            return false;
        }

        return true;
    }

    /**
     * 判断用户名是否合法
     *
     * @return true 代表合法，false代表不合法
     */
    public boolean isNameAviable() {
        // Both tests reject the same inputs: empty or whitespace-only text.
        if (mEdtName.getText().toString().trim().equals("") || mEdtName.getText().toString().trim().isEmpty()) {
            mEdtName.requestFocus();
            return false;
        }
        // The length is taken before trimming, so "  abcd" counts as 6 and passes; the watcher's
        // filter normally keeps spaces out of the field.
        if (mEdtName.getText().toString().length() >= 6) {
            return true;
        }
        return false;
    }

    /**
     * 判断密码是否合法
     */
    public boolean isPassAviable() {
        // The length is counted after trimming, so 6 or more non-space characters are required;
        // empty text already fails here.
        if (mEdtPass.getText().toString().trim().length() < 6) {
            mEdtPass.requestFocus();
            return false;
        }
        if (mEdtPass.getText().toString().trim().equals("") || mEdtPass.getText().toString().trim().isEmpty()) {
            mEdtPass.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Replaces the single static callback used by every instance, including one that is already
     * open.
     */
    public static void setSdkResultCallBack(SdkResultCallBack _sdkResultCallBack) {
        sdkResultCallBack = _sdkResultCallBack;
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancelling: the host gets a failure before the default back handling
        // closes the screen.
        if (sdkResultCallBack != null) {
            sdkResultCallBack.onFailture(0, "退出注册");
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the set is fresh before any button can add to it.
        historyUserName = AppUtil.getHistoryUserName(RegisterActivity.this);
        AppUtil.setIsHelpActivity(this, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.setHistoryUserName(this, historyUserName);
        // When the pause came from the screen turning off, it is recorded with the same value 2
        // that a home-exit stores.
        if (!powerManager.isScreenOn()) {
            AppUtil.setIsHomeFinish(this, 2);
        }
        // Every pause closes this screen, so the user comes back to the host rather than to a
        // half-filled form.
        finish();
        LogUtil.i(TAG,"onPause: ");
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Records a user-chosen leave, such as pressing home, unless the go-to-login button just
        // raised the flag.
        if (!isNotSetHomeFinish) {
            AppUtil.setIsHomeFinish(this, 2);
            LogUtil.i(TAG,"onUserLeaveHint: ");
        }
        // Cleared each time, so only the one leave that follows the go-to-login tap is skipped.
        isNotSetHomeFinish = false;
    }
    //判断用户名是否全是数字
    public boolean getIsAllDigit(String userName){
        // The star also matches an empty string, but empty names are already rejected by
        // canRegister before this runs.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(userName);
        if (m.matches() ){
            Toast.makeText(this, "用户名要包含字母和数字", Toast.LENGTH_SHORT).show();
            return  true;
        }
        return false;
    }
    /**
     * Same test as getIsAllDigit, but for letter-only names such as abcdef, showing the same toast
     * and returning true.
     */
    public boolean getIsAllLetter(String userName){
        Pattern p = Pattern.compile("[a-zA-Z]*");
        Matcher m = p.matcher(userName);
        if (m.matches() ){
            Toast.makeText(this, "用户名要包含字母和数字", Toast.LENGTH_SHORT).show();
            return  true;
        }
        return false;
    }
    /**
     * 注册界面输入监听
     */
    public class MyRegisterTextWatch implements TextWatcher {
        /**
         * The fields below hold what the framework callbacks pass in, and the cursor range that
         * afterTextChanged uses for its deletions.
         */
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private CharSequence onChangeTemp;
        private View view;

        public MyRegisterTextWatch(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Kept so afterTextChanged can run the empty check and the character pattern on the
            // changed text.
            onChangeTemp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Its length is compared with 20 in afterTextChanged.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The username and password blocks run the same steps; only the field, the clear icon
            // and the final availability check differ.
            if (view.getId() == AppUtil.getIdByName("id_register_userName", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
                editStart = mEdtName.getSelectionStart();
                editEnd = mEdtName.getSelectionEnd();

                // Over the limit, the character before the cursor is removed; with the cursor at
                // 21 this deletes the range 20 to 21.
                if (temp.length() > 20) {
                    Toast.makeText(RegisterActivity.this, "你输入的字数已经超过了限制！",
                            Toast.LENGTH_SHORT).show();
                    // Editing s inside afterTextChanged calls this watcher again for the shortened
                    // text, so the checks below also run on the result.
                    s.delete(editStart - 1, editEnd);
                    mEdtName.setSelection(editStart);
                }
                // Shown first and then hidden again in the else branch when the text is empty, so
                // the icon ends up visible only for non-empty text.
                id_register_deleteName.setVisibility(View.VISIBLE);
                // regexUtil.validatePattern is tested against a letters-and-digits pattern; on
                // rejection the character just typed before the cursor is removed again.
                if (!TextUtils.isEmpty(onChangeTemp)) {
                    if (!regexUtil.validatePattern(onChangeTemp.toString(),
                            "^[A-Za-z0-9]+")) {
                        ToastUtils.showToast(RegisterActivity.this, "只能包含字母或数字");
                        s.delete(editStart - 1, editEnd);
                        mEdtName.setSelection(editStart);
                    }
                } else {
                    id_register_deleteName.setVisibility(View.GONE);
                }

                // Its result is not used here; for a name that is empty or blank it moves focus to
                // the name field.
                isNameAviable();
            }

            // Same filtering for the password field: a 20-character cap, letters and digits only,
            // and its own clear icon.
            if (view.getId() == AppUtil.getIdByName("id_register_password", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
                editStart = mEdtPass.getSelectionStart();
                editEnd = mEdtPass.getSelectionEnd();

                if (temp.length() > 20) {
                    Toast.makeText(RegisterActivity.this, "你输入的字数已经超过了限制！",
                            Toast.LENGTH_SHORT).show();
                    s.delete(editStart - 1, editEnd);
                    mEdtPass.setSelection(editStart);
                }
                id_register_deletePassword.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(onChangeTemp)) {
                    if (!regexUtil.validatePattern(onChangeTemp.toString(),
                            "^[A-Za-z0-9]+")) {
                        ToastUtils.showToast(RegisterActivity.this, "只能包含字母或数字");
                        s.delete(editStart - 1, editEnd);
                        mEdtPass.setSelection(editStart);
                    }
                } else {
                    id_register_deletePassword.setVisibility(View.GONE);
                }

                // Called for its side effect: a password shorter than 6 characters after trimming
                // keeps focus on the password field.
                isPassAviable();
            }
            // Opens HelpActivity with the help tag when the watched view is the help icon; unlike
            // the click handler it sets no from extra and does not finish this screen.
            if (view.getId() == AppUtil.getIdByName("id_register_iv_help", "id", SdkInit.getSdkInitActivtiy().getPackageName(), SdkInit.getSdkInitActivtiy())) {
                Intent intent = new Intent(RegisterActivity.this, HelpActivity.class);
                intent.putExtra("intent", "help");
                startActivity(intent);
            }
        }
    }
}
