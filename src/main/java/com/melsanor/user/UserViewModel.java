/*
 * Drives the login screens: it sends SMS codes, logs in by phone code or by a WeChat authorization
 * code, and preloads study and discover data, reporting each outcome through its own LiveData.
 * Each request creates a Retrofit LoginApi proxy, runs the call on the io scheduler and handles
 * the result in a LifecycleObserver bound to this view model. A successful login is written into
 * UserSession before its LiveData is posted. Results are posted with postValue because no
 * observeOn is applied, so callbacks can arrive on a background thread.
 */
package com.melsanor.user;

import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.melsanor.commonlib.base.BaseApplication;
import com.melsanor.commonlib.base.BaseResp;
import com.melsanor.commonlib.base.BaseViewModel;
import com.melsanor.commonlib.base.LifecycleObserver;
import com.melsanor.commonlib.data.discover.DiscoverBannerResp;
import com.melsanor.commonlib.data.discover.DiscoverRepository;
import com.melsanor.commonlib.data.discover.DiscoverResp;
import com.melsanor.commonlib.data.study.CourseRepository;
import com.melsanor.commonlib.data.study.CourseResp;
import com.melsanor.commonlib.user.Drainage;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.commonlib.wechat.WeChatSupport;
import com.melsanor.user.repository.LoginApi;
import com.melsanor.user.repository.LoginReq;
import com.melsanor.user.repository.LoginResp;
import com.melsanor.user.repository.SendCodeReq;
import com.melsanor.user.repository.WeChatLoginReq;
import com.melsanor.user.repository.WeChatLoginResp;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppInfoUtil;
import unnamed.ApiClient;

public class UserViewModel extends BaseViewModel {

    /**
     * Becomes true only when a code was sent; a failed send never posts false here and is reported
     * only through errLiveData.
     */
    public MutableLiveData<Boolean> sendCodeLiveData;
    public MutableLiveData<Boolean> loginLiveData;
    /**
     * Carries the whole WeChat response whether or not it held login info, so observers must check
     * getLoginInfo themselves.
     */
    public MutableLiveData<WeChatLoginResp> weChatLoginLiveData;
    /**
     * True once the preload zip completes, false if any of its three sources fails.
     */
    public MutableLiveData<Boolean> studyLiveData;

    /**
     * Shared by all three requests; it carries either a fixed network-error prompt or the server's
     * own message.
     */
    public MutableLiveData<String> errLiveData;

    public UserViewModel() {
        sendCodeLiveData = new MutableLiveData<>();
        loginLiveData = new MutableLiveData<>();
        weChatLoginLiveData = new MutableLiveData<>();
        studyLiveData = new MutableLiveData<>();

        errLiveData = new MutableLiveData<>();
    }

