/*
 * Declares the single GET that lists the user's courses.
 */
package com.melsanor.commonlib.data.study;

import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface CourseApi {

    @GET("course/list")
    Observable<BaseResp<CourseResp>> getCourses();
}
