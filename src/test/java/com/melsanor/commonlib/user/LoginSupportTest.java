/*
 * Exercises the one-key phone sign-in flow under Robolectric. Each test launches the Flutter home
 * activity and sets the device SIM number through Host. It then asks LoginSupport to start login
 * and checks the LoginAuthActivity page, the stored session preferences, the requests ApiServer
 * recorded and the messages posted to Dart. A null number drives the SMS fallback, and switching
 * the server offline drives the failure paths. Host.reset after each test clears the shared host
 * state so the tests do not leak into one another.
 */
package com.melsanor.commonlib.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.melsanor.commonlib.R;
import com.melsanor.commonlib.http.WebActivity2;
import com.melsanor.sophon.main.FlutterBridgeActivity;
import com.melsanor.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.verifysdk.api.LoginAuthActivity;
import host.Host;
import server.ApiServer;
import unnamed.RouterManager;

@RunWith(RobolectricTestRunner.class)
public class LoginSupportTest {

    private FlutterBridgeActivity home;

    @Before
    public void setUp() {
        // Every test hands this activity to toLogin as the context login starts from.
        home = Host.launch(null);
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * Sets the SIM, starts login, pumps the main looper so the posted start runs, then returns the
     * auth page, or null if it never opened.
     */
    private LoginAuthActivity signIn(String number) {
        Host.sim(number);
        LoginSupport.get().toLogin(home);
        Host.pump();
        return Host.find(LoginAuthActivity.class);
    }

    @Test
    public void oneKeyLoginStartsTheSessionAndOpensHome() {
        LoginAuthActivity page = signIn("13800138000");
        assertTrue(Host.screen(page).contains("欢迎登录，开启你的备考之路 | 其他号码登录 | 及 | 《用户服务协议》"));
        assertFalse(Host.screen(page).contains("登录中"));
        Host.click(page, "本机号码一键登录");
        // The auth page disappearing is the signal that login completed and navigation moved on to
        // home.
        Host.await(() -> Host.find(LoginAuthActivity.class) == null);
        SharedPreferences session = Host.app().getSharedPreferences("user_session", 0);
        assertEquals("13800138000", session.getString("mobile", null));
        // One-key login records the SIM number under mobile and leaves phone empty, while SMS
        // login stores the typed number under phone.
        assertEquals("", session.getString("phone", null));
        assertNotNull(session.getString("sessionKey", null));
        assertTrue(ApiServer.start().requests.contains("GET /discover/list"));
        // The second message sent to Dart must be the statistics event of type 2.
        assertTrue(Host.dart().received.get(1).contains("{type=2}"));
    }

    @Test
    public void pageThatDoesNotComeUpFallsBackToSms() {
        Host.sim("13800138000");
        // The looper is not pumped here, so the auth page is requested but never shown, and the
        // timeout path is the one that fires.
        LoginSupport.get().toLogin(home);
        assertNotNull(shadowOf(Host.app()).getNextStartedActivity());
        // Within the first 3000 ms the page-timeout toast appears, and the SMS page opens only
        // 1500 ms after that.
        Host.advance(3000);
        assertEquals("一键登录唤起失败，请用短信登录", ShadowToast.getTextOfLatestToast());
        assertNull(Host.find(LoginActivity.class));
        Host.advance(1500);
        assertNotNull(Host.find(LoginActivity.class));
    }

    @Test
    public void refusedOrLostQuickLoginShowsWhyAndFreesThePage() {
        // The first click uses a number the server refuses, and the second runs with the server
        // offline. Both must clear the loading overlay, leave the user logged out and keep the
        // page open.
        LoginAuthActivity page = signIn("10086");
        Host.click(page, "本机号码一键登录");
        Host.await(() -> "手机号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Host.screen(page).contains("登录中"));
        ApiServer.start().offline = true;
        Host.click(page, "本机号码一键登录");
        Host.await(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.start().offline = false;
        assertFalse(Host.screen(page).contains("登录中"));
        assertFalse(UserSession.get().isLogin());
        assertNotNull(Host.find(LoginAuthActivity.class));
    }

    @Test
    public void returnHidesTheOverlayAndLoginCanStartAgain() {
        LoginAuthActivity page = signIn("13800138000");
        // Going back must hide the overlay so that a second signIn can open a fresh page.
        Host.click(page, "返回");
        assertFalse(Host.screen(page).contains("登录中"));
        assertTrue(Host.screen(signIn("13800138000")).contains("其他号码登录"));
    }

    @Test
    public void withoutOneKeyLoginSmsOpensAndTheCurrentPageCloses() {
        // A web page is opened first so the test can check that the SMS fallback closes the
        // current page.
        RouterManager.getInstance().route("/web/web").navigate();
        Host.pump();
        // A null number makes the SIM check fail, so one-key login is not available.
        signIn(null);
        assertNull(Host.find(WebActivity2.class));
        assertNotNull(Host.find(LoginActivity.class));
    }

    @Test
    public void linksOpenTheAgreementAndSmsLogin() {
        LoginAuthActivity page = signIn("13800138000");
        // The agreement link opens WebActivity2 with the user-protocol URL resource, and the other
        // link opens SMS login.
        Host.click(page, "《用户服务协议》");
        WebActivity2 web = Host.find(WebActivity2.class);
        assertEquals("用户协议", web.title);
        assertEquals(web.getString(R.string.user_protocol_url), web.url);
        Host.click(page, "其他号码登录");
        assertNotNull(Host.find(LoginActivity.class));
    }
}
