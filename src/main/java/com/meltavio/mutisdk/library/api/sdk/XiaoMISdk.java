/*
 * Bridges the game's MultiSdkInterface calls to the MiCommplatform channel SDK, with HandV3Sdk and
 * the game's own server filling in. Login runs miLogin, then doLoginVerify posts the channel uid
 * and session to checkUser; on success it saves the server token through AppUtil_OuterAccess and
 * keeps the returned age in a field. Payment first posts a signed order to payOrder, which sends
 * that saved token, and only then opens miUniPay with the order id from the reply.
 * goToUserIdCardInputDialog answers from the saved age, so it reflects the last verified login.
 * The lifecycle, share and role-info hooks only log.
 */
package com.meltavio.mutisdk.library.api.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.api.comm.ChannelCommonApi;
import com.meltavio.mutisdk.library.api.comm.ResultMiLoginBody;
import com.meltavio.mutisdk.library.api.comm.ResultMiOrderBody;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONObject;

public class XiaoMISdk implements MultiSdkInterface {

    private static final String TAG = "HandMutilSDK";
    //主Activity
    private Activity initActivity;

    /**
     * Age from the last checkUser reply with errCode 1; it stays 0 until then, and
     * goToUserIdCardInputDialog reads 0 as not verified.
     */
    private int age;

    /**
     * Keeps the activity for calls that have no activity of their own (gameInit, and the device
     * ids in gamePay and doLoginVerify) and checks the config file at once.
     */
    public XiaoMISdk(Activity activity) {
        MultiLogUtil.i(TAG,"--------------XiaoMISdk-------------");
        initActivity = activity;
        initData();
    }

    /**
     * Static hook that only logs; it keeps no reference to the Application.
     */
    public static void setApplication(Application application) {
        MultiLogUtil.i(TAG,"--------------Application-------------");
    }

