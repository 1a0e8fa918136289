/*
 * Tracks a player's real-name and play-time state for a health check: query asks the server for
 * remaining play time through queryAndReport, then picks a dialog from the real-name flag, age and
 * reward flag and passes a HealthBody to the caller's callback. The dialogs report submitted ID
 * details back to this singleton through the listener interfaces, and submitRealName posts them,
 * closes any open dialogs and reuses the Activity and callback saved by the last query.
 * showCountDown runs a one-second timer that caches the remaining seconds in shared preferences
 * under the user id and reports to the server every 600 ticks and when it ends. query stores
 * mActivity and longCallback, so it must run before a real-name submission completes.
 */
package com.meltavio.sdk.v3.login.health;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultRemainPlayTimeBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.realname.view.RealNameHealthAwardDialog;
import com.meltavio.sdk.v3.realname.view.RealNameHealthDialog;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;

import java.util.HashMap;

public class HealthCenter implements RealNameHealthDialog.RealNameListener,RealNameHealthAwardDialog.RealNameAwardListener {

    /**
     * Activity from the most recent query; submitRealName uses it for toasts and the minor dialog,
     * and the countdown uses it for its end dialogs.
     */
    private Activity mActivity;

    /**
     * Caller callback from the most recent query; submitRealName reports a successful verification
     * here rather than to any callback of its own.
     */
    private ICallback<HealthBody> longCallback;
    private static HealthCenter instance;

    /**
     * At most one health dialog and one award dialog are kept; each show method dismisses and
     * drops the previous one before creating the next.
     */
    private RealNameHealthDialog mDialog;
    private RealNameHealthAwardDialog mRealNameHealthAwardDialog;
    private HealthCenter() {

    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HealthCenter getInstance() {
        if (instance == null) {
            synchronized (HealthCenter.class) {
                if (instance == null) {
                    instance = new HealthCenter();
                }
            }
        }
        return instance;
    }



    public void getStatus() {

    }

    /**
     * Reports 0 seconds with operate type 0 and branches on the reply. A verified adult gets only
     * the callback, a verified minor gets the health dialog with the remaining time plus the
     * callback, and an unverified player gets a dialog and no callback here. That callback arrives
     * later from submitRealName once verification succeeds.
     */
    public void query(final Activity activity, ICallback<HealthBody> callback) {
        this.longCallback = callback;
        this.mActivity=activity;
        ICallback<ResultRemainPlayTimeBody> httpCallback = new ICallback<ResultRemainPlayTimeBody>() {

            @Override
            public void success(ResultRemainPlayTimeBody o) {
                // The body carries remaining seconds, the real-name flag, gender and age straight
                // from the server reply.
                HealthBody body = new HealthBody();
                body.second = o.getRemainPlayTime();
                body.status = o.getIsRealName();
                body.gender=o.getGender();
                body.age=o.getAge();
                MultiLogUtil.e("====","query RealName:"+o.getIsRealName());
                if(o.getIsRealName()==1){
                    //已实名用户获取年龄
                    MultiLogUtil.e("====","query getAge:"+o.getAge());
                    // Example: age 17 shows the dialog with isRealName true and the remaining
                    // seconds before calling success; age 18 calls success only.
                    if (o.getAge()<18){
                        showHealthDialog(activity,true,false,o.getRemainPlayTime());
                        callback.success(body);
                    }else {
                        callback.success(body);
                    }
                }else {
                    //是否有奖励显示
                   int isReward= o.getIsReward();
                   // A reward flag of 1 shows the award dialog with the server's reward URL; any
                   // other value shows the plain dialog with isRealName false and no time.
                   if (isReward==1){
                       MultiLogUtil.e("====","query 有奖励");
                       showHealthAwardDialog(activity,o.getRewardUrl());
                   }else {
                       showHealthDialog(activity,false,false,0);
                   }
                }
            }

            @Override
            public void fail(String msg) {
                MultiLogUtil.e("====","query RealName fail:"+msg);
                // Both server rejections (errCode other than 1) and transport errors reach here as
                // message strings from queryAndReport.
                callback.fail(msg);
            }
        };

        queryAndReport(0, 0, httpCallback);
    }


    /**
     * Replaces any open health dialog and registers this instance as its listener, so a submission
     * from the dialog comes back through realName to submitRealName.
     */
    public void showHealthDialog(Activity activity, boolean isRealName, boolean isUnderAge, long timeout){
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog.cancel();
            mDialog=null;
        }
        mDialog=new RealNameHealthDialog(activity,isRealName,isUnderAge,timeout);
        mDialog.setRealNameListener(this);
        mDialog.show();
    }

