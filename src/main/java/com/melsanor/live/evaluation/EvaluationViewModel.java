/*
 * Fetches the user's evaluation and the tag choices for a live course, and saves a new evaluation.
 * Each is one Retrofit call whose result is posted to its own LiveData for the page to observe.
 * All three calls use one observer factory, postTo, which decides what a failure posts.
 */
package com.melsanor.live.evaluation;

import androidx.lifecycle.MutableLiveData;

import com.melsanor.commonlib.base.BaseViewModel;
import com.melsanor.commonlib.base.LifecycleObserver;
import com.melsanor.live.data.LiveApi;
import com.melsanor.live.data.LiveEvaluationResp;
import com.melsanor.live.data.LiveEvaluationTagsResp;
import com.melsanor.live.data.SaveEvaluationBean;

import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;

/**
 * A live course's evaluation: the user's own, the tags to pick from, and saving one (status 1
 * when saved; 0 also when the request failed).
 */
public class EvaluationViewModel extends BaseViewModel {

    public final MutableLiveData<LiveEvaluationResp> evaluationLiveData = new MutableLiveData<>();
    public final MutableLiveData<LiveEvaluationTagsResp> evaluationTagsLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> commitEvaluationLiveData = new MutableLiveData<>();

    private final LiveApi api = ApiClient.getRetrofit().create(LiveApi.class);

    /**
     * Successes post the payload; failures post nothing, except on the save channel, where 0 tells
     * the page the save did not go through.
     */
    private <T> LifecycleObserver<T> postTo(MutableLiveData<T> liveData) {
        return new LifecycleObserver<T>(this) {
            @Override
            public void onSuccess(T data) {
                // No observeOn is applied, so this runs on an io thread and must use postValue
                // rather than setValue.
                liveData.postValue(data);
            }

            @Override
            public void onError(String message) {
                if (liveData == commitEvaluationLiveData) {
                    commitEvaluationLiveData.postValue(0);
                }
            }
        };
    }

    public void getLiveEvaluation(int courseId) {
        api.getEvaluation(courseId).subscribeOn(Schedulers.io()).subscribe(postTo(evaluationLiveData));
    }

    public void getEvaluationTags() {
        api.getEvaluationTags().subscribeOn(Schedulers.io()).subscribe(postTo(evaluationTagsLiveData));
    }

    public void saveEvaluation(SaveEvaluationBean bean) {
        api.saveEvaluation(bean).subscribeOn(Schedulers.io()).subscribe(postTo(commitEvaluationLiveData));
    }
}
