/*
 * Reads the job name from the "run" system property and launches the app through Host, which must
 * come first because Host.dart() looks up the FlutterBridgeActivity that launch starts. A switch
 * then drives the chosen job by calling Host to play the user, Dart, WeChat or the device, using
 * smsLogin, weChatLogin, feedback, playAudio and playLive for the longer jobs. The server's
 * records (requests, smsCodes, feedbacks, statistics) are read from ApiServer.start()'s result,
 * both to wait on and to print. Every job ends with a final pump and the same three printouts of
 * screen, Dart messages and server requests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import cn.jiguang.verifysdk.api.LoginAuthActivity;

import com.melsanor.commonlib.R;
import com.melsanor.commonlib.data.live.LiveConfigData;
import com.melsanor.commonlib.http.WebActivity2;
import com.melsanor.commonlib.user.LoginSupport;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.live.LiveActivity;
import com.melsanor.melsanor_live_sdk.LiveRoom;
import com.melsanor.user.account.AccountActivity;
import com.melsanor.user.account.LogoffActivity;
import com.melsanor.user.feedback.FeedBackActivity;
import com.melsanor.sophon.main.FlutterBridgeActivity;
import com.melsanor.user.login.LoginActivity;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.ApiServer;
import unnamed.RouterManager;

/**
 * Starts the app in its host, Robolectric, from its launcher, runs one job (-Drun=home, splash,
 * link, push, wechat, audio, web, quicklogin, sms, wechatlogin, account, logoff, feedback, live or
 * replay) with the host playing the outside's part, and prints what the screen shows, what the
 * Dart side received and what the API server got. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // With no property the run is "home", which matches no case, so only the launch and the
        // final printouts happen.
        String run = System.getProperty("run", "home");
        // Only the push job launches with extras; every other job passes null, so the plain
        // launcher intent is used.
        FlutterBridgeActivity home = Host.launch(run.equals("push") ? pushLaunch() : null);
        switch (run) {
            case "splash":
                Host.dart().invokeMethod("com.melsanor.sophon/plugin", "initAfterSplash", null);
                // The config request comes from background work, so this polls (pumping the main
                // looper) until the server's request list holds it, or fails after 10 s.
                Host.await(() -> ApiServer.start().requests.contains("GET /config/common?name=UserConfig"));
                break;
            case "link":
                // Copying the launch intent keeps its component, so Host.newIntent hands the link
                // to the running activity when its launch mode is singleTask instead of starting
                // another one.
                Host.newIntent(new Intent(home.getIntent()).setData(Uri.parse("sophon://app/newsDetail?newsId=42")));
                Host.dart().invokeMethod("com.melsanor.sophon/plugin", "navigateToNewsDetail", null);
                // Two seconds of app clock let delayed main-looper work triggered by the
                // navigation run before the printouts.
                Host.advance(2000);
                break;
            case "push":
                Host.dart().invokeMethod("com.melsanor.sophon/plugin", "navigateToPushUrl", null);
                Host.advance(2000);
                // The notification is opened only after Dart asked for the push URL and the clock
                // moved on, so both the launch extras and the notification's url reach the app.
                MobPush.openNotification(new MobPushNotifyMessage("今日直播",
                        new HashMap<>(Collections.singletonMap("url", "https://m.melsanor.com/live/7"))));
                break;
            case "wechat":
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = "wx-code-1";
                Host.weChatAnswers(resp);
                break;
            case "audio":
                playAudio();
                break;
            case "quicklogin":
                // A ready SIM with a number is needed on this path; passing null would mark the
                // SIM absent.
                Host.sim("13800138000");
                LoginSupport.get().toLogin(home);
                Host.pump();
                System.out.println("sign-in page: " + Host.screen(Host.find(LoginAuthActivity.class)));
                Host.click(Host.find(LoginAuthActivity.class), "本机号码一键登录");
                // Both conditions are needed: the session must be logged in and the auth page must
                // have finished and been destroyed by pump.
                Host.await(() -> UserSession.get().isLogin() && Host.find(LoginAuthActivity.class) == null);
                break;
            case "sms":
                smsLogin("13900139000", null);
                break;
            case "wechatlogin":
                weChatLogin("wx-openid-1");
                // The same openid is tried before and after an SMS login that first receives a
                // WeChat answer with that openid, so the two printed firstBind values can be
                // compared.
                smsLogin("13700137000", "wx-openid-1");
                weChatLogin("wx-openid-1");
                break;
            case "account":
                smsLogin("13600136000", null);
                AccountActivity account = Host.start(new Intent(Host.app(), AccountActivity.class));
                System.out.println("account page: " + Host.screen(account));
                Host.click(account, "退出登录");
                // The confirm button is looked up in the dialog that the previous click opened, so
                // these two clicks must stay in this order.
                Host.click(account.logoutDialog.findViewById(com.melsanor.user.R.id.logout_dialog_confirm));
                System.out.println("logged in: " + UserSession.get().isLogin() + ", login page open: "
                        + (Host.find(LoginActivity.class) != null));
                break;
            case "logoff":
                smsLogin("13600136001", null);
                Host.click(Host.start(new Intent(Host.app(), AccountActivity.class)), "注销账号");
                Host.click(Host.find(LogoffActivity.class), "确认注销");
                // Logoff completes in background work; the job waits until a login page is
                // running.
                Host.await(() -> Host.find(LoginActivity.class) != null);
                System.out.println("logged in: " + UserSession.get().isLogin());
                break;
            case "feedback":
                smsLogin("13600136002", null);
                // The image's cursor reports 120_000 bytes as its size, whatever the bytes
                // actually served.
                feedback("课程视频希望增加倍速播放", Host.galleryImage("1001", 120_000));
                // Submission is judged by the text of the latest toast, polled because the upload
                // runs in the background.
                Host.await(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
                Host.advance(2000);
                System.out.println("server has feedback: " + ApiServer.start().feedbacks
                        + ", feedback page open: " + (Host.find(FeedBackActivity.class) != null));
                break;
            case "live":
            case "replay":
                // Both cases share playLive; only "live" passes true, so "replay" takes the replay
                // branch.
                playLive(run.equals("live"));
                break;
            case "web":
                // The page is opened through the router rather than Host.start, with its URL
                // pointing at a page on the API server.
                RouterManager.getInstance().route("/web/web").withString("web_title", "用户协议")
                        .withString("web_url", ApiServer.start().baseUrl + "pages/protocol.html").navigate();
                Host.pump();
                WebActivity2 page = Host.find(WebActivity2.class);
                System.out.println("web page: " + page.title + " | " + Host.screen(page) + " | loaded "
                        + shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
                break;
            default:
        }
        // This pump starts and ends any activities still pending, so the printouts see a settled
        // state.
        Host.pump();
        System.out.println("screen: " + Host.screen(home));
        System.out.println("dart received: " + Host.dart().received);
        System.out.println("api server got: " + ApiServer.start().requests);
    }

    /** The user opens SMS login, asks for a code, reads it from the SMS and logs in. */
    public static LoginActivity smsLogin(String phone, String openid) {
        // When an openid is given, a WeChat auth answer carrying it is sent before the login page
        // opens; its code is a fixed placeholder.
        if (openid != null) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.openId = openid;
            resp.code = "unused";
            Host.weChatAnswers(resp);
        }
        RouterManager.getInstance().route("/user/login").navigate();
        Host.pump();
        LoginActivity page = Host.find(LoginActivity.class);
        ((EditText) page.findViewById(com.melsanor.user.R.id.login_phone)).setText(phone);
        Host.click(page, "获取验证码");
        // The server records the code it sends for each phone, so the code is taken from there
        // once the background request has reached it.
        Host.await(() -> ApiServer.start().smsCodes.containsKey(phone));
        ((EditText) page.findViewById(com.melsanor.user.R.id.login_code)).setText(ApiServer.start().smsCodes.get(phone));
        System.out.println("login page: " + Host.screen(page));
        Host.click(page, "登录");
        // A successful login finishes the page, and await's pumping destroys it; the returned page
        // is therefore already ended.
        Host.await(() -> Host.find(LoginActivity.class) == null);
        return page;
    }

    /** The user opens the feedback page, writes, picks an image (if any) and submits. */
    public static FeedBackActivity feedback(String text, Uri image) {
        FeedBackActivity page = Host.start(new Intent(Host.app(), FeedBackActivity.class));
        page.contentEdit.setText(text);
        if (image != null) {
            // The click must come before pick, because pick answers the next activity started for
            // result, which this click starts.
            Host.click(page, "+ 添加图片");
            Host.pick(page, image);
        }
        System.out.println("feedback page: " + Host.screen(page));
        // Whether submission succeeded is left to the caller to check.
        Host.click(page, "提交");
        return page;
    }

    /** WeChat gives the app an auth code for this WeChat user; the app logs in with it. */
    public static void weChatLogin(String openid) {
        RouterManager.getInstance().route("/user/login").navigate();
        Host.pump();
        LoginActivity page = Host.find(LoginActivity.class);
        // The code comes from the API server over HTTP instead of from WeChat; the JSON reply's
        // "data" field holds it.
        String code = new com.google.gson.Gson().fromJson(http("wechat/authorize?openid=" + openid),
                com.google.gson.JsonObject.class).get("data").getAsString();
        // The view model is called directly, skipping any WeChat app round trip.
        page.viewModel.weChatLogin(code);
        Host.await(() -> page.viewModel.weChatLoginLiveData.getValue() != null);
        System.out.println("wechat login: firstBind=" + page.viewModel.weChatLoginLiveData.getValue().isFirstBind()
                + " logged in=" + UserSession.get().isLogin());
        // The page is finished and pumped away so the next login page the run opens is the only
        // one running.
        page.finish();
        Host.pump();
    }

    /**
     * Reads the whole response body as UTF-8 on the calling thread; any IOException is rethrown
     * unchecked.
     */
    static String http(String path) {
        try (java.io.InputStream in = new java.net.URL(ApiServer.start().baseUrl + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent pushLaunch() {
        // Two push entries, the second without a title, so the app's handling of a list and of a
        // missing title both run.
        return new Intent().putExtra("pushData", "[{\"title\":\"a\",\"url\":\"https://m.melsanor.com/a\"},"
                + "{\"url\":\"https://m.melsanor.com/news/9\"}]");
    }

    /** The Dart side hands over a course's two tracks to be played in sequence, and they play. */
    public static void playAudio() {
        Map<String, Object> first = new HashMap<>();
        first.put("id", 1);
        first.put("title", "第一讲");
        first.put("url", "http://127.0.0.1/audio/1.mp3");
        // The second track copies the first, so it keeps the same title while id and url are
        // replaced.
        Map<String, Object> second = new HashMap<>(first);
        second.put("id", 2);
        second.put("url", "http://127.0.0.1/audio/2.mp3");
        // Each URL is registered with ShadowMediaPlayer as lasting 1000 ms and with no preparation
        // delay, so setDataSource and preparation succeed for both.
        Host.audioAvailable("http://127.0.0.1/audio/1.mp3", 1000);
        Host.audioAvailable("http://127.0.0.1/audio/2.mp3", 1000);
        Map<String, Object> args = new HashMap<>();
        args.put("course", Collections.singletonMap("courseId", 101));
        args.put("list", Arrays.asList(first, second));
        // Keep-playing is sent before the playlist, so it is already set when playback begins.
        Host.dart().invokeMethod("com.melsanor.sophon/plugin", "onKeepPlayingChanged",
                Collections.singletonMap("keepPlaying", true));
        Host.dart().invokeMethod("com.melsanor.sophon/plugin", "onPlaylistChanged", args);
        // 2500 ms covers both 1000 ms tracks played one after the other (1000 + 1000 = 2000) plus
        // margin, so the list can reach its end.
        Host.advance(2500);
    }

    /** Opens course 101's live, the run playing the teacher in its room, or its replay at 2x. */
    static void playLive(boolean living) {
        LiveActivity page = Host.start(new Intent(Host.app(), LiveActivity.class).putExtra("live_config",
                new LiveConfigData("管理类联考 综合能力", living, 7, 1, 101)));
        // The room is read after the page has started, so it is the one current at that moment.
        LiveRoom room = LiveRoom.current;
        System.out.println("live page: " + Host.screen(page));
        Host.advance(1000);
        if (living) {
            // A notice is dismissed first; the later clicks look for buttons by their text on the
            // screen.
            Host.click(page, "我知道了");
            room.beginLive();
            room.say("同学们好", "今天讲逻辑推理");
            page.inputEdit.setText("老师好");
            Host.click(page, "发送");
            room.promote(true, "逻辑精讲班", "写作冲刺班");
            System.out.println("live page: " + Host.screen(page));
            room.say("请评价本节课&remindEvaluation");
            // The "&remindEvaluation" suffix is part of the teacher's message; the run waits until
            // the screen shows the evaluation submit text.
            Host.await(() -> Host.screen(page).contains("提交评价"));
            Host.advance(60_000);
            room.endLive();
        } else {
            // The current speed label is tapped first to show the options, then the 2.0X option is
            // chosen.
            Host.click(page, "1.0X");
            Host.click(page, "2.0X");
            Host.advance(300_000);
        }
        System.out.println("live page: " + Host.screen(page));
        page.finish();
        // Statistics are sent after the page finishes; await keeps pumping, so the page is
        // destroyed and its upload can reach the server.
        Host.await(() -> !ApiServer.start().statistics.isEmpty());
        System.out.println("statistics: " + ApiServer.start().statistics);
    }
}
