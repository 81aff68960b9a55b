package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.melsanor.commonlib.R;
import com.melsanor.commonlib.data.live.LiveConfigData;
import com.melsanor.commonlib.http.WebActivity2;
import com.melsanor.live.LiveActivity;
import com.melsanor.melsanor_live_sdk.LiveRoom;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.melsanor.sophon.main.FlutterBridgeActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.ApiServer;
import unnamed.RouterManager;

/**
 * Starts the app in its host, Robolectric, from its launcher, runs one job (-Drun=home, splash,
 * link, push, wechat, audio, web, live or replay) with the host playing the outside's part, and
 * prints what the screen shows, what the Dart side received and what the API server got. Run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String run = System.getProperty("run", "home");
        FlutterBridgeActivity home = Host.launch(run.equals("push") ? pushLaunch() : null);
        switch (run) {
            case "splash":
                Host.dart().invokeMethod("com.melsanor.sophon/plugin", "initAfterSplash", null);
                Host.await(() -> ApiServer.start().requests.contains("GET /config/common?name=UserConfig"));
                break;
            case "link":
                Host.newIntent(new Intent(home.getIntent()).setData(Uri.parse("sophon://app/newsDetail?newsId=42")));
                Host.dart().invokeMethod("com.melsanor.sophon/plugin", "navigateToNewsDetail", null);
                Host.advance(2000);
                break;
            case "push":
                Host.dart().invokeMethod("com.melsanor.sophon/plugin", "navigateToPushUrl", null);
                Host.advance(2000);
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
            case "live":
            case "replay":
                playLive(run.equals("live"));
                break;
            case "web":
                RouterManager.getInstance().route("/web/web").withString("web_title", "用户协议")
                        .withString("web_url", ApiServer.start().baseUrl + "pages/protocol.html").navigate();
                Host.pump();
                WebActivity2 page = Host.find(WebActivity2.class);
                System.out.println("web page: " + page.title + " | " + Host.screen(page) + " | loaded "
                        + shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
                break;
            default:
        }
        Host.pump();
        System.out.println("screen: " + Host.screen(home));
        System.out.println("dart received: " + Host.dart().received);
        System.out.println("api server got: " + ApiServer.start().requests);
    }

    static Intent pushLaunch() {
        return new Intent().putExtra("pushData", "[{\"title\":\"a\",\"url\":\"https://m.melsanor.com/a\"},"
                + "{\"url\":\"https://m.melsanor.com/news/9\"}]");
    }

    /** The Dart side hands over a course's two tracks to be played in sequence, and they play. */
    public static void playAudio() {
        Map<String, Object> first = new HashMap<>();
        first.put("id", 1);
        first.put("title", "第一讲");
        first.put("url", "http://127.0.0.1/audio/1.mp3");
        Map<String, Object> second = new HashMap<>(first);
        second.put("id", 2);
        second.put("url", "http://127.0.0.1/audio/2.mp3");
        Host.audioAvailable("http://127.0.0.1/audio/1.mp3", 1000);
        Host.audioAvailable("http://127.0.0.1/audio/2.mp3", 1000);
        Map<String, Object> args = new HashMap<>();
        args.put("course", Collections.singletonMap("courseId", 101));
        args.put("list", Arrays.asList(first, second));
        Host.dart().invokeMethod("com.melsanor.sophon/plugin", "onKeepPlayingChanged",
                Collections.singletonMap("keepPlaying", true));
        Host.dart().invokeMethod("com.melsanor.sophon/plugin", "onPlaylistChanged", args);
        Host.advance(2500);
    }

    /** Opens course 101's live, the run playing the teacher in its room, or its replay at 2x. */
    static void playLive(boolean living) {
        LiveActivity page = Host.start(new Intent(Host.app(), LiveActivity.class).putExtra("live_config",
                new LiveConfigData("管理类联考 综合能力", living, 7, 1, 101)));
        LiveRoom room = LiveRoom.current;
        System.out.println("live page: " + Host.screen(page));
        Host.advance(1000);
        if (living) {
            Host.tap(page, "我知道了");
            room.beginLive();
            room.say("同学们好", "今天讲逻辑推理");
            page.inputEdit.setText("老师好");
            Host.tap(page, "发送");
            room.promote(true, "逻辑精讲班", "写作冲刺班");
            System.out.println("live page: " + Host.screen(page));
            room.say("请评价本节课&remindEvaluation");
            Host.await(() -> Host.screen(page).contains("提交评价"));
            Host.advance(60_000);
            room.endLive();
        } else {
            Host.tap(page, "1.0X");
            Host.tap(page, "2.0X");
            Host.advance(300_000);
        }
        System.out.println("live page: " + Host.screen(page));
        page.finish();
        Host.await(() -> !ApiServer.start().statistics.isEmpty());
        System.out.println("statistics: " + ApiServer.start().statistics);
    }
}
