/*
 * Retrofit endpoints for SMS login, sending the SMS code and WeChat login, each wrapped in the
 * shared BaseResp and returned as an Observable.
 */
package com.melsanor.user.repository;

import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApi {

    @POST("user/login")
    Observable<BaseResp<LoginResp>> login(@Body LoginReq req);

    @POST("user/sendCode")
    Observable<BaseResp<String>> sendPhoneCode(@Body SendCodeReq req);

    @POST("user/wechatLogin")
    Observable<BaseResp<WeChatLoginResp>> weChatLogin(@Body WeChatLoginReq req);
}
