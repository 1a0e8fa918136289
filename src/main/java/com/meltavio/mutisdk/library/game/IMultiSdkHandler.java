/*
 * The calls a game makes on MultiSdkHandler: init with its app id and key, login, account
 * switching, payment, exit, lifecycle forwarding, role reports, sharing, forum, market, channel
 * lookup and ID-card checks. Most of these mirror MultiSdkInterface one to one, but a few differ
 * in their arguments or exist only here.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * What a game calls on MultiSdkHandler.
 */
public interface IMultiSdkHandler {
    /**
     * Unlike the adapter's gameInit, this one takes an Activity, app id and app key.
     */
    void gameInit(Activity activity, String appid, String appkey, SdkResultCallBack sdkResultCallBack);

    void gameLogin(Activity activity, int selectType, SdkResultCallBack sdkResultCallBack);

    void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    /**
     * Spelt changeAcount here, while the adapter's call is changeAccount.
     */
    void changeAcount(Activity activity, SdkResultCallBack callBack);

    void gamePay(Activity activity, String goodId, String goodName, double money, String object, String sid, String sname, int payType, int noLogin, SdkResultCallBack sdkResultCallBack);

    void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * A raw map, handed on as the game built it.
     */
    void submitRoleInfo(HashMap hashMap);

    void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack resultCallBack);

    void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack);

    /**
     * Neither this nor getGamePublishChannel has a counterpart in MultiSdkInterface.
     */
    void goToMarket(Activity activity, String appPackageName, SdkResultCallBack callBack);

    String getGamePublishChannel(Activity activity);

    void setUserIdCardListener(Activity activity, String idCard, String name, SdkResultCallBack resultCallBack);

    /**
     * Takes a params map that the adapter's goToUserIdCardInputDialog does not accept.
     */
    void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> params, SdkResultCallBack resultCallBack);
}
