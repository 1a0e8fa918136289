package com.meltavio.mutisdk.library.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;

import java.util.HashMap;

/**
 * 游戏SDK主渠道接入类
 */
public class MeltaVioSdk implements MultiSdkInterface {
    /**
     * This class hands each call to HandV3Sdk. Lifecycle hooks only log, except onDestroy.
     */
    private static final String TAG = "MeltaVioSdk";
    //主Activity
    private Activity initActivity;

    /**
     * This activity is used only by gameInit. Every other method uses the activity passed to it.
     */
    public MeltaVioSdk(Activity activity) {
        initActivity = activity;
    }


    @Override
    public void gameInit(SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------gameInit---------");
        // Result reporting is left to HandV3Sdk. This method never calls sdkResultCallBack itself.
        HandV3Sdk.getInstance().gameInit(initActivity, sdkResultCallBack);
    }

    /**
     * 登陆
     * @param activity 上下文
     * @param selectType 登陆界面类型
     * @param loginListener 登陆监听
     */
    @Override
    public void gameLogin(Activity activity, int selectType, SdkResultCallBack loginListener) {
        MultiLogUtil.i(TAG, "-------gameLogin-------selectType1--"+selectType+"--"+loginListener);
        //添加是否更新判断：强更情况无法登陆
        if(HandV3AppConfig.forcedUpdate==1){
            MultiLogUtil.i(TAG, "-------强更新包中，无法登录-------");
            Toast.makeText(activity,"需要更新包，无法登录",Toast.LENGTH_LONG).show();
            return;
        }
        HandV3Sdk.getInstance().gameLogin(activity,selectType,loginListener);
    }

    /**
     * 切换用户账号
     * @param activity
     * @param changeAccountListener
     */
    @Override
    public void changeAccount(Activity activity, SdkResultCallBack changeAccountListener) {
        MultiLogUtil.i(TAG, "-------changeAccount---------");
        HandV3Sdk.getInstance().changeAccount(activity,changeAccountListener);
    }

    /**
     * 游戏返回登录界面监听事件
     * @param activity
     * @param sdkResultCallBack
     */
    @Override
    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------setBackToGameLoginListener---------");
        HandV3Sdk.getInstance().setBackToGameLoginListener(activity,sdkResultCallBack);
    }

    /**
     * 登出后在sdk内部设置监听事件
     * @param activity
     * @param changeAccount
     */
    @Override
    public void setSwitchAccountListener(Activity activity, SdkResultCallBack changeAccount) {
        MultiLogUtil.i(TAG, "-------setSwitchAccountListener---------");
        HandV3Sdk.getInstance().setSwitchAccountListener(activity,changeAccount);
    }

    /**
     * 游戏充值支付
     * @param activity 上下文
     * @param goodId 道具id
     * @param goodName 道具名称
     * @param money 支付金额
     * @param object 游戏角色id
     * @param serverId 游戏区服
     * @param sname 区服名称
     * @param payType 支付类型
     * @param noLogin 免登录支付标识
     * @param payListener 支付监听
     */
    @Override
    public void gamePay(Activity activity, String goodId, String goodName, double money, String object, String serverId, String sname, int payType, int noLogin,SdkResultCallBack payListener) {
        // Arguments are forwarded unchanged, with money still a double. Unlike the other
        // forwarding methods, this one does not log.
        HandV3Sdk.getInstance().gamePay(activity,goodId, goodName, money, object, serverId, sname,payType,noLogin,payListener);
    }

    /**
     * 游戏退出界面
     * @param activity
     * @param logoutListener
     */
    @Override
    public void showExitDialog(Activity activity, SdkResultCallBack logoutListener) {
        MultiLogUtil.i(TAG, "-------showExitDialog---------");
        HandV3Sdk.getInstance().showExitDialog(activity,logoutListener);
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        // Only logs. onStart through onStop, onActivityResult and onNewIntent forward nothing to
        // HandV3Sdk.
        MultiLogUtil.i(TAG, "-------onStart---------");
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        MultiLogUtil.i(TAG, "-------onRestart---------");
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        MultiLogUtil.i(TAG, "-------onResume---------");
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        MultiLogUtil.i(TAG, "-------onPause---------");
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        MultiLogUtil.i(TAG, "-------onStop---------");
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        MultiLogUtil.i(TAG, "-------onDestroy---------");
        // onDestroy is the only lifecycle callback that reaches HandV3Sdk.
        HandV3Sdk.getInstance().onDestroy(activity);
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MultiLogUtil.i(TAG, "-------onActivityResult---------");
    }

    /**
     * 生命周期方法
     *
     * @param activity
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MultiLogUtil.i(TAG, "-------onNewIntent---------");
    }

    /**
     * 统计用户信息:所有需要统计的都进行一次调用
     * @param mapParams  需要统计的参数
     */
    @Override
    public void submitRoleInfo(HashMap mapParams) {
        MultiLogUtil.i(TAG, "-------submitRoleInfo---------");
        // mapParams is forwarded as given, with no keys added or checked here.
        HandV3Sdk.getInstance().submitRoleInfo(mapParams);
    }

    /**
     * 分享SDK
     * @param isShareBySdk  分享方式
     * @param shareScene 分享场景
     * @param shareType  分享的类型
     * @param activity  上下文
     * @param title    分享的网页---title
     * @param description  分享的网页---description
     * @param webPageUrl   分享的网页---链接地址
     * @param shareIconName  分享的网页---icon名称
     * @param shareIconPath  分享的网页---icon路径
     * @param sdkResultCallBack  分享回调
     */
    @Override
    public void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack) {

    }

    /**
     * 跳转社区功能
     * @param activity 游戏的主activity
     * @param params 额外参数
     * @param sdkResultCallBack 社区回调
     */
    @Override
    public void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack) {
    }

    /**
     * 实名信息：
     *  function: 设置角色实名注册信息
     * @param activity
     * @param idCard
     * @param name
     * @param sdkResultCallBack
     */
    @Override
    public void setUserIdCardListener(Activity activity, String idCard, String name, SdkResultCallBack sdkResultCallBack) {
        // idCard and name go to HandV3Sdk as they are. Reporting the result is up to HandV3Sdk.
        HandV3Sdk.getInstance().setUserIdCardListener(activity,idCard,name,sdkResultCallBack);
    }

    /**
     *
     * 跳转已实名信息设置界面
     * @param activity
     * @param sdkResultCallBack 实名回调
     */
    @Override
    public void goToUserIdCardInputDialog(Activity activity, SdkResultCallBack sdkResultCallBack) {
        // HandV3Sdk owns the dialog and decides when sdkResultCallBack is called.
        HandV3Sdk.getInstance().goToUserIdCardInputDialog(activity,sdkResultCallBack);
    }

    /**
     * 扩展其他事件上报
     * @param event
     * @param extraInfo
     */
    @Override
    public void onHandEvent(String event, Bundle extraInfo) {
        //聚合暂不支持
    }
}
