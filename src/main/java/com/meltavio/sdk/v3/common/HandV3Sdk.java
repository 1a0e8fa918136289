/*
 * Entry point of the own platform SDK: one shared instance that the game calls for init, login,
 * account switch, pay, exit, role report and real-name checks. Init posts app and device data to
 * api/ingame and stores the server's switches through AppUtil before it reports success. Every
 * login, whether a LoginWorker type or the account screen, reports to the private loginResult,
 * which passes it to the game's login callback or, once after a switch, to the switch-account
 * listener. Pay and customer service open SuspensionActivityWeb in a mode chosen by the intent
 * action; pay hands over its callback statically first.
 */
package com.meltavio.sdk.v3.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.cp.mqyy.LoginWorker;
import com.meltavio.sdk.cp.mqyy.view.BindViewPhone;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.library.rule.ILogin;
import com.meltavio.sdk.library.suspension.SuspensionActivity;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.StatusFlagUtil;
import com.meltavio.sdk.library.utils.UpdateManager;
import com.meltavio.sdk.library.view.loginandsetting.LoginViewHandler;
import com.meltavio.sdk.library.widget.MoveView;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.suspension.SupensionConfig;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The own platform SDK (v3).
 */
public class HandV3Sdk {
    private static final String TAG = "HandV3Sdk";
    private static final HandV3Sdk instance = new HandV3Sdk();
    /** Where every own-platform login result goes: code 1 login, 6 newly registered. */
    public static Callback sCallback;

    public interface Callback {
        void onSuccess(int code, Bundle data);

        void onFail(int code, String msg);
    }

    /**
     * Set on each gameLogin; loginResult forwards successes and failures to it.
     */
    private SdkResultCallBack loginCallBack;
    /**
     * Used by loginResult only while HandV3AppConfig.sIsChangeAccount is set.
     */
    private SdkResultCallBack switchAccountCallBack;
    /**
     * Kept so onDestroy can dismiss the real-name dialog along with its activity.
     */
    private Dialog realNameDialog;

    /**
     * Every login result (account screen, register, tourist, WeChat) comes here: a login goes to
     * the gameLogin callback, or once to the switch-account listener after WXEntryActivity's
     * "switch account"; a registration notice (code 6) is only logged.
     */
    private final SdkResultCallBack loginResult = new SdkResultCallBack() {
        @Override
        public void onSuccess(Bundle bundle) {
            // The default of 1 means a bundle without a code, or a null bundle, goes on as a
            // login.
            if (bundle != null && bundle.getInt("code", 1) == 6) {
                LogUtil.i(TAG, "新用户注册");
                return;
            }
            SdkResultCallBack callBack = loginCallBack;
            // The flag is cleared before the call, so only this one login goes to the switch
            // listener and later ones go back to loginCallBack; with no listener set, the flag
            // stays set and the login goes to loginCallBack.
            if (HandV3AppConfig.sIsChangeAccount && switchAccountCallBack != null) {
                HandV3AppConfig.sIsChangeAccount = false;
                callBack = switchAccountCallBack;
            }
            // MultiSdkHandler clears the stored token before a switch reaches the game; the new
            // account's token stays stored once the game has been told.
            String token = AppUtil.getToken(Utils.getContext());
            callBack.onSuccess(bundle);
            AppUtil.setToken(Utils.getContext(), token);
        }

        @Override
        public void onFailture(int code, String msg) {
            // Failures always go to loginCallBack, even during an account switch.
            loginCallBack.onFailture(code, msg);
        }
    };

    public static HandV3Sdk getInstance() {
        return instance;
    }