    /**
     * Fires the course, discover and banner requests together; the combiner ignores all three
     * bodies and returns true, so only completion or error matters here.
     */
    public void preloadData() {
        Observable
            .zip(
                CourseRepository.get().getCourses(),
                DiscoverRepository.get().getDiscovers(),
                DiscoverRepository.get().getBanners(),
                new Function3<BaseResp<CourseResp>, BaseResp<DiscoverResp>, BaseResp<List<DiscoverBannerResp>>, Object>() {
                    @Override
                    public Object apply(BaseResp<CourseResp> courseRespBaseResp, BaseResp<DiscoverResp> discoverRespBaseResp, BaseResp<List<DiscoverBannerResp>> bannersBaseResp) throws Exception {
                        return true;
                    }
                })
            .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onError(Throwable e) {
                    // In zip, an error from any one of the three sources ends the whole stream and
                    // lands here.
                    studyLiveData.postValue(false);
                }

                @Override
                public void onComplete() {
                    studyLiveData.postValue(true);
                }
            });
    }

    /**
     * Logs in with a phone number and SMS code; the request also carries the fixed client id, the
     * app version name, the device model, the openid held by WeChatSupport and the series id from
     * Drainage.
     */
    public void requestLogin(String phone, String code) {
        LoginApi api = ApiClient.getRetrofit().create(LoginApi.class);

        LoginReq req = new LoginReq();
        req.setMobile(phone);
        req.setVerificationCode(code);
        req.setClientId("sophon-android-shuoshi");
        req.setClientVersion(AppInfoUtil.getVersionName(BaseApplication.getInstance()));
        req.setClientSystem("android");
        req.setClientModel(Build.MODEL);
        req.setOpenid(WeChatSupport.get().getOpenId());

        req.setSeriesId(Drainage.get().getSerialId());

        api.login(req).subscribeOn(Schedulers.io()).subscribe(new LifecycleObserver<LoginResp>(this) {
            @Override
            public void onSuccess(LoginResp resp) {
                super.onSuccess(resp);

                // The typed phone is passed as the last argument beside the server's mobile field;
                // the session is stored before loginLiveData fires, so observers already see a
                // logged-in UserSession.
                UserSession.get().login(resp.getSessionId(), resp.getSessionKey(), resp.getUserId(), resp.getNickname(),
                    resp.getAvatarUrl(), resp.getUserRole(), resp.isFirstBind(), resp.getMobile(), phone);
                loginLiveData.postValue(true);
            }

            @Override
            public void onNetworkError(String message) {
                super.onNetworkError(message);
                // Network and server errors both post false first and then a message: a fixed
                // retry prompt here, the server's own text below.
                loginLiveData.postValue(false);
                errLiveData.postValue("网络异常，请重试");
            }

            @Override
            public void onServerError(String message) {
                super.onServerError(message);
                loginLiveData.postValue(false);
                errLiveData.postValue(message);
            }
        });
    }

    public void requestSendCode(String phone) {
        LoginApi api = ApiClient.getRetrofit().create(LoginApi.class);
        api.sendPhoneCode(new SendCodeReq(phone)).subscribeOn(Schedulers.io()).subscribe(new LifecycleObserver<String>(this) {
            @Override
            public void onSuccess(String resp) {
                super.onSuccess(resp);
                // Only success posts to sendCodeLiveData, so a screen waiting on it must also
                // watch errLiveData.
                sendCodeLiveData.postValue(true);
            }

            @Override
            public void onNetworkError(String message) {
                super.onNetworkError(message);
                errLiveData.postValue("网络异常，请重试");
            }

            @Override
            public void onServerError(String message) {
                super.onServerError(message);
                errLiveData.postValue(message);
            }
        });
    }

    /**
     * Exchanges a WeChat authorization code for a login; unlike requestLogin, it sends no phone,
     * SMS code or openid.
     */
    public void weChatLogin(String code) {
        LoginApi api = ApiClient.getRetrofit().create(LoginApi.class);

        WeChatLoginReq req = new WeChatLoginReq();
        req.setCode(code);
        req.setClientId("sophon-android-shuoshi");
        req.setClientVersion(AppInfoUtil.getVersionName(BaseApplication.getInstance()));
        req.setClientSystem("android");
        req.setClientModel(Build.MODEL);
        req.setSeriesId(Drainage.get().getSerialId());

        api.weChatLogin(req).subscribeOn(Schedulers.io()).subscribe(new LifecycleObserver<WeChatLoginResp>(this) {
            @Override
            public void onSuccess(WeChatLoginResp resp) {
                super.onSuccess(resp);

                LoginResp loginInfo = resp.getLoginInfo();
                // Login info can be absent, and the session is written only when it is present;
                // isFirstBind comes from the outer response, and the phone argument is empty
                // because none was typed.
                if (loginInfo != null) {
                    UserSession.get().login(loginInfo.getSessionId(), loginInfo.getSessionKey(), loginInfo.getUserId(), loginInfo.getNickname(),
                        loginInfo.getAvatarUrl(), loginInfo.getUserRole(), resp.isFirstBind(), loginInfo.getMobile(), "");
                }
                weChatLoginLiveData.postValue(resp);
            }

            @Override
            public void onError(String message) {
                // Only this one error callback is overridden, so failures reach errLiveData only
                // and weChatLoginLiveData is not posted.
                super.onError(message);
                errLiveData.postValue(message);
            }
        });
    }
}
