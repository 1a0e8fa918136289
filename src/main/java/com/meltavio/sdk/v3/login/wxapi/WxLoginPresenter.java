/*
 * Performs the server-side WeChat login for the view. wxLogin sends the app id, secret, auth code
 * and refresh token through the model. On success it saves the account through the model, copies
 * the returned user fields into HandV3AppConfig statics and AppUtil storage, signals registration
 * for new users, asks the view to show its logging-in dialog and reports success with a Bundle
 * built from those statics. Failures report code 1 with the error message. callbackLoginSuccess
 * reads the statics, so they must be assigned before it runs.
 */
package com.meltavio.sdk.v3.login.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;

public class WxLoginPresenter implements WxLogin.Presenter {
    private WxLogin.View mView;
    private WxLogin.Model mModel;

    /**
     * Hands itself to view.setPresenter, so constructing the presenter is all the view needs to do
     * to be wired up.
     */
    protected WxLoginPresenter(WxLogin.View view, WxLogin.Model model) {
        this.mView = view;
        this.mModel = model;
        view.setPresenter(this);
    }
    @Override
    public void start() {

    }

    @Override
    public void wxLogin(final String wxAppId,final String wxAppSecret, final String code, final String refToken) {
        mModel.wxLogin(RequestMapUtils.getInstance().wxLoginParams(wxAppId,wxAppSecret,code,refToken), new BaseObserver<BaseResponse<ResultWxLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultWxLoginBody> response) {
                ResultWxLoginBody data = response.data;
                // Saves the account locally; the app id and key are joined with "&&" into one
                // value and also passed as the single entry of the trailing array.
                mModel.insertAccoutToDb("",wxAppId+"&&"+wxAppSecret,  data.getRefToken(),  "",code, data.getAppid(),
                        data.getToken(), data.getUsername(), "4","wx_app_id", new String[]{wxAppId+"&&"+wxAppSecret});
                Log.e("==============", "wx onSuccess: ");
                HandV3AppConfig.sUserName = data.getUsername();
                HandV3AppConfig.sToken = data.getToken();
                AppUtil.setToken(Utils.getContext(), data.getToken());
                AppUtil.setOtherLogin(Utils.getContext(), "Y");
                HandV3AppConfig.sUserId = data.getUserid();
                HandV3AppConfig.sRefToken = data.getRefToken();
                HandV3AppConfig.sSVersion = AppUtil.getSdkVersion(Utils.getContext());
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sThirdName = data.getNickName();
                HandV3AppConfig.sThirdHeadUrl = data.getWxHeadUrl();
                // Login type 103 is read back by callbackLoginSuccess as the loginWay entry.
                HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = 103;
                // Runs before showDialog and callbackLoginSuccess, so a new user's registration
                // signal (code 6) reaches the game before the login success (code 1).
                callbackRegister(data.getHasRegistered());
                mView.showDialog(data.getUsername());
                callbackLoginSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("==============", "onFailure: "+e.getMessage());
                callbackLoginFail(e.getMessage());
            }
        });
    }

    /**
     * Builds the result only from HandV3AppConfig statics, so it reflects whatever onSuccess last
     * stored there.
     */
    private void callbackLoginSuccess() {
        Bundle data = new Bundle();
        data.putString("refToken", HandV3AppConfig.sRefToken);
        data.putString("userid", HandV3AppConfig.sUserId);
        data.putString("appid", HandV3AppConfig.sAppId);
        data.putString("token", HandV3AppConfig.sToken);
        data.putString("username", HandV3AppConfig.sUserName);
        data.putString("thirdName", HandV3AppConfig.sThirdName);
        data.putString("thirdHeadUrl", HandV3AppConfig.sThirdHeadUrl);
        data.putInt("loginWay", HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT);
        HandV3Sdk.sCallback.onSuccess(1,data);
    }
    private void callbackLoginFail(String msg) {
        HandV3Sdk.sCallback.onFail(1,msg);
    }
    /**
     * hasRegistered 为 "0" 时通知游戏注册回调
     */
    public void callbackRegister(String hasRegistered) {
        if("0".equals(hasRegistered)){
            HandV3Sdk.sCallback.onSuccess(6,null);
        }
    }
}
