/*
 * Declares the discover page's three GET requests. The banners arrive as a typed list and the
 * suggestion tabs as raw JSON.
 */
package com.melsanor.commonlib.data.discover;

import com.google.gson.JsonElement;
import com.melsanor.commonlib.base.BaseResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface DiscoverApi {

    @GET("discover/list")
    Observable<BaseResp<DiscoverResp>> getDiscovers();

    @GET("discover/banners")
    Observable<BaseResp<List<DiscoverBannerResp>>> getBanners();

    @GET("discover/tabs")
    Observable<BaseResp<JsonElement>> getSuggestionTabs();
}
