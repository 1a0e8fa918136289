/*
 * Declares the calls a channel adapter must answer: init, login, account switching, payment, exit,
 * sharing, forum, ID-card checks, Activity lifecycle forwarding and a free-form event hook.
 * MultiSdkInterfaceImpl creates the adapter by reflection through a public constructor taking an
 * Activity and casts the result to this type. Any call that takes a callback hands its result back
 * through SdkResultCallBack.
 */
package com.meltavio.mutisdk.library.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;

import java.util.HashMap;

/**
 * A channel adapter: what MultiSdkHandler hands each game call on to.
 */
public interface MultiSdkInterface {
    /**
     * Takes no Activity; an adapter has the one MultiSdkInterfaceImpl passed to its constructor.
     */
    void gameInit(SdkResultCallBack sdkResultCallBack);

    void gameLogin(Activity activity, int selectType, SdkResultCallBack sdkResultCallBack);

    void changeAccount(Activity activity, SdkResultCallBack sdkResultCallBack);

    void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void gamePay(Activity activity, String goodId, String goodName, double money, String object, String serverId, String sname, int payType, int noLogin, SdkResultCallBack sdkResultCallBack);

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
     * The map is raw, so keys and values are not typed and an adapter must read them as the game
     * wrote them.
     */
    void submitRoleInfo(HashMap mapParams);

    /**
     * Ints come before the Activity here, unlike the other calls, so callers must keep this
     * argument order.
     */
    void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack);

    void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack);

    void setUserIdCardListener(Activity activity, String idCard, String name, SdkResultCallBack sdkResultCallBack);

    void goToUserIdCardInputDialog(Activity activity, SdkResultCallBack sdkResultCallBack);

    /**
     * Has no callback, so nothing reports whether the adapter handled the event.
     */
    void onHandEvent(String event, Bundle extraInfo);
}
