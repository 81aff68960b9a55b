/*
 * Keeps a playlist and an index into it, reusing a single MediaPlayer that is created on first
 * play and released when the host is destroyed. Playback starts asynchronously: play resets the
 * player and prepares the next URL, and the prepared callback starts it, while the completion
 * callback moves to the next track or ends the list. Changes in playing state go to the listener
 * through report, which logs RemoteException instead of throwing; stop, the host pause and resume,
 * and the end of the list in mode 0 also call the callback, so it must be set before any of these
 * happen.
 */
package com.melsanor.commonlib.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AudioCallback;
import unnamed.AudioServiceListener;

/**
 * Plays a playlist of course audio with MediaPlayer, bound to its host's lifecycle: the host's stop
 * pauses it unless keep-playing is set, its start resumes it, its destroy releases the player.
 * Mode 0 plays the list in sequence, mode 1 stops after each track. When the list has been played
 * to its end the callback is asked to navigate to the course.
 */
public class AudioLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * State codes sent to the callback's onNotifyAudioState.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final Context context;
    private final AudioServiceListener listener;
    private AudioCallback audioCallback;
    private final List<AudioItem> playlist = new ArrayList<>();
    private MediaPlayer player;
    /**
     * -1 means no track chosen yet, so getCurrentAudio returns null.
     */
    private int index = -1;
    private int playMode;
    private boolean keepPlaying;
    private boolean playing;
    /**
     * Set only when onStop paused the player, so onStart resumes only what the host paused and not
     * a track stopped otherwise.
     */
    private boolean pausedByHost;

    public AudioLifecycleObserver(Context context, AudioServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAudioCallback(AudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public AudioItem getCurrentAudio() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    /** Replaces the playlist and plays it from its first track. */
    public void setPlaylist(List<AudioItem> list) {
        playlist.clear();
        playlist.addAll(list);
        // An empty list only clears the playlist; play is not called.
        if (!playlist.isEmpty()) {
            play(0);
        }
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
        setPlaying(false);
        report(() -> listener.onAudioClose());
        audioCallback.onNotifyAudioState(STATE_STOPPED);
    }

    private void play(int position) {
        index = position;
        // The player and its three listeners are set up once and reused for every later track.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                mp.start();
                report(() -> listener.onAudioItemChanged(getCurrentAudio(), index));
                setPlaying(true);
            });
            player.setOnCompletionListener(mp -> onTrackEnd());
            player.setOnErrorListener((mp, what, extra) -> {
                setPlaying(false);
                report(() -> listener.onAudioError(what, "MediaPlayer error " + what + "/" + extra));
                return true;
            });
        }
        // reset returns the player to its idle state, which setDataSource requires when a track is
        // already loaded or playing.
        player.reset();
        try {
            player.setDataSource(context, Uri.parse(playlist.get(position).url));
            player.prepareAsync();
        } catch (IOException e) {
            report(() -> listener.onAudioError(-1, e.getMessage()));
        }
    }

    private void onTrackEnd() {
        setPlaying(false);
        // With two tracks in mode 0, the end of index 0 plays index 1, and the end of index 1
        // fails 2 < 2 and reports the end of the list.
        if (playMode == 0 && index + 1 < playlist.size()) {
            play(index + 1);
        } else {
            report(() -> listener.onAudioEnd());
            if (playMode == 0) {
                audioCallback.onNavToCourse();
            }
        }
    }

    private void setPlaying(boolean playing) {
        // The listener is told only on a real change, so repeated calls with the same value stay
        // silent.
        if (this.playing != playing) {
            this.playing = playing;
            report(() -> listener.onAudioPlayingChanged(getCurrentAudio(), playing));
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // With keep-playing set, playback continues while the host is stopped.
        if (playing && !keepPlaying) {
            player.pause();
            pausedByHost = true;
            setPlaying(false);
            audioCallback.onNotifyAudioState(STATE_PAUSED);
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (pausedByHost) {
            pausedByHost = false;
            player.start();
            setPlaying(true);
            audioCallback.onNotifyAudioState(STATE_PLAYING);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Setting player to null makes the next play build a fresh player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private interface Report {
        void run() throws RemoteException;
    }

    private static void report(Report report) {
        try {
            report.run();
        } catch (RemoteException e) {
            AppLogger.error("audio listener: " + e);
        }
    }
}
