/*
 * Retrofit endpoints for a live course's evaluation and watch statistics; each call returns an
 * RxJava Observable of the shared BaseResp wrapper.
 */
package com.melsanor.live.data;

import com.melsanor.commonlib.base.BaseResp;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveApi {

    @GET("live/evaluation")
    Observable<BaseResp<LiveEvaluationResp>> getEvaluation(@Query("courseId") int courseId);

    @GET("live/evaluation/tags")
    Observable<BaseResp<LiveEvaluationTagsResp>> getEvaluationTags();

    @POST("live/evaluation")
    Observable<BaseResp<Integer>> saveEvaluation(@Body SaveEvaluationBean bean);

    /**
     * The map is turned into the JSON body key by key.
     */
    @POST("live/statistic")
    Observable<BaseResp<Object>> uploadStatistic(@Body Map<String, Object> statistic);
}
