package com.meltavio.sdk.v3.login.wxapi;

import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.Map;

/**
 * WeChat login: WXEntryActivity is the view, WxLoginPresenter the presenter, WxLoginModel the model.
 */
public interface WxLogin {
    interface View {
        void setPresenter(Presenter presenter);

        void showDialog(String name);

        void finishActivity();
    }

    interface Presenter {
        void start();

        void wxLogin(String wxAppId, String wxAppSecret, String code, String refToken);
    }

    interface Model {
        void wxLogin(Map<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer);

        /** Updates the account row whose whereColumn matches whereArgs, or inserts one. */
        void insertAccoutToDb(String password, String wxAppId, String refToken, String phone, String code,
                              String appid, String token, String username, String loginType,
                              String whereColumn, String[] whereArgs);
    }
}
