/*
 * Account management screen: one row routes to the account-cancellation page, and the logout text
 * opens a confirmation dialog. The dialog's confirm button ends the session, drops cached course
 * and discover data, and sends the user to login, while its wait button only closes the dialog.
 */
package com.melsanor.user.account;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melsanor.commonlib.base.BaseHeadActivity;
import com.melsanor.commonlib.data.discover.DiscoverRepository;
import com.melsanor.commonlib.data.study.CourseRepository;
import com.melsanor.commonlib.user.LoginSupport;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.user.R;
import com.melsanor.user.views.SettingItem;

import unnamed.RouterManager;

/**
 * 账号管理
 */

public class AccountActivity extends BaseHeadActivity {

    public SettingItem destroyAccountItem;

    /**
     * Built lazily by showLogoutDialog and reused on later taps.
     */
    public Dialog logoutDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_management;
    }

    @Override
    public String getHeadTitle() {
        return "账号管理";
    }

    @Override
    public void onContentCreated(View contentView) {
        super.onContentCreated(contentView);

        destroyAccountItem = contentView.findViewById(R.id.setting_destroy_account);
        destroyAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterManager.getInstance().route("/user/logoff").navigate();
            }
        });

        TextView accountLogout = contentView.findViewById(R.id.account_logout);
        accountLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    /**
     * The first call inflates the layout, wires both buttons and shows the dialog; later calls
     * reuse it, dismissing it first if it is still showing and then showing it again.
     */
    public final void showLogoutDialog() {
        if (logoutDialog == null) {
            View dialogContent = LayoutInflater.from(this).inflate(R.layout.layout_logout_dialog, null);
            View confirm = dialogContent.findViewById(R.id.logout_dialog_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is cleared before exitToLogin runs, so the cache clearing and
                    // navigation happen with no logged-in user.
                    UserSession.get().logout();
                    exitToLogin();
                }
            });
            View waitView = dialogContent.findViewById(R.id.logout_dialog_wait);
            waitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            logoutDialog = builder.setView(dialogContent).show();
            Window window = logoutDialog.getWindow();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            if (logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }

            logoutDialog.show();
        }
    }

    /**
     * Clears the in-memory course and discover data so the next login starts without the previous
     * account's content. It relies on logoutDialog being non-null, which holds because only the
     * dialog's confirm button calls it.
     */
    public final void exitToLogin() {
        CourseRepository.get().setCourseResp(null);
        DiscoverRepository.get().clearCache();
        logoutDialog.dismiss();
        LoginSupport.get().toLogin(getApplicationContext());
    }
}
