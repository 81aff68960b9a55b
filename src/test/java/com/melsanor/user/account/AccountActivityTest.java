/*
 * Tests account management: setUp logs in by SMS and opens AccountActivity, then the tests cover
 * account cancellation and the logout dialog.
 */
package com.melsanor.user.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.melsanor.commonlib.user.UserSession;
import com.melsanor.user.R;
import com.melsanor.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.StartApp;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private AccountActivity page;

    @Before
    public void setUp() {
        Host.launch(null);
        StartApp.smsLogin("13500135000", null);
        page = Host.start(new Intent(Host.app(), AccountActivity.class));
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void destroyAccountCancelsItOnTheServerAndGoesToLogin() {
        assertTrue(Host.screen(page).contains("账号管理"));
        Host.click(page, "注销账号");
        // Confirming cancellation posts to /user/logoff, ends the session, closes the cancellation
        // page and opens login.
        Host.click(Host.find(LogoffActivity.class), "确认注销");
        Host.await(() -> Host.find(LoginActivity.class) != null);
        assertFalse(UserSession.get().isLogin());
        assertNull(Host.find(LogoffActivity.class));
        assertTrue(ApiServer.start().requests.contains("POST /user/logoff"));
    }

    @Test
    public void logoutDialogWaitsOrEndsTheSession() {
        Host.click(page, "退出登录");
        Dialog dialog = page.logoutDialog;
        assertTrue(dialog.isShowing());
        // The wait button only dismisses the dialog. A second tap shows the same dialog instance
        // again, and confirming ends the session, opens login and closes the account page.
        Host.click(dialog.findViewById(R.id.logout_dialog_wait));
        assertFalse(dialog.isShowing());
        assertTrue(UserSession.get().isLogin());
        Host.click(page, "退出登录");
        assertSame(dialog, page.logoutDialog);
        assertTrue(dialog.isShowing());
        Host.click(dialog.findViewById(R.id.logout_dialog_confirm));
        assertFalse(dialog.isShowing());
        assertFalse(UserSession.get().isLogin());
        assertNotNull(Host.find(LoginActivity.class));
        assertNull(Host.find(AccountActivity.class));
    }
}
