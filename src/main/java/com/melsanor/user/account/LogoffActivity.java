/*
 * Hosts the cancel-account page and its single confirm button. The request runs on an io thread
 * and delivers results on the main thread. A reply code other than 1 leaves the user on the page
 * with the server's message, while success tears down local user state before opening login.
 */
package com.melsanor.user.account;

import android.view.View;

import com.melsanor.commonlib.base.BaseHeadActivity;
import com.melsanor.commonlib.data.discover.DiscoverRepository;
import com.melsanor.commonlib.data.study.CourseRepository;
import com.melsanor.commonlib.user.LoginSupport;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.user.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;

/**
 * Account cancel ("/user/logoff"): one confirm asks the server to cancel the account, then the
 * session ends and login opens, as after a logout.
 */
public class LogoffActivity extends BaseHeadActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_logoff;
    }

    @Override
    public String getHeadTitle() {
        return "注销账号";
    }

    @Override
    public void onContentCreated(View contentView) {
        super.onContentCreated(contentView);
        contentView.findViewById(R.id.logoff_confirm).setOnClickListener(v -> {
            showLoading(true);
            // observeOn the main thread lets both callbacks update the loading state and show
            // toasts.
            ApiClient.getRetrofit().create(AccountApi.class).logoff()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        showLoading(false);
                        if (resp.getCode() != 1) {
                            showToast(resp.getMessage());
                            return;
                        }
                        // The session is ended and the cached course and discover data are cleared
                        // before login opens, so the next account starts without them.
                        UserSession.get().logout();
                        CourseRepository.get().setCourseResp(null);
                        DiscoverRepository.get().clearCache();
                        LoginSupport.get().toLogin(getApplicationContext());
                    }, e -> {
                        showLoading(false);
                        showToast("网络异常，请重试");
                    });
        });
    }
}
