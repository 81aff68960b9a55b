/*
 * Checks the bridge between native code and Flutter. Host.dart() records every message sent to
 * Dart as a channel-and-payload string, and invokeMethod calls the native plugin handlers the way
 * Dart would. The tests cover startup, deep links, push URLs, WeChat auth, statistics, audio
 * playback and post-splash loading. MainApplication.pendingNewsId is static and the request log is
 * shared, so setUp clears both before each test.
 */
package com.melsanor.sophon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melsanor.commonlib.statistic.UserProfileManger;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.sophon.MainApplication;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import host.Host;
import server.ApiServer;
import unnamed.StartupConfig;

@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeActivityTest {

    /**
     * The method channel name used for every Dart-to-native call below.
     */
    private static final String PLUGIN = "com.melsanor.sophon/plugin";
    private FlutterBridgeActivity home;

    @Before
    public void setUp() {
        ApiServer.start().requests.clear();
        MainApplication.pendingNewsId = null;
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    private List<String> dart() {
        return Host.dart().received;
    }

    @Test
    public void appStartRunsTheInitsAndOpensTheFlutterHost() {
        home = Host.launch(null);
        assertTrue(Host.app() instanceof MainApplication);
        // After launch, the startup init phase has reached 3.
        assertEquals(3, StartupConfig.phase);
        assertEquals(false, Host.dart().invokeMethod(PLUGIN, "isPlaying", null));
        // A method with no handler answers with the string notImplemented.
        assertEquals("notImplemented", Host.dart().invokeMethod(PLUGIN, "noSuchMethod", null));
        // Exactly one WeChat OAuth receiver is registered while home lives, and none once it has
        // finished.
        assertEquals(1, shadowOf(Host.app()).getReceiversForIntent(new Intent("action.we.chat.oauth")).size());
        home.finish();
        Host.pump();
        assertEquals(0, shadowOf(Host.app()).getReceiversForIntent(new Intent("action.we.chat.oauth")).size());
    }

    @Test
    public void linkSceneIsPostedAtOnceAndAgainTwoSecondsLater() {
        home = Host.launch(null);
        // A link with id instead of newsId is ignored, and the non-numeric newsId abc posts
        // nothing. Only 42, despite the extra from parameter, is stored and sent once.
        Host.newIntent(new Intent(home.getIntent()).setData(Uri.parse("sophon://app/newsDetail?id=5")));
        assertNull(MainApplication.pendingNewsId);
        Host.newIntent(new Intent(home.getIntent()).setData(Uri.parse("sophon://app/newsDetail?newsId=abc")));
        Host.newIntent(new Intent(home.getIntent()).setData(Uri.parse("sophon://app/newsDetail?newsId=42&from=share")));
        assertEquals("42", MainApplication.pendingNewsId);
        assertEquals("[com.melsanor.sophon/event: {data=42, event=nav_to_news_detail}]", dart().toString());
        // After Dart asks for the news detail, the event is posted again 2000 ms later: still one
        // message at 1900 ms and two at 2000 ms.
        Host.dart().invokeMethod(PLUGIN, "navigateToNewsDetail", null);
        Host.advance(1900);
        assertEquals(1, dart().size());
        Host.advance(100);
        assertEquals(2, dart().size());
    }

    @Test
    public void pushUrlsReachFlutter() {
        // Entries without a url are skipped, and the last url in the array wins, so u2 is kept.
        home = Host.launch(new Intent().putExtra("pushData", "[{\"url\":\"u1\"},{\"x\":1},{\"url\":\"u2\"}]"));
        assertEquals("u2", home.pendingUrl);
        Host.dart().invokeMethod(PLUGIN, "navigateToPushUrl", null);
        Host.advance(2000);
        // A notification without extras posts nothing, while one with a url forwards it.
        MobPush.openNotification(new MobPushNotifyMessage("t", null));
        MobPush.openNotification(new MobPushNotifyMessage("t", new HashMap<>(Collections.singletonMap("url", "u3"))));
        assertEquals("[com.melsanor.sophon/event: {data=u2, event=push_notification}, "
                + "com.melsanor.sophon/event: {data=u3, event=push_notification}]", dart().toString());
        // After recreate, the recorder lists only u4, so earlier events are not replayed to the
        // new instance.
        Host.controller(home).recreate();
        MobPush.openNotification(new MobPushNotifyMessage("t", new HashMap<>(Collections.singletonMap("url", "u4"))));
        assertEquals("[com.melsanor.sophon/event: {data=u4, event=push_notification}]", dart().toString());
    }

    @Test
    public void weChatAuthCodeReachesFlutterOnlyOnSuccessWithACode() {
        home = Host.launch(null);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode -2 posts nothing. errCode 0 always posts statistic type 3, and only a non-empty
        // code is also forwarded, which is why the c-1 call lands at index 2.
        resp.errCode = -2;
        resp.code = "denied";
        Host.weChatAnswers(resp);
        assertTrue(dart().isEmpty());
        resp.errCode = 0;
        resp.code = "";
        Host.weChatAnswers(resp);
        assertEquals("[com.melsanor.sophon/event: {data={type=3}, event=sophon_statistical_event}]", dart().toString());
        resp.code = "c-1";
        Host.weChatAnswers(resp);
        assertEquals("com.melsanor.sophon/plugin: onWeChatAuthCode c-1", dart().get(2));
    }

    @Test
    public void statisticsArePostedAsTheirType() {
        home = Host.launch(null);
        // A quick-login statistic is sent as type 1.
        UserProfileManger.get().statisticQuickLogin();
        assertEquals("[com.melsanor.sophon/event: {data={type=1}, event=sophon_statistical_event}]", dart().toString());
    }

    @Test
    public void playlistPlaysInSequenceThenNavigatesToTheCourse() {
        home = Host.launch(null);
        host.StartApp.playAudio();
        String events = dart().toString();
        // The playlist started by playAudio reports track id 2 as playing and ends by asking
        // Flutter to open course 101.
        assertTrue(events.contains("{isPlaying=true, audio={id=2"));
        assertTrue(events.endsWith("{data={courseId=101}, event=course_audio_nav_to_course}]"));
        assertEquals("2", ((java.util.Map<?, ?>) Host.dart().invokeMethod(PLUGIN, "getAudioItem", null)).get("id"));
    }

    @Test
    public void singleModePlaysOneTrackAndHostStopPausesUnlessKeptPlaying() {
        home = Host.launch(null);
        // With keepPlaying false, a 60 s track is made available and a two-entry playlist with an
        // empty course is sent.
        Host.dart().invokeMethod(PLUGIN, "onKeepPlayingChanged", Collections.singletonMap("keepPlaying", false));
        Host.audioAvailable("http://127.0.0.1/a.mp3", 60_000);
        Host.dart().invokeMethod(PLUGIN, "onPlaylistChanged", new HashMap<String, Object>() {{
                put("course", Collections.emptyMap());
                put("list", java.util.Arrays.asList(Collections.singletonMap("url", "http://127.0.0.1/a.mp3"),
                        Collections.singletonMap("url", "http://127.0.0.1/a.mp3")));
            }});
        Host.advance(10);
        assertEquals(true, Host.dart().invokeMethod(PLUGIN, "isPlaying", null));
        // Stopping the host pauses playback and reports state 2. Once keepPlaying is set, stopping
        // leaves it playing until the track ends 60 s later, with no course navigation event.
        Host.controller(home).pause().stop();
        assertFalse(home.isAudioPlaying());
        assertTrue(dart().get(dart().size() - 1).contains("{state=2}"));
        Host.controller(home).start().resume();
        Host.dart().invokeMethod(PLUGIN, "setKeepPlaying", Collections.singletonMap("keepPlaying", true));
        Host.controller(home).pause().stop();
        assertTrue(home.isAudioPlaying());
        Host.advance(60_000);
        assertFalse(home.isAudioPlaying());
        assertFalse(dart().toString().contains("course_audio_nav_to_course"));
    }

    @Test
    public void afterSplashLoadsConfigOrHomeData() {
        home = Host.launch(null);
        List<String> got = ApiServer.start().requests;
        // While logged out, only the config requests are made. After login, the course and
        // discover data are loaded as well.
        Host.dart().invokeMethod(PLUGIN, "initAfterSplash", null);
        Host.await(() -> got.contains("GET /config/app") && got.contains("GET /config/common?name=UserConfig"));
        assertFalse(got.contains("GET /course/list"));
        UserSession.get().login("s1", "k", "u1", "n", "a", 0, false, "138", "");
        Host.dart().invokeMethod(PLUGIN, "initAfterSplash", null);
        Host.await(() -> got.containsAll(java.util.Arrays.asList("GET /course/list", "GET /discover/list",
                "GET /discover/banners", "GET /discover/tabs")));
    }
}
