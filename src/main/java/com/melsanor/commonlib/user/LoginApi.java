/*
 * Declares the one-key login: the QuickLoginReq is sent as the request body and the session comes
 * back.
 */
package com.melsanor.commonlib.user;

import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApi {

    @POST("user/quickLogin")
    Observable<BaseResp<QuickLoginResp>> quickLogin(@Body QuickLoginReq req);
}
