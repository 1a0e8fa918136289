/*
 * Retrofit interface for three form-encoded POSTs, each sending a String map as form fields and
 * returning an RxJava Observable of BaseResponse. XiaoMISdk uses checkUser to verify a channel
 * login and payOrder to create an order.
 */
package com.meltavio.mutisdk.library.api.comm;

import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import io.reactivex.Observable;

import java.util.Map;

public interface ChannelCommonApi {

    @FormUrlEncoded
    @POST("api/check/user")
    Observable<BaseResponse<ResultMiLoginBody>> checkUser(@FieldMap Map<String,String> params); //半接口登陆

    @FormUrlEncoded
    @POST("api/pay/order")
    Observable<BaseResponse<ResultMiOrderBody>> payOrder(@FieldMap Map<String,String> params); //下单

    @FormUrlEncoded
    @POST("api/vivo/payReplenishment")
    Observable<BaseResponse<String>> payReplenishment(@FieldMap Map<String,String> params); //vivo补单接口

}
