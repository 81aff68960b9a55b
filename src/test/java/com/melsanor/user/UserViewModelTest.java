/*
 * Checks SMS and WeChat login through LoginActivity and its view model against ApiServer. StartApp
 * helpers drive a whole login, and Host is used to read screens and stored preferences. tearDown
 * puts the server back online because offline is a field on the shared server object.
 */
package com.melsanor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melsanor.commonlib.user.UserSession;
import com.melsanor.user.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.StartApp;
import server.ApiServer;
import unnamed.RouterManager;

@RunWith(RobolectricTestRunner.class)
public class UserViewModelTest {

    @After
    public void tearDown() {
        ApiServer.start().offline = false;
        Host.reset();
    }

    @Test
    public void smsLoginKeepsTheTypedNumberAndOpensHome() {
        Host.launch(null);
        // SMS login sets studyLiveData, stores the typed number under phone and closes the login
        // page.
        LoginActivity page = StartApp.smsLogin("13900139001", null);
        assertEquals(true, page.viewModel.studyLiveData.getValue());
        assertEquals("13900139001", Host.app().getSharedPreferences("user_session", 0).getString("phone", null));
        assertNull(Host.find(LoginActivity.class));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndNetworkLossItsOwn() {
        Host.launch(null);
        RouterManager.getInstance().route("/user/login").navigate();
        Host.pump();
        LoginActivity page = Host.find(LoginActivity.class);
        ((EditText) page.findViewById(R.id.login_phone)).setText("13900139002");
        ((EditText) page.findViewById(R.id.login_code)).setText("000000");
        Host.click(page, "登录");
        // A wrong code shows the server's own message, while an offline code request shows the
        // local network message. Neither starts a session.
        Host.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.start().offline = true;
        Host.click(page, "获取验证码");
        Host.await(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.get().isLogin());
    }

    @Test
    public void weChatLoginStartsASessionOnlyForABoundAccount() {
        Host.launch(null);
        // An unbound openid does not log in. After an SMS login binds it and a logout, the same
        // openid logs in, leaving phone empty.
        StartApp.weChatLogin("wx-openid-7");
        assertFalse(UserSession.get().isLogin());
        StartApp.smsLogin("13900139003", "wx-openid-7");
        UserSession.get().logout();
        StartApp.weChatLogin("wx-openid-7");
        assertTrue(UserSession.get().isLogin());
        assertEquals("", Host.app().getSharedPreferences("user_session", 0).getString("phone", null));
        RouterManager.getInstance().route("/user/login").navigate();
        Host.pump();
        LoginActivity page = Host.find(LoginActivity.class);
        // Reusing an authorization code reports the expired-auth error through errLiveData.
        page.viewModel.weChatLogin("used-code");
        Host.await(() -> "微信授权已失效".equals(page.viewModel.errLiveData.getValue()));
    }
}
