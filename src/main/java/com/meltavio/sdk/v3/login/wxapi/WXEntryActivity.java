/*
 * Handles the WeChat auth response: onCreate builds a WxLoginPresenter, which registers itself
 * through setPresenter, and handleIntent reads a SendAuth.Resp from the intent extras. On success
 * the auth code, app id and key go to the presenter's wxLogin; a cancel or any other error code
 * reports failure code 1 to HandV3Sdk.sCallback and finishes. After a server login the presenter
 * calls showDialog, which shows a logging-in dialog with a switch-account action and closes the
 * activity after a delay. Static fields hold the current activity and dialog so the static Handler
 * can reach them.
 */
package com.meltavio.sdk.v3.login.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.TimeUnit;

public class WXEntryActivity extends Activity implements WxLogin.View {
    private WxLogin.Presenter mPresenter;

    private static final String TAG = "====";
    private static WXEntryActivity mActivity;
    private static HandV3LoggingInDialog mDialog;
    private static boolean isCancel=false;
    private static final int MESSAGE_CODE = 614;
    /**
     * Runs on the main looper; a message with arg1 614 dismisses the dialog and finishes the
     * activity unless a switch-account click has set isCancel.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == MESSAGE_CODE){
                if(!isCancel){
                    mDialog.dismiss();
                    mActivity.finish();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Schedules two closes: a Handler message after the resource-defined delay, gated on isCancel,
     * and a 2-second RxJava timer that dismisses and finishes without checking isCancel. Whichever
     * fires first closes the screen.
     */
    @Override
    public void showDialog(String name) {
        mDialog = new HandV3LoggingInDialog(WXEntryActivity.this);
        mDialog.show();
        mDialog.setListener(new HandV3LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(HandV3LoggingInDialog loggingInDialog) {
                Log.e("==============", "wx onClick: 切换账号");
                mDialog.dismiss();
                // The switch-account flag is set before LoginActivity starts, and isCancel then
                // blocks the Handler close.
                HandV3AppConfig.sIsChangeAccount = true;
                startLogin(WXEntryActivity.this);
                isCancel = true;
            }
        });
        // Reset after the listener is wired and before the delay is scheduled, so a switch in an
        // earlier dialog does not block this one's close.
        isCancel = false;
        mDialog.setAccount(name);
        Message msg = Message.obtain();
        msg.arg1 = MESSAGE_CODE;
        // The delay is the integer resource hand_v3_delayed_login_duration, taken as milliseconds
        // by sendMessageDelayed.
        mHandler.sendMessageDelayed(msg, Utils.getInt(Utils.getIdentifier("hand_v3_delayed_login_duration", "integer")));
        Observable
                .timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                mDialog.dismiss();
                                mActivity.finish();
                            }
                        });
    }
    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("hand_v3_activity_wxentry","layout"));
        // Stored statically before handleIntent, so the delayed closes finish this instance.
        mActivity=this;
        init();
        handleIntent(getIntent());
    }

    private void init() {
        // The presenter's constructor calls setPresenter, so mPresenter is set before handleIntent
        // uses it.
        new WxLoginPresenter(this,new WxLoginModel());
    }

    private void handleIntent(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        Log.e(TAG, "WXEntryActivity ErrCode" + resp.errCode);
        // Only ERR_OK proceeds to a server login; the refresh token is passed empty because this
        // is a fresh authorization code.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.e("==============", "resp.errCode == BaseResp.ErrCode.ERR_OK): "+ (resp.errCode == BaseResp.ErrCode.ERR_OK));
            mPresenter.wxLogin(AppUtil.getWxid(Utils.getContext()), AppUtil.getWxKey(Utils.getContext()),resp.code,"");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callbackLoginFail("取消登陆");
            finish();
        } else {
            callbackLoginFail("登录失败");
            finish();
        }
    }
    @Override
    public void setPresenter(WxLogin.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void callbackLoginFail(String msg) {
        HandV3Sdk.sCallback.onFail(1,msg);
    }
    @Override
    public void finishActivity() {
        Log.e(TAG, "WXEntryActivity finishActivity");
        finish();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens LoginActivity with the value 200 under a key read from a string resource.
     */
    public static void startLogin(final Activity act){
        Intent it = new Intent(act, LoginActivity.class);
        it.putExtra(Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show", "string")), 200);
        act.startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
