/*
 * Retrofit endpoint that asks the server to cancel the signed-in account.
 */
package com.melsanor.user.account;

import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import retrofit2.http.POST;

public interface AccountApi {

    @POST("user/logoff")
    Observable<BaseResp<Object>> logoff();
}
