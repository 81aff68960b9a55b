/*
 * Simulates a live or replay room that reports to public listener fields, which must be set before
 * join's one-second callback and any other call that uses them. join labels both containers,
 * becomes current, then after 1000 ms reports a live as not ready or starts a replay with state 2
 * and prepared. A replay tick advances position by 1000×speed ms each second, capped at 600000,
 * reports progress, then completion. sendMsg answers on the main thread: failure code 1 if muted,
 * else success plus an echo. leave cancels all pending callbacks.
 */
package com.melsanor.melsanor_live_sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveSendMsgRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.BeginLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ContinueLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.EndLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PauseLive;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import unnamed.ChatMessage;
import unnamed.ChatMessageListener;
import unnamed.LiveErrorListener;
import unnamed.LiveStatusListener;
import unnamed.PlayerEventListener;
import unnamed.PlayerStateListener;
import unnamed.ProgressListener;
import unnamed.PromoteInfo;
import unnamed.PromoteItem;
import unnamed.PromoteListener;

/**
 * Stand-in for the live SDK's room, IM and player (the maker's SDK and servers, not served). It
 * draws into the PPT and video containers and reports to the app's listeners. Live: after a moment
 * the live has not begun, then what the teacher does (a run plays the teacher on current); what
 * the user sends is echoed unless muted. Replay: prepared after a moment, 10 minutes at its speed.
 */
public class LiveRoom implements IMediaPlayer {

    private static final long REPLAY_MILLIS = 600_000;

    /** The room a page is in, for a run to play the teacher. */
    public static LiveRoom current;

    public PlayerStateListener stateListener;
    public PromoteListener promoteListener;
    public ChatMessageListener chatListener;
    public LiveStatusListener statusListener;
    public PlayerEventListener eventListener;
    public ProgressListener progressListener;
    public LiveErrorListener errorListener;
    private boolean living;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private boolean playing;
    private boolean muted;
    private long position;
    private float speed = 1;

    public static LiveRoom join(boolean living, ViewGroup ppt, ViewGroup video) {
        LiveRoom room = new LiveRoom();
        room.living = living;
        for (ViewGroup container : new ViewGroup[] {ppt, video}) {
            TextView view = new TextView(container.getContext());
            view.setText(container == ppt ? "课件" : "老师画面");
            container.addView(view);
        }
        room.handler.postDelayed(() -> {
            if (living) {
                room.statusListener.onLiveUnready();
            } else {
                room.stateListener.onStateChanged(2);
                room.eventListener.onPrepared(room);
                room.start();
            }
        }, 1000);
        current = room;
        return room;
    }

    public void leave() {
        handler.removeCallbacksAndMessages(null);
        current = null;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void sendMsg(String content) {
        ImLiveSendMsgRes.DataBean message = new ImLiveSendMsgRes.DataBean();
        handler.post(() -> {
            if (muted) {
                chatListener.onSendMsgFailed(1, message);
            } else {
                chatListener.onSendMsgSuccess(message);
                chatListener.onMessage(new ChatMessage("我", content));
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
        if (!living) {
            position %= REPLAY_MILLIS;
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void seekTo(int millis) {
        position = millis;
    }

    @Override
    public long getDuration() {
        return REPLAY_MILLIS;
    }

    private void tick() {
        position = Math.min(REPLAY_MILLIS, position + (long) (1000 * speed));
        progressListener.onProgress(position, REPLAY_MILLIS);
        if (position < REPLAY_MILLIS) {
            handler.postDelayed(tick, 1000);
        } else {
            playing = false;
            eventListener.onCompletion(this);
        }
    }

    // The teacher's part, played by a run.

    public void beginLive() {
        playing = true;
        statusListener.onBeginLive(new BeginLive());
    }

    public void continueLive() {
        playing = true;
        statusListener.onContinueLive(new ContinueLive());
    }

    public void pauseLive() {
        playing = false;
        statusListener.onPauseLive(new PauseLive());
    }

    public void endLive() {
        playing = false;
        statusListener.onEndLive(new EndLive());
    }

    public void kick(int kind) {
        chatListener.onImKickOutNotify(kind);
    }

    public void say(String... contents) {
        List<ChatMessage> messages = new ArrayList<>();
        for (String content : contents) {
            messages.add(new ChatMessage("老师", content));
        }
        if (contents.length == 1) {
            chatListener.onMessage(messages.get(0));
        } else {
            chatListener.onMessages(messages);
        }
    }

    public void mute(boolean muted) {
        this.muted = muted;
    }

    public void promote(boolean show, String... titles) {
        List<PromoteItem> items = new ArrayList<>();
        for (String title : titles) {
            items.add(new PromoteItem(title));
        }
        promoteListener.onPromote(new PromoteInfo(show, items));
    }

    public void error(int code) {
        errorListener.onLiveError(new Error(code));
    }
}
