/*
 * Model of the WeChat login: it sends the login as a Retrofit call whose answer is checked for
 * errCode before the observer sees it, and saves accounts in a private SQLite database that is
 * opened, given its table and closed on each save. The observer's onSuccess therefore only
 * receives answers with errCode 1; any other code reaches onFailure as an exception carrying the
 * server's msg.
 */
package com.meltavio.sdk.v3.login.wxapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.Utils;

import java.util.Map;

import io.reactivex.functions.Function;

public class WxLoginModel implements WxLogin.Model {
    public static final String DB_NAME = "hand_v3_account.db";
    public static final String TABLE = "account";

    /** Asks the server to log in with the WeChat code; an answer with errCode other than 1 fails with its msg. */
    @Override
    public void wxLogin(Map<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer) {
        CommonNetworkApi.getService(CommonApi.class)
                .wxLogin(params)
                .map(new Function<BaseResponse<ResultWxLoginBody>, BaseResponse<ResultWxLoginBody>>() {
                    @Override
                    public BaseResponse<ResultWxLoginBody> apply(BaseResponse<ResultWxLoginBody> response) throws Exception {
                        if (response.errCode != 1) {
                            // Throwing inside map turns a refused login into onError, so the
                            // observer handles server refusals and network errors in the same
                            // place.
                            throw new Exception(response.msg);
                        }
                        return response;
                    }
                })
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void insertAccoutToDb(String password, String wxAppId, String refToken, String phone, String code,
                                 String appid, String token, String username, String loginType,
                                 String whereColumn, String[] whereArgs) {
        SQLiteDatabase db = Utils.getContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            // Created on demand so the first save works on a fresh database; every column is text.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (password TEXT, wx_app_id TEXT, ref_token TEXT,"
                    + " phone TEXT, code TEXT, appid TEXT, token TEXT, username TEXT, login_type TEXT)");
            ContentValues values = new ContentValues();
            values.put("password", password);
            values.put("wx_app_id", wxAppId);
            values.put("ref_token", refToken);
            values.put("phone", phone);
            values.put("code", code);
            values.put("appid", appid);
            values.put("token", token);
            values.put("username", username);
            values.put("login_type", loginType);
            // Update first, and insert only when no row matched whereColumn; e.g. an existing row
            // for the same username gets its token replaced, while a new username adds a row.
            if (db.update(TABLE, values, whereColumn + "=?", whereArgs) == 0) {
                db.insert(TABLE, null, values);
            }
        } finally {
            // Closed in finally so a failing statement does not leave the database open.
            db.close();
        }
    }
}
