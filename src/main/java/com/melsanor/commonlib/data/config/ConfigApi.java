/*
 * Declares the two config requests. Both return raw JSON, and getCommonConfig sends the section's
 * name as the name query parameter.
 */
package com.melsanor.commonlib.data.config;

import com.google.gson.JsonElement;
import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigApi {

    @GET("config/app")
    Observable<BaseResp<JsonElement>> getAppConfig();

    @GET("config/common")
    Observable<BaseResp<JsonElement>> getCommonConfig(@Query("name") String name);
}