    private void initData(){

        Properties properties = AppUtil_OuterAccess.readPropertites(initActivity, "config/SDK14.properties");
        // Only a null result has an effect here: a long toast asks the player to re-enter the
        // game, and construction still finishes.
        if(null == properties){
            Toast.makeText(initActivity,"配置文件有误，请重进游戏",Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**----------------------SDK初始化-------------------------**/
    @Override
    public void gameInit(SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG,"--------------gameInit-------------");
        // Signals user consent to MiCommplatform with the saved activity before the HandV3Sdk
        // init; gameLogin repeats this call with its own activity.
        MiCommplatform.getInstance().onUserAgreed(initActivity);
        HandV3Sdk.getInstance().gameInit(initActivity, sdkResultCallBack);
        // Reports success with an empty Bundle right after the hand-off, without waiting on a
        // result from HandV3Sdk, which also receives the same callback.
        sdkResultCallBack.onSuccess(new Bundle());
    }

    /**
     * 初始化成功后在sdk内部设置监听事件
     *
     * @param activity
     * @param changeAccount
     */
    @Override
    public void setSwitchAccountListener(Activity activity, SdkResultCallBack changeAccount) {
        // Only logs; changeAccount is not stored, so no switch event reaches it through this
        // class.
        MultiLogUtil.i(TAG,"--------------setSwitchAccountListener-------------");
    }


    /**----------------------SDK登陆/账号切换-------------------------**/
    @Override
    public void gameLogin(final Activity activity, int type, final SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG,"--------------gameLogin-------------");
        // Consent is signalled again with the login activity before miLogin opens the channel's
        // own login flow.
        MiCommplatform.getInstance().onUserAgreed(activity);
        //登陆
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code, MiAccountInfo miAccountInfo) {
                // Moves the handling onto the UI thread so the game's callback and
                // channelLoginFail run there, whatever thread MiCommplatform calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 does not report success yet. The game hears success only after
                        // doLoginVerify gets errCode 1 from the server.
                        if (code == 0) {// 处理登录逻辑
                            //登录成功后, 利用miAccountInfo获取用户信息
                            String miUid = miAccountInfo.getUid();// 用户UID
                            String miSession = miAccountInfo.getSessionId();// Session
                            String miNickName = miAccountInfo.getNikename();// 用户昵称
                            MultiLogUtil.i(TAG,miNickName+"=="+miUid);
                            // Passes the nickname along; doLoginVerify puts it in the login Bundle
                            // as username, next to the server's appid, token and userid.
                            doLoginVerify(activity,miUid+"",miSession,miNickName,sdkResultCallBack);
                        } else if (code == -102){
                            // -102, -12 and any unlisted non-zero code each report code 101 to the
                            // game and record the same reason through channelLoginFail; only -12
                            // has a different message.
                            sdkResultCallBack.onFailture(101, "登录失败");
                            channelLoginFail(activity,"登录失败");
                        } else if (code == -12) {
                            sdkResultCallBack.onFailture(101, "取消登录");
                            channelLoginFail(activity,"取消登录");
                        } else if (code == -18006) {
                            // For -18006 only the trace is recorded; sdkResultCallBack gets no
                            // call, so no result for this attempt reaches the game.
                            channelLoginFail(activity,"登录操作正在进行中");
                        } else {// 登录失败
                            sdkResultCallBack.onFailture(101, "登录失败");
                            channelLoginFail(activity,"登录失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 切换用户账号
     *
     * @param activity
     * @param changeAccount
     */
    @Override
    public void changeAccount(Activity activity, SdkResultCallBack changeAccount) {
        MultiLogUtil.i(TAG,"--------------changeAccount-------------");
        // Resets the stored token, the one doLoginVerify saves and gamePay sends, before
        // delegating to HandV3Sdk.
        AppUtil_OuterAccess.setToken(activity,"");
        HandV3Sdk.getInstance().changeAccount(activity,changeAccount);
        // Reports success with an empty Bundle right after delegating, without waiting on any
        // result from HandV3Sdk.
        changeAccount.onSuccess(new Bundle());
    }

    /**
     * 游戏返回登录界面监听事件
     * @param activity
     * @param backGameLogin
     */
    @Override
    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack backGameLogin) {
        MultiLogUtil.i(TAG, "--------------setBackToGameLoginListener-------------");
    }


    /**----------------------SDK渠道生命周期/其他完成回调-------------------------**/
    @Override
    public void onStart(Activity activity) {
        MultiLogUtil.i(TAG,"--------------onStart-------------");

    }

    @Override
    public void onRestart(Activity activity) {
        MultiLogUtil.i(TAG,"--------------onRestart-------------");
    }

    @Override
    public void onResume(Activity activity) {
        MultiLogUtil.i(TAG,"--------------onResume-------------");
    }

    @Override
    public void onPause(Activity activity) {
        MultiLogUtil.i(TAG,"--------------onPause-------------");
    }

    @Override
    public void onStop(Activity activity) {
        MultiLogUtil.i(TAG,"--------------onStop-------------");
    }

    @Override
    public void onDestroy(Activity activity) {
        MultiLogUtil.i(TAG,"--------------onDestroy-------------");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MultiLogUtil.i(TAG,"--------------onActivityResult-------------");
    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {
        MultiLogUtil.i(TAG,"--------------onNewIntent-------------");
    }

    @Override
    public void submitRoleInfo(HashMap mapParams) {
        // Only logs; the map is not forwarded anywhere.
        MultiLogUtil.i(TAG,"--------------submitRoleInfo-------------");
    }

    @Override
    public void gameShare(int isShareBySdk,int shareScene, int shareType, Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG,"--------------gameShare-------------");
    }

    @Override
    public void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack) {
    }

    /**
     * 实名信息：该渠道不处理
     * @param activity
     * @param idCardNo
     * @param idCardName
     * @param sdkResultCallBack
     */
    @Override
    public void setUserIdCardListener(Activity activity, String idCardNo, String idCardName, SdkResultCallBack sdkResultCallBack) {

    }

    /**
     *
     * 返回登录时获取的实名状态
     * @param activity
     * @param sdkResultCallBack 返回 type, status(1:成年, 0:未成年, -1:未实名), age
     */
    @Override
    public void goToUserIdCardInputDialog(Activity activity, SdkResultCallBack sdkResultCallBack) {
        // No dialog is shown: the answer comes from the age field, and every branch calls
        // onSuccess with type 1, never onFailture.
        Bundle idCardBundle = new Bundle();
        MultiLogUtil.i(TAG,"-----实名状态-----"+age);
        // Example: age 20 gives status 1 with age 20; age 16 falls to the next branch and gives
        // status 0 with age 16.
        if(age >= 18) {
            //表示已实名
            idCardBundle.putInt("type", 1);
            idCardBundle.putInt("status", 1);
            idCardBundle.putInt("age", age);
            sdkResultCallBack.onSuccess(idCardBundle);
        }else if(age < 18 && age != 0){
            idCardBundle.putInt("type", 1);
            idCardBundle.putInt("status", 0);
            idCardBundle.putInt("age", age);
            sdkResultCallBack.onSuccess(idCardBundle);
        }else {
            //未实名
            MultiLogUtil.i(TAG,"未实名-1");
            // Age 0, the value before any verified login, gives status -1 and leaves the age key
            // out of the Bundle.
            idCardBundle.putInt("type", 1);
            idCardBundle.putInt("status", -1);
            sdkResultCallBack.onSuccess(idCardBundle);
        }


    }

    @Override
    public void onHandEvent(String event, Bundle extraInfo) {

    }


    /**
     * Returns a new TreeMap with the same entries ordered by key through String.compareTo, so the
     * input map is left as it was; null or empty input gives null.
     */
    public Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        // The comparator matches String's natural order; a null key would throw
        // NullPointerException inside compare during putAll.
        Map<String, String> sortMap = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String t1, String t2) {
                        return t1.compareTo(t2);
                    }
                });

        sortMap.putAll(map);

        return sortMap;
    }

    /** 大陆渠道支付 SDKv3.0参数值的准理
     */
    @Override
    public void gamePay(Activity activity, final String productId, String productName,final double money, String object, String serverId, String sname,int payType,int noLogin ,final SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG,"--------------gamePay-------------");
        // Every value is sent as a String, numbers converted by concatenation, so money 6 becomes
        // "6.0" in both the request and the signed string.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
        // deviceId and new_deviceId come from the activity saved at construction, the other values
        // from the activity passed in.
        paramMap.put("deviceId", AppUtil_OuterAccess.getDeviceId(initActivity));
        paramMap.put("new_deviceId", AppUtil.getNewDeviceId(initActivity));
        paramMap.put("money", money+"");
        paramMap.put("token", AppUtil_OuterAccess.getToken(activity));
        paramMap.put("object", object);
        paramMap.put("sid", serverId);
        paramMap.put("sversion", AppUtil_OuterAccess.getSdkVersion(activity));
        paramMap.put("nologin", noLogin+"");
        paramMap.put("channelid", AppUtil_OuterAccess.getChannelId(activity));

        // customStr carries a JSON object with device_type 0 and goodsName, for example goodsName
        // "Gem"; if put throws, the error is logged and whatever was added so far is still sent.
        JSONObject dataeyeJson = new JSONObject();
        try{
            dataeyeJson.put("device_type",0);
            dataeyeJson.put("goodsName",productName);
        }catch (Exception e){
            MultiLogUtil.i(TAG,"Dataeye参数拼接错误");
        }
        paramMap.put("customStr",dataeyeJson.toString());
            /**渠道的版本号 **/
        try {
            // aversion is the app's own versionCode; if the package lookup fails, the key is left
            // out of both the signed string and the request.
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            paramMap.put("aversion",versionCode+"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        paramMap.put("ptype",payType+"");

        // Sorting fixes the key order of the signed string; the result is not null here because
        // paramMap always holds at least twelve keys.
        Map<String, String> sortByKeyResultMap = sortMapByKey(paramMap);

        // With all keys present the order is appid, aversion, channelid, customStr, deviceId,
        // money, new_deviceId, nologin, object, ptype, sid, sversion, token, since "channelid"
        // sorts before "customStr" on its second letter.
        Iterator<Map.Entry<String, String>> it = sortByKeyResultMap.entrySet().iterator();
        StringBuffer sb = new StringBuffer();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String temp = entry.getKey() + "=" + entry.getValue() + "&";
            sb.append(temp);
        }

        // Drops the trailing '&'; the builder always has content because the map has entries.
        sb.deleteCharAt(sb.length()-1);

        // Example: with only appid=a and money=6.0 the hashed input would be "appid=a&money=6.0&"
        // followed by the app key; here every sorted pair comes first.
        String MD5value = AppUtil_OuterAccess.Md5(sb.toString() + "&" + AppUtil_OuterAccess.getHmAppKey(activity));//签名的字符串
        // sign is added to the HashMap after hashing, so it is sent but is not part of its own
        // input.
        paramMap.put("sign",MD5value);
        // Builds the service with noUIPay(), unlike checkUser in doLoginVerify, which uses the
        // service without that argument.
        CommonNetworkApi.getService(ChannelCommonApi.class, CommonNetworkApi
                .getInstance().noUIPay())
                .payOrder(paramMap)
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultMiOrderBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultMiOrderBody> result) {
                        MultiLogUtil.i(TAG, "下单成功===: " + result.toString());
                        // Only errCode 1 opens the payment screen. Any other code tells the game
                        // the order failed.
                        if(result.errCode == 1){
                            MiBuyInfo miBuyInfo = new MiBuyInfo();
                            // The changeId from the payOrder reply is passed to the channel as the
                            // cp order id.
                            miBuyInfo.setCpOrderId(result.data.getChangeId()); // 订单号
                            miBuyInfo.setCpUserInfo("handgame");  // 透传信息
                            // The cast drops any fraction: money 6.99 gives amount 6, while the
                            // signed order sent "6.99".
                            miBuyInfo.setAmount((int) money); // 金额

                            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                                @Override
                                public void finishPayProcess(final int code) {
                                    MultiLogUtil.i(TAG,"gamePay: finishPayProcess="+code);
                                    // Like the login callback, the result is handed to the game on
                                    // the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only 0 counts as success; each failure reports code
                                            // 0 to the game, and unlisted codes share the
                                            // purchase-failed text with -18003.
                                            switch (code) {
                                                case 0:
                                                    sdkResultCallBack.onSuccess(new Bundle());
                                                    break;
                                                case -18003:
                                                    sdkResultCallBack.onFailture(0, "购买失败");
                                                    break;
                                                case -18004:
                                                    sdkResultCallBack.onFailture(0, "取消购买");
                                                    break;
                                                case -18006:
                                                    sdkResultCallBack.onFailture(0, "请重新启动游戏");
                                                    break;
                                                default:
                                                    sdkResultCallBack.onFailture(0, "购买失败");
                                                    break;
                                            }
                                        }
                                    });

                                }
                            });
                        } else {
                            sdkResultCallBack.onFailture(0, "下单失败");
                        }
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        MultiLogUtil.i(TAG, "下单失败===: " + e.getMessage());
                        // Errors delivered to onFailure end like a non-1 errCode, with code 0 and
                        // the order-failed text, and miUniPay is not opened.
                        sdkResultCallBack.onFailture(0, "下单失败");
                    }
                }
                ));
    }

    @Override
    public void showExitDialog(final Activity activity, final SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG,"--------------showExitDialog-------------");
        // The listener acts only on code 10001; any other code does nothing and the game keeps
        // running.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdkResultCallBack.onSuccess(new Bundle());
                            // killProcess ends this process right after the callback returns, so
                            // work the callback posts to run later will not run; System.exit
                            // follows it.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the channel uid and session to checkUser; unlike gamePay this map carries no sign, and
     * the device key is "deviceid" in lowercase where gamePay uses "deviceId".
     */
    private void doLoginVerify(final Activity activity,String miUid,String miSession,final String miNickName,
                                 final SdkResultCallBack loginSdkResultCallBack){

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
        paramMap.put("channelid", AppUtil_OuterAccess.getChannelId(activity));
        paramMap.put("deviceid", AppUtil_OuterAccess.getDeviceId(activity));
        paramMap.put("new_deviceId", AppUtil.getNewDeviceId(initActivity));
        paramMap.put("uid",miUid);
        paramMap.put("session",miSession);

        CommonNetworkApi.getService(ChannelCommonApi.class)
                .checkUser(paramMap)
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultMiLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultMiLoginBody> result) {
                        MultiLogUtil.i(TAG,"登陆成功===: " + result.toString());
                        if(result.errCode == 1){
                            // age is saved before the callback, so goToUserIdCardInputDialog
                            // already sees it if the game calls it from onSuccess.
                            age = result.data.getAge();
                            Bundle loginBundle = new Bundle();
                            loginBundle.putString("appid", result.data.getAppid());
                            loginBundle.putString("token", result.data.getToken());
                            loginBundle.putString("userid", result.data.getUserid());
                            loginBundle.putString("username", miNickName);
                            // Saves the server token before onSuccess; gamePay reads it back
                            // through getToken for its order request.
                            AppUtil_OuterAccess.setToken(activity,result.data.getToken());
                            loginSdkResultCallBack.onSuccess(loginBundle);

                        } else {
                            // Any errCode other than 1, and any onFailure error below, reports
                            // code 0 with the login-failed text; unlike the failures in gameLogin,
                            // no trace goes to channelLoginFail.
                            loginSdkResultCallBack.onFailture(0, "登录失败");
                        }
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        MultiLogUtil.i(TAG,"登录失败===: " +e.getMessage());
                        loginSdkResultCallBack.onFailture(0, "登录失败");
                    }
                }));
    }

    /**
     * Passes the reason to the login trace object from getHmLoginTrace via onAfter; gameLogin
     * calls it on every non-zero code, next to or instead of the game callback.
     */
    private void channelLoginFail(Activity activity, String failTrace) {
        AppUtil_OuterAccess.getHmLoginTrace().onAfter(activity, failTrace);
    }

}
