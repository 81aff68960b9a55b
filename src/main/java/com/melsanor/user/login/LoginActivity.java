/*
 * Wires the phone and code fields to UserViewModel: one button asks for a code, and another logs
 * in. The result chain runs through LiveData: a true login result starts preloadData, and a study
 * result then opens home and closes this page.
 */
package com.melsanor.user.login;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.melsanor.commonlib.base.BaseHeadActivity;
import com.melsanor.user.R;
import com.melsanor.user.UserViewModel;

import unnamed.RouterManager;

/**
 * SMS login ("/user/login"): a code is sent to the number, and the number with the code logs in.
 * After the login the home data is preloaded, then home opens.
 */
public class LoginActivity extends BaseHeadActivity {

    public UserViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getHeadTitle() {
        return "手机号登录";
    }

    @Override
    public void onContentCreated(View contentView) {
        super.onContentCreated(contentView);
        EditText phone = contentView.findViewById(R.id.login_phone);
        EditText code = contentView.findViewById(R.id.login_code);
        // The provider scopes the view model to this activity, so it and its pending results
        // survive a rotation.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        contentView.findViewById(R.id.login_send_code).setOnClickListener(
                v -> viewModel.requestSendCode(phone.getText().toString()));
        contentView.findViewById(R.id.login_button).setOnClickListener(
                v -> viewModel.requestLogin(phone.getText().toString(), code.getText().toString()));
        // Every error message posted by the view model becomes a toast.
        viewModel.errLiveData.observe(this, this::showToast);
        viewModel.sendCodeLiveData.observe(this, sent -> showToast("验证码已发送"));
        viewModel.loginLiveData.observe(this, success -> {
            if (success) {
                viewModel.preloadData();
            }
        });
        viewModel.studyLiveData.observe(this, loaded -> {
            RouterManager.getInstance().route("/home/main").navigate();
            // Finishing removes the login page, so pressing back from home does not return to it.
            finish();
        });
    }
}
