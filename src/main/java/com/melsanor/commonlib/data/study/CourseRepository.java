/*
 * Serves the course list from the cached CourseResp when one is set. Otherwise it comes from a
 * request on the IO scheduler, delivered on the main thread. Only code-1 data becomes the cache.
 */
package com.melsanor.commonlib.data.study;

import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;

/**
 * The user's courses, cached after the first successful fetch. Results arrive on the main thread.
 */
public class CourseRepository {

    private static final CourseRepository INSTANCE = new CourseRepository();

    private CourseResp courseResp;

    public static CourseRepository get() {
        return INSTANCE;
    }

    /**
     * Sets the cache that getCourses reads first; null clears it.
     */
    public void setCourseResp(CourseResp courseResp) {
        this.courseResp = courseResp;
    }

    public Observable<BaseResp<CourseResp>> getCourses() {
        if (courseResp != null) {
            // The cached data is wrapped in a fresh code-1 response with no message and emitted at
            // once on the subscribing thread.
            return Observable.just(new BaseResp<>(1, courseResp));
        }
        return ApiClient.getRetrofit().create(CourseApi.class).getCourses()
                .doOnNext(resp -> {
                    if (resp.getCode() == 1) {
                        courseResp = resp.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
