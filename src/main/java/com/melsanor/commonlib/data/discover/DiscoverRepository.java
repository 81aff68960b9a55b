/*
 * Serves three parts of the discover page. Each comes from its own cached response when one is
 * held. Otherwise it comes from a request run on the IO scheduler and delivered on the main
 * thread.
 */
package com.melsanor.commonlib.data.discover;

import com.google.gson.JsonElement;
import com.melsanor.commonlib.base.BaseResp;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;

/**
 * The discover page's data, each part cached after its first successful fetch until clearCache().
 * Results arrive on the main thread.
 */
public class DiscoverRepository {

    private static final DiscoverRepository INSTANCE = new DiscoverRepository();

    private BaseResp<DiscoverResp> discovers;
    private BaseResp<List<DiscoverBannerResp>> banners;
    private BaseResp<JsonElement> suggestionTabs;

    public static DiscoverRepository get() {
        return INSTANCE;
    }

    /**
     * Nulls all three caches, so the next call of each getter makes a request.
     */
    public void clearCache() {
        discovers = null;
        banners = null;
        suggestionTabs = null;
    }

    public Observable<BaseResp<DiscoverResp>> getDiscovers() {
        // A cached response is emitted at once on the subscribing thread. The doOnNext sits before
        // subscribeOn, so it writes the cache on the IO thread. A code other than 1 stores null,
        // so the next call fetches again.
        return discovers != null ? Observable.just(discovers)
                : fetch(api().getDiscovers().doOnNext(resp -> discovers = resp.getCode() == 1 ? resp : null));
    }

    public Observable<BaseResp<List<DiscoverBannerResp>>> getBanners() {
        return banners != null ? Observable.just(banners)
                : fetch(api().getBanners().doOnNext(resp -> banners = resp.getCode() == 1 ? resp : null));
    }

    public Observable<BaseResp<JsonElement>> getSuggestionTabs() {
        return suggestionTabs != null ? Observable.just(suggestionTabs)
                : fetch(api().getSuggestionTabs().doOnNext(resp -> suggestionTabs = resp.getCode() == 1 ? resp : null));
    }

    private static DiscoverApi api() {
        return ApiClient.getRetrofit().create(DiscoverApi.class);
    }

    /**
     * Runs the request on the IO scheduler and hands its results to the main thread.
     */
    private static <T> Observable<T> fetch(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
