package com.melsanor.commonlib.base;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one request of a view model and unwraps its BaseResp: code 1 gives onSuccess(data),
 * any other code onServerError(message), an IOException onNetworkError. Both error kinds end in
 * onError unless overridden.
 */
public class LifecycleObserver<T> implements Observer<BaseResp> {

    private final BaseViewModel viewModel;

    public LifecycleObserver(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        viewModel.addDisposable(disposable);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(BaseResp resp) {
        if (resp.getCode() == 1) {
            onSuccess((T) resp.getData());
        } else {
            onServerError(resp.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            onNetworkError(e.getMessage());
        } else {
            onError(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T data) {
    }

    public void onError(String message) {
    }

    public void onNetworkError(String message) {
        onError(message);
    }

    public void onServerError(String message) {
        onError(message);
    }
}
