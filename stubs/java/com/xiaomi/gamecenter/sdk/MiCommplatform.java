/*
 * Stand-in for the Xiaomi game-center SDK (not the real one): a plain sign-in and billing stand-in.
 * Login shows a dialog (log in -> 0 with an account made from the device and a fresh session;
 * cancel -> -12; before onUserAgreed -> -102). Pay answers unpaid (-18003) unless the caller set
 * another code for the next payment with setNextPayCode. Exit shows a dialog (exit -> 10001,
 * cancel -> 10000).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private boolean agreed;
    private int nextPayCode = -18003;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        if (!agreed) {
            listener.finishLoginProcess(-102, null);
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String uid = String.valueOf(Math.abs(("mi" + androidId).hashCode()));
        new AlertDialog.Builder(activity)
                .setTitle("小米账号登录")
                .setMessage("账号: " + uid)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nick = "小米用户" + uid.substring(Math.max(0, uid.length() - 4));
                        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString(), nick));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.finishLoginProcess(-12, null);
                    }
                })
                .show();
    }

    /** The code the next miUniPay answers (once); without it a payment answers unpaid. */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = nextPayCode;
        nextPayCode = -18003;
        Log.i("MiCommplatform", "miUniPay " + buyInfo + " -> " + code);
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10001);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10000);
                    }
                })
                .show();
    }
}