    /**
     * Same replace-and-register step for the award dialog, which reports submissions through the
     * same realName method.
     */
    public void showHealthAwardDialog(Activity activity, String url){
        if(mRealNameHealthAwardDialog!=null){
            mRealNameHealthAwardDialog.dismiss();
            mRealNameHealthAwardDialog.cancel();
            mRealNameHealthAwardDialog=null;
        }
        mRealNameHealthAwardDialog=new RealNameHealthAwardDialog(activity,url);
        mRealNameHealthAwardDialog.setRealNameAwardListener(this);
        mRealNameHealthAwardDialog.show();
    }



    /**
     * Posts the name and ID card. An errCode of 1 means accepted: both dialogs are closed, minors
     * get the health dialog with their remaining time, the stored callback gets the body, and a
     * success toast is shown. Any other code only toasts the server message and leaves the open
     * dialogs as they are.
     */
    public void submitRealName(String name,String idCard){
        CommonNetworkApi
                .getService(CommonApi.class)
                .realName(RequestMapUtils.getInstance().realName(idCard,name))
                .compose(CommonNetworkApi.getInstance().<BaseResponse<ResultRemaStatusBody>>applySchedulers(new BaseObserver<BaseResponse<ResultRemaStatusBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultRemaStatusBody> response) {
                        if (response.errCode == 1){
                            HealthBody body = new HealthBody();
                            body.second = response.data.getRemainPlayTime();
                            // Status is set to 1 directly because the server accepted the details;
                            // age is used below to choose the dialog but is not copied into the
                            // body.
                            body.status = 1;
                            body.gender=response.data.getGender();

                            if(mDialog!=null){
                                mDialog.dismiss();
                                mDialog.cancel();
                                mDialog=null;
                            }
                            if(mRealNameHealthAwardDialog!=null){
                                mRealNameHealthAwardDialog.dismiss();
                                mRealNameHealthAwardDialog.cancel();
                                mRealNameHealthAwardDialog=null;
                            }
                            // Example: age 16 reopens the health dialog as verified with the
                            // returned remaining seconds; age 20 goes straight to the callback.
                            if(response.data.getAge()<18){
                              showHealthDialog(mActivity,true,false,response.data.getRemainPlayTime());
                              longCallback.success(body);
                            }else {
                                longCallback.success(body);
                            }
                            Toast.makeText(mActivity, "实名成功", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mActivity, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * 实名认证提交
     */
    @Override
    public void realName(final String name, final String idCard) {
        submitRealName(name,idCard);
    }

    /**
     * 查询并上报时间
     */
    public void queryAndReport(long remainPlayTime, int operateType, final ICallback<ResultRemainPlayTimeBody> callback) {
        CommonNetworkApi
                .getService(CommonApi.class)
                .reportRemainPlayTime(RequestMapUtils.getInstance().remainPlayTime(remainPlayTime,operateType))
                .compose(CommonNetworkApi.getInstance().<BaseResponse<ResultRemainPlayTimeBody>>applySchedulers(new BaseObserver<BaseResponse<ResultRemainPlayTimeBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultRemainPlayTimeBody> response) {
                        if (response.errCode == 1) {
                            callback.success(response.data);
                        } else {
                            callback.fail(response.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.fail(e.getMessage());
                    }
                }));
    }

    private CountDownTimer mCountDownTimer;
    long mRemainPLayerTime=0;
    /**
     * Ticks since the last periodic report; reset to 0 after each report and when the timer
     * finishes.
     */
    long mTimer;
    boolean isFirst;

    /**
     * time is in seconds and is turned into milliseconds for CountDownTimer, with a tick each 1000
     * ms. Each tick either caches the remaining seconds or, on the 600th tick since the last
     * report (about ten minutes), reports them. onFinish then reports 0 and shows a dialog chosen
     * by the reply.
     */
    private void showCountDown(final long time) {
        mRemainPLayerTime=time;
        mTimer=0;
        isFirst=true;
        long countDownInterval = 1000;
        mCountDownTimer = new CountDownTimer(time * 1000, countDownInterval) {
            @Override
            public void onTick(long l) {
                mTimer++;
                // l is milliseconds until finish; integer division truncates, so 1799500 becomes
                // 1799 seconds.
                long second = l/1000;
                Log.e("okhttp", "onTick: " + second+" ,mTimer = "+mTimer);
                // 每 600 次计时上报一次剩余时间
                if (mTimer==600){
                    mTimer=0;
                    Log.e("okhttp", "onTick: " + second+" ,mTimer = "+mTimer);
                    report(second,null);
                    // After a report the cached value is removed, so preferences hold a value only
                    // between reports.
                    SharedPrefUtils.remove(HandV3AppConfig.sUserId);
                }else {
                    // Keyed by the current user id, so a different user id writes to a separate
                    // entry.
                    SharedPrefUtils.put(HandV3AppConfig.sUserId,second);
                }

            }

            @Override
            public void onFinish() {//倒计时完成后调用的方法

                // Reports 0 seconds with a callback that picks the closing dialog. A verified
                // minor gets a dialog with isUnderAge true, an unverified player gets one with
                // both flags false, and a verified adult gets none. A failed report shows the
                // under-age form. These dialogs are created directly and get no listener.
                report(0,new ICallback<ResultRemainPlayTimeBody>() {
                    @Override
                    public void success(ResultRemainPlayTimeBody body) {
                        SharedPrefUtils.remove(HandV3AppConfig.sUserId);
                        mTimer=0;
                        if (body.getIsRealName() == 1 && body.getAge() < 18) {//已实名且未成年
                            boolean isRealName = false, isUnderAge = true;
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog.cancel();
                                mDialog = null;
                            }
                            mDialog = new RealNameHealthDialog(mActivity, isRealName, isUnderAge, 0);
                            mDialog.show();
                        }else if (body.getIsRealName() == 0) {
                            boolean isRealName = false, isUnderAge = false;
                            if (body.getLoginWay() == 101) {
                                if (body.getIsBindMobile() == 0) {//未绑定手机号
                                    isRealName = false;
                                    isUnderAge = false;
                                }
                            }

                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog.cancel();
                                mDialog = null;
                            }
                            mDialog = new RealNameHealthDialog(mActivity, isRealName, isUnderAge, 0);
                            mDialog.show();
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        // Any failure, whether network or server code, ends on the same under-age
                        // dialog with no time.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.cancel();
                            mDialog = null;
                        }
                        mDialog = new RealNameHealthDialog(mActivity, false, true, 0);
                        mDialog.show();
                    }
                });
            }
        };
        mCountDownTimer.start();
    }

     /**
      * Requests an SMS verification code for the phone with type "1"; toasts use the application
      * context, so this does not depend on mActivity.
      */
     private void getVerification(String phone) {
    HashMap<String, String> map = RequestMapUtils.getInstance().getVificationParams(phone, "1");
    CommonNetworkApi.getService(CommonApi.class).getVerificationCode(map)
            .compose(CommonNetworkApi.getInstance().<BaseResponse<String>>applySchedulers(new BaseObserver<BaseResponse<String>>() {
                @Override
                public void onSuccess(BaseResponse<String> response) {
                    Toast.makeText(GameApplication.getContext(),"发送短信成功，请注意查收",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Throwable e) {
                  Toast.makeText(GameApplication.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }));
}


    /**
     * Stops and clears the countdown; does nothing when no timer is set, so repeated calls are
     * harmless.
     */
    public void timerCancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


    /**
     * Always uses operate type 1. A null callback is replaced by an empty one, so queryAndReport
     * always receives a non-null callback and the reply is discarded.
     */
    private void report(long second, final ICallback<ResultRemainPlayTimeBody> callback) {
        Log.e("okhttp", "report: " +"上报一次"+ second);
        if (callback!=null) {
            queryAndReport(second, 1, callback);
        }else{
            queryAndReport(second, 1, new ICallback<ResultRemainPlayTimeBody>() {
                @Override
                public void success(ResultRemainPlayTimeBody body) {

                }
                @Override
                public void fail(String msg) {

                }
            });
        }
    }

}