    /** 初始化：请求 ingame，保存服务器设置，有新版本时提示更新 */
    public void gameInit(final Activity activity, final SdkResultCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(activity));
        params.put("deviceId", AppUtil.getDeviceId(activity));
        params.put("channelId", AppUtil.getChannelId(activity));
        params.put("sversion", DeviceConfig.getSdkVersion());
        params.put("pver", "" + AppUtil.getVersionCode(activity));
        params.put("integrateWx", AppUtil_OuterAccess.getIsUseWxSdk(activity));
        // The handler is bound to the main looper, so the update prompt and the game's callbacks
        // run on the UI thread.
        AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/ingame", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String fail = "网络异常，初始化失败";
                // A what of 1 is treated as a received body; any other value fails with the
                // network message.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        // A state other than 1, or a missing one (-1), falls through and fails
                        // with the server's msg.
                        if (jsonObj.optInt("state", -1) == 1) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // Stored as sent, 0 when absent; FloatViewHandler shows no ball for 0.
                            int sfw = data.optInt("sfw", 0);
                            AppUtil.setIsShowMoveView(activity, sfw);
                            if (sfw >= 1 && sfw <= 5) {
                                // Values 2 and 3 put the ball on the left (1); 1, 4 and 5 put it
                                // on the right (0). E.g. sfw 3 stores 1 and primes MoveView with
                                // 1. Values outside 1 to 5 leave the stored side unchanged.
                                int left = sfw == 2 || sfw == 3 ? 1 : 0;
                                AppUtil.setIsLeft(activity, left);
                                MoveView.setShowViewInitPositionAnimation(left);
                            }
                            AppUtil.setSelectLoginTypeNum_firstkind(activity, data.optString("firstkind"));
                            AppUtil.setSelectLoginTypeNum_secondkind(activity, data.optString("secondkind"));
                            AppUtil.setIsSetRecommendVisibleOnSettingPage(activity, data.optInt("recommend"));
                            JSONObject simpleSwitch = data.optJSONObject("simple_switch");
                            AppUtil.setIsDoOpenLogUpload(activity, simpleSwitch == null ? 0 : simpleSwitch.optInt("log_switch", 0));
                            // vinfo is required: getJSONObject throws when it is absent, which
                            // lands in the catch and fails init even though the settings above
                            // were already saved.
                            JSONObject vinfo = data.getJSONObject("vinfo");
                            int lastVer = vinfo.optInt("lastVer");
                            // Example: lastVer 120 against version code 118 stores forcedUpdate
                            // and starts the update check; an equal or lower lastVer skips both.
                            if (lastVer > AppUtil.getVersionCode(activity)) {
                                HandV3AppConfig.forcedUpdate = vinfo.optInt("forcedUpdate");
                                new UpdateManager(activity).checkUpdate(lastVer, HandV3AppConfig.forcedUpdate, vinfo.optString("downUrl"), vinfo.optString("verName"));
                            }
                            StatusFlagUtil.getInstance().setFlagIngame(1);
                            callBack.onSuccess(new Bundle());
                            return;
                        }
                        fail = jsonObj.optString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error, or an exception from the storing or update steps, fails
                        // with the generic text.
                        fail = "初始化失败";
                    }
                }
                LogUtil.i(TAG, "gameInit: " + fail);
                callBack.onFailture(0, fail);
            }
        });
    }

    /** 登录：游客/微信/手机类型交给 LoginWorker，其他打开账号登录页 */
    public void gameLogin(Activity activity, int selectType, SdkResultCallBack callBack) {
        // Stored before the login starts so loginResult can reach it with any result; a second
        // gameLogin replaces it.
        loginCallBack = callBack;
        // WXEntryActivity's "switch account" opens the login screen too
        LoginActivity.setSdkResultCallBack(loginResult);
        ILogin login = LoginWorker.getInstance().get(selectType);
        if (login != null) {
            login.login(activity, loginResult);
        } else {
            LoginViewHandler.getInstance().show(activity, loginResult);
        }
    }

    public void changeAccount(Activity activity, SdkResultCallBack callBack) {
        // The stored token is cleared before the login starts; type 0 opens the account screen
        // unless LoginWorker maps 0 to a worker.
        AppUtil.setToken(activity, "");
        gameLogin(activity, 0, callBack);
    }

    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack callBack) {
        SuspensionActivity.setBackToGameLoginCallBack(callBack);
    }

    public void setSwitchAccountListener(Activity activity, SdkResultCallBack callBack) {
        // Takes effect only for a login that arrives while HandV3AppConfig.sIsChangeAccount is
        // set.
        switchAccountCallBack = callBack;
    }

    /** 支付：打开收银台，结果由收银台页面报告，未支付关闭为失败 */
    public void gamePay(Activity activity, String goodId, String goodName, double money, String object, String serverId,
                        String sname, int payType, int noLogin, SdkResultCallBack callBack) {
        // Set statically before the activity starts so the checkout page has the callback when it
        // reports.
        SuspensionActivityWeb.setPayCallBack(callBack);
        // Money and payType travel as strings; e.g. money 6.0 is sent as 6.0 in text through
        // String.valueOf.
        activity.startActivity(new Intent(activity, SuspensionActivityWeb.class).setAction(SupensionConfig.PAY)
                .putExtra("goodId", goodId).putExtra("goodName", goodName).putExtra("money", String.valueOf(money))
                .putExtra("object", object).putExtra("serverId", serverId).putExtra("sname", sname)
                .putExtra("payType", String.valueOf(payType)));
    }

    public void showExitDialog(Activity activity, final SdkResultCallBack callBack) {
        // Not cancelable, so the back key cannot close it: each outcome goes through a button,
        // success to leave or failure code 0 to stay.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailture(0, "取消退出");
                    }
                })
                .show();
    }

    public void onDestroy(Activity activity) {
        LogUtil.i(TAG, "onDestroy: " + activity);
        // Dismissing here keeps the dialog from outliving its activity; the reference is dropped,
        // so a second call does nothing.
        if (realNameDialog != null) {
            realNameDialog.dismiss();
            realNameDialog = null;
        }
    }

    /** 上报角色信息 */
    public void submitRoleInfo(Map<?, ?> roleInfo) {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(Utils.getContext()));
        params.put("token", AppUtil.getToken(Utils.getContext()));
        // Keys and values become text through String.valueOf, so a null value is sent as the word
        // null.
        for (Map.Entry<?, ?> entry : roleInfo.entrySet()) {
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // The answer is only logged; the game gets no result for a role report.
        AppHttpClient.loginpost(AppConfig.BASE_URL + "/api/role/report", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.i(TAG, "submitRoleInfo: " + msg.what + " " + msg.obj);
            }
        });
    }

    /** 实名认证：成功时返回年龄和性别 */
    public void setUserIdCardListener(Activity activity, String idCard, String name, final SdkResultCallBack callBack) {
        // applySchedulers subscribes the observer itself, so building this chain is enough to send
        // the request.
        CommonNetworkApi
                .getService(CommonApi.class)
                .realName(RequestMapUtils.getInstance().realName(idCard, name))
                .compose(CommonNetworkApi.getInstance().<BaseResponse<ResultRemaStatusBody>>applySchedulers(new BaseObserver<BaseResponse<ResultRemaStatusBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultRemaStatusBody> response) {
                        // errCode 1 fills age and gender from data; any other code fails with code
                        // 0 and the server's msg, and transport or parse errors fail with code -1.
                        if (response.errCode == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("age", response.data.getAge());
                            bundle.putInt("gender", response.data.getGender());
                            callBack.onSuccess(bundle);
                        } else {
                            callBack.onFailture(0, response.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callBack.onFailture(-1, e.getMessage());
                    }
                }));
    }

    /** 实名认证输入框：姓名和身份证号码 */
    public void goToUserIdCardInputDialog(final Activity activity, final SdkResultCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("实名认证");
        dialog.setContentView(Utils.getIdentifier("hand_v3_dialog_realname", "layout"));
        final EditText nameEt = dialog.findViewById(Utils.getIdentifier("hand_v3_realname_name", "id"));
        final EditText idCardEt = dialog.findViewById(Utils.getIdentifier("hand_v3_realname_idcard", "id"));
        dialog.findViewById(Utils.getIdentifier("hand_v3_realname_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty and is rejected
                // with a toast before any request.
                String name = nameEt.getText().toString().trim();
                String idCard = idCardEt.getText().toString().trim();
                if (name.isEmpty() || idCard.isEmpty()) {
                    Toast.makeText(activity, "姓名和身份证号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes only on success; after a failure it stays open for another
                // try, and the game's callback hears each failed attempt.
                setUserIdCardListener(activity, idCard, name, new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Toast.makeText(activity, "实名成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        callBack.onSuccess(bundle);
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        callBack.onFailture(code, msg);
                    }
                });
            }
        });
        // Stored before show so onDestroy can dismiss it; opening another dialog replaces the
        // reference.
        realNameDialog = dialog;
        dialog.show();
    }

    /** 在线客服页面 */
    public void getOnlineService(Activity activity) {
        activity.startActivity(new Intent(activity, SuspensionActivityWeb.class).setAction(SupensionConfig.KEFU));
    }

    /** 绑定：打开该类型的绑定手机对话框 */
    public void bindingLoginType(Activity activity, Integer type, SdkResultCallBack callBack) {
        // The type the game passes picks the binding mode, whereas BindingViewHandler always
        // passes BINDING_PHONE.
        BindViewPhone.getInstance().init(type).show(activity, callBack);
    }
}
