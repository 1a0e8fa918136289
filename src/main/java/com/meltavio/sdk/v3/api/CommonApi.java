package com.meltavio.sdk.v3.api;

import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoints of the v3 SDK; each is a form-encoded POST of the map's fields.
 */
public interface CommonApi {

    @FormUrlEncoded
    @POST("api/wxlogin")
    Observable<BaseResponse<ResultWxLoginBody>> wxLogin(@FieldMap Map<String, String> params); //微信登录

    @FormUrlEncoded
    @POST("api/realname")
    Observable<BaseResponse<ResultRemaStatusBody>> realName(@FieldMap Map<String, String> params); //实名认证
}
