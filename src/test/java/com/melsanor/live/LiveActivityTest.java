/*
 * Drives LiveActivity through its live and replay modes under Robolectric. LiveRoom.current is the
 * room the activity created, and the tests call its methods to simulate room events such as start,
 * pause, errors, kicks, chat and promotions. The shared ApiServer records requests, statistics
 * uploads and evaluations. setUp empties those lists because the server object outlives each test,
 * while Host.reset tears down the activities. Time moves only through Host.advance, so delays such
 * as the loading mask, the guide sheets and the watch-time counter are checked at exact offsets.
 */
package com.melsanor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melsanor.commonlib.data.live.LiveConfigData;
import com.melsanor.melsanor_live_sdk.LiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * ApiServer.start() returns the server the other tests also use, which is why its lists are
     * cleared before each test.
     */
    private final ApiServer server = ApiServer.start();
    private LiveActivity page;
    private LiveRoom room;

    @Before
    public void setUp() {
        server.requests.clear();
        server.statistics.clear();
        server.evaluations.clear();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * The boolean living selects live or replay mode. The room is read after the activity starts,
     * because the activity is what creates it.
     */
    private void start(boolean living) {
        page = Host.start(new Intent(Host.app(), LiveActivity.class)
                .putExtra("live_config", new LiveConfigData("逻辑精讲", living, 7, 1, 101)));
        room = LiveRoom.current;
    }

    /**
     * Also skips the one-second loading phase.
     */
    private void open(boolean living) {
        start(living);
        Host.advance(1000);
    }

    private boolean shows(String text) {
        return Host.screen(page).contains(text);
    }

    private void tap(String text) {
        Host.click(page, text);
    }

    private static ConstraintLayout.LayoutParams params(View view) {
        return (ConstraintLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Finishing the page triggers the statistics upload. The regex keeps only the digits of
     * watchMillis from the first record, so a record containing "watchMillis":6012 yields "6012".
     */
    private String uploaded() {
        page.finish();
        Host.await(() -> !server.statistics.isEmpty());
        return server.statistics.get(0).replaceAll(".*\"watchMillis\":(\\d+).*", "$1");
    }

    @Test
    public void opensOnlyWithAConfigLoadsAndShowsTheGuideOnce() {
        // Without a live_config extra the activity finishes at once.
        assertTrue(Host.start(new Intent(Host.app(), LiveActivity.class)).isFinishing());
        start(true);
        assertTrue(shows("课件 | 返回 | 逻辑精讲 | 切换 | 设置 | 发送") && shows("加载中… | 直播结束后"));
        Host.advance(1000);
        assertFalse(shows("加载中"));
        // The guide top sheet appears 10 s after loading ends. Once it is dismissed, the bottom
        // sheet is hidden 6 s later.
        Host.advance(10_000);
        assertEquals(View.VISIBLE, page.topSheet.getVisibility());
        tap("我知道了");
        Host.advance(6000);
        assertEquals(View.INVISIBLE, page.bottomSheet.getVisibility());
        // The guide must not return after a reset and reopen, so the record that it was shown
        // survives Host.reset.
        Host.reset();
        open(true);
        assertFalse(shows("我知道了"));
    }

    @Test
    public void liveStateShowsVideoOrPlaceholderCountsWatchTimeAndKicksOut() {
        open(true);
        room.beginLive();
        assertEquals(View.INVISIBLE, page.videoImage.getVisibility());
        room.pauseLive();
        assertTrue(shows("直播暂停中") && page.videoImage.getVisibility() == View.VISIBLE);
        room.continueLive();
        // Error code 3 keeps the video visible, while code 2 switches to the ended placeholder.
        room.error(3);
        assertEquals(View.VISIBLE, page.videoContainer.getVisibility());
        room.error(2);
        assertTrue(shows("直播已结束") && page.videoImage.getVisibility() == View.VISIBLE);
        room.continueLive();
        Host.advance(5000);
        room.endLive();
        room.kick(1);
        assertTrue(shows("重复登录"));
        Host.advance(60_000);
        room.kick(2);
        Host.pump();
        assertEquals("您已被踢出直播间", getTextOfLatestToast());
        assertNull(Host.find(LiveActivity.class));
        // Being kicked out closes the page and gives up the audio focus the activity requested.
        assertEquals(page.audioFocusListener, shadowOf(Host.app().getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
        // Only the first digit of the uploaded watchMillis is checked.
        assertEquals("6", uploaded().substring(0, 1));
    }

    @Test
    public void chatPromotionKeyboardBackAndNetwork() {
        open(true);
        room.say("同学们好");
        // Passing several strings adds each one as its own chat line.
        room.say("第一题", "第二题");
        page.bottomSheet.getInputLayout().performClick();
        InputMethodManager ime = page.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(ime).isSoftInputVisible());
        page.inputEdit.setText("老师好");
        tap("发送");
        assertTrue(shows("老师：同学们好 | 老师：第一题 | 老师：第二题 | 我：老师好"));
        // A successful send clears the input and hides the keyboard.
        assertEquals("", page.bottomSheet.getInputLayout().getText().toString());
        assertFalse(shadowOf(ime).isSoftInputVisible());
        // While the room is muted a send fails with a toast, and empty text is refused before any
        // send is tried.
        room.mute(true);
        page.inputEdit.setText("再问");
        page.sendButton.performClick();
        Host.pump();
        assertEquals("发送失败，过一会再试试~", getTextOfLatestToast());
        page.inputEdit.setText("");
        page.sendButton.performClick();
        assertEquals("发送的消息不能为空", getTextOfLatestToast());
        room.promote(true, "逻辑班", "写作班");
        tap("推荐课程：逻辑班 等2门");
        assertTrue(shows("逻辑班\n写作班"));
        room.promote(false);
        assertEquals(View.GONE, page.promoteView.getVisibility());
        // Back does not finish the page and does not bring the guide back.
        page.onBackPressed();
        assertFalse(page.isFinishing() || shows("我知道了"));
        page.bottomSheet.getInputLayout().performClick();
        // Host.keyboard simulates a 300 px keyboard. The input bar's bottom margin follows that
        // height, and closing the keyboard hides the bar.
        Host.keyboard(page, 300);
        assertEquals(View.VISIBLE, page.keyboardShadow.getVisibility());
        assertEquals(300, params(page.bottomInput).bottomMargin);
        assertEquals(R.drawable.shape_live_input_50, shadowOf(page.inputEdit.getBackground()).getCreatedFromResId());
        Host.keyboard(page, 0);
        assertEquals(View.GONE, page.bottomInput.getVisibility());
        // With the settings slide open, the keyboard height pads the slide's first child instead,
        // and the input bar stays gone.
        tap("设置");
        Host.keyboard(page, 300);
        assertEquals(300, page.settingSlide.getChildAt(0).getPaddingBottom());
        assertEquals(View.GONE, page.bottomInput.getVisibility());
        // With no active network, a send shows one network toast, and a connectivity broadcast
        // shows a different one.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap("发送");
        assertEquals("网络异常，请检查手机网络设置", getTextOfLatestToast());
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.pump();
        assertEquals("网络异常，请检查您的网络设置", getTextOfLatestToast());
        // A message ending in &remindEvaluation is not added to the chat. The four items are the
        // three teacher lines plus the one sent, and the message starts an evaluation fetch for
        // course 101 from the config.
        room.say("请评价&remindEvaluation");
        assertEquals(4, page.messageAdapter.getItemCount());
        Host.await(() -> server.requests.contains("GET /live/evaluation?courseId=101"));
    }

    @Test
    public void morePopupHoldsTheBarsAndItsEvaluationEntrySavesOne() {
        open(true);
        tap("我知道了");
        tap("更多");
        assertFalse(shows("更多功能在这里"));
        // The popup's evaluation entry must sit above the bottom sheet, and after 10 s it is still
        // shown instead of auto-hiding.
        int[] at = new int[2];
        Host.view(page.getWindow().getDecorView(), View.class, "课程评价").getLocationInWindow(at);
        assertTrue(at[1] < page.bottomSheet.getTop());
        Host.advance(10_000);
        assertTrue(shows("收起"));
        tap("课程评价");
        Host.await(() -> shows("更多 | 讲解清晰 | 互动有趣"));
        tap("提交评价");
        // Submitting without a rating fails; a 5-star rating with one tag succeeds and closes the
        // slide.
        Host.await(() -> "课程评价提交失败！".equals(getTextOfLatestToast()));
        Host.view(page.settingSlide, RatingBar.class, null).setRating(5);
        tap("讲解清晰");
        tap("提交评价");
        Host.await(() -> "课程评价提交成功啦~".equals(getTextOfLatestToast()));
        assertFalse(page.settingSlide.showing);
        // After evaluation is cleared, a reminder fetches it again, and since one is already saved
        // the slide stays closed.
        page.evaluation = null;
        room.say("请评价&remindEvaluation");
        Host.await(() -> page.evaluation != null);
        assertFalse(page.settingSlide.showing);
        tap("更多");
        tap("课程评价");
        Host.await(() -> shows("我的评价：5星  [讲解清晰]"));
    }

    @Test
    public void replaySettingsPlayPauseSeekCompleteAndLayoutSwap() {
        open(false);
        tap("切换");
        Host.advance(500);
        // After the switch the courseware takes the side width, and the video card width is
        // playerHeight * 4 / 3: a 300 px height gives 400 px.
        assertEquals((int) page.sideWidth, params(page.pptView).width);
        assertEquals((int) (page.playerHeight * 4 / 3), params(page.videoCard).width);
        assertEquals(page.pptView.getId(), params(page.messageRecycler).topToBottom);
        tap("切换");
        Host.advance(500);
        assertEquals((int) page.playerHeight, params(page.pptView).height);
        assertEquals(page.videoCard.getId(), params(page.messageRecycler).topToBottom);
        SeekBar seek = Host.view(page.bottomSheet, SeekBar.class, null);
        // The replay is 600000 ms long. At 1.5X, one real second moves progress by 1500.
        assertEquals(600_000, seek.getMax());
        tap("1.0X");
        assertFalse(shows("后台播放"));
        tap("1.5X");
        int at = seek.getProgress();
        Host.advance(1000);
        assertEquals(at + 1500, seek.getProgress());
        page.settingSlide.performClick();
        tap("更多");
        tap("后台播放");
        tap("后台播放");
        assertTrue(Host.app().getSharedPreferences("live_player", 0).getBoolean("background_play", false));
        // With background play on, stopping the activity keeps playback going.
        Host.controller(page).pause().stop();
        Host.advance(1000);
        assertTrue(room.isPlaying());
        Host.controller(page).start().resume();
        tap("暂停");
        assertFalse(room.isPlaying());
        tap("播放");
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        // Dragging pauses playback. Seeking to 597000 leaves 3000 ms, after which progress reaches
        // the end and the button shows play again.
        drag.onStartTrackingTouch(seek);
        assertFalse(room.isPlaying());
        seek.setProgress(597_000);
        drag.onStopTrackingTouch(seek);
        Host.advance(3000);
        assertEquals(600_000, seek.getProgress());
        assertEquals("播放", ((LiveReplayButton) page.bottomSheet.getChildAt(0)).getText().toString());
        tap("设置");
        assertTrue(shows("2.0X | 后台播放"));
        // The uploaded watch time must be four digits from 3000 to 6999 and carry speed 1.5.
        Host.advance(60_000);
        assertTrue(uploaded().matches("[3-6]\\d\\d\\d") && server.statistics.get(0).contains("\"speed\":1.5"));
    }
}
