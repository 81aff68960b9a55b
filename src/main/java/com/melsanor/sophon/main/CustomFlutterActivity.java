/*
 * Flutter host activity that owns an AudioLifecycleObserver and lets subclasses use it through
 * helpers for the current item, the playing state, the playlist and the play mode. onCreate
 * creates the observer, sets this activity as its audio callback and adds it to the lifecycle.
 * Before that, the null-guarded helpers return null or false or do nothing. Playing-state and
 * audio-state notifications are posted to the EventBus as "course_audio_play_status_event".
 * onNavToCourse posts the course info of the navigator given to setNavigator.
 */
package com.melsanor.sophon.main;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.melsanor.commonlib.audio.AudioItem;
import com.melsanor.commonlib.audio.AudioLifecycleObserver;

import io.flutter.embedding.android.FlutterActivity;

import java.util.List;

import unnamed.AudioCallback;
import unnamed.AudioServiceListener;
import unnamed.CourseNavigator;
import unnamed.EventBus;

public class CustomFlutterActivity extends FlutterActivity implements AudioServiceListener, AudioCallback {

    /**
     * Null until onCreate runs, which is why most helpers below check it first.
     */
    public AudioLifecycleObserver audioObserver;
    /**
     * Set through setNavigator and read by onNavToCourse. It stays null until a playlist arrives
     * with a navigator.
     */
    public CourseNavigator courseNavigator;

    public AudioItem getCurrentAudio() {
        if (audioObserver != null) {
            return audioObserver.getCurrentAudio();
        }
        return null;
    }

    public void stopAudio() {
        if (audioObserver != null) {
            audioObserver.stop();
        }
    }

    public boolean isAudioPlaying() {
        if (audioObserver != null) {
            return audioObserver.isPlaying();
        }
        return false;
    }

    /**
     * This helper has no null check, so it needs onCreate to have created the observer first.
     */
    public void setKeepPlaying(boolean keepPlaying) {
        audioObserver.setKeepPlaying(keepPlaying);
    }

    public void setPlaylist(List<AudioItem> list) {
        if (audioObserver != null) {
            audioObserver.setPlaylist(list);
        }
    }

    public void setNavigator(CourseNavigator navigator) {
        this.courseNavigator = navigator;
    }

    /**
     * Maps the flag to the observer's mode number: true gives 0 and false gives 1.
     */
    public void setPlayMode(boolean playInSequence) {
        if (audioObserver != null) {
            audioObserver.setPlayMode(playInSequence ? 0 : 1);
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns null because this callback is used as a local object here and not handed out as
        // a binder.
        return null;
    }

    @Override
    public void onAudioItemChanged(AudioItem audioItem, int index) throws RemoteException {
    }

    @Override
    public void onAudioEnd() throws RemoteException {
    }

    @Override
    public void onAudioError(int code, String msg) throws RemoteException {
    }

    @Override
    public void onAudioProgressChanged(long position, long duration) throws RemoteException {
    }

    @Override
    public void onAudioSpeedChanged(float speed) throws RemoteException {
    }

    @Override
    public void onAudioClose() throws RemoteException {
    }

    @Override
    public void onAudioScrollChanged(boolean bShow) throws RemoteException {
    }

    @Override
    public void onAudioPlayingChanged(AudioItem currentAudio, boolean isPlaying) throws RemoteException {
        // Combines the item and flag into one status object on the same event that
        // onNotifyAudioState uses.
        EventBus.get().post("course_audio_play_status_event", AudioItem.buildPlayingStatus(currentAudio,isPlaying));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity both as the context or owner and as the service listener.
        audioObserver = new AudioLifecycleObserver(this, this);
        audioObserver.setAudioCallback(this);
        // Adding the observer to the lifecycle lets it follow this activity's start, stop and
        // destroy.
        getLifecycle().addObserver(audioObserver);
    }

    @Override
    public void onNavToCourse() {
        // send event
        if (courseNavigator != null) {
            // If no navigator has been set, nothing is posted.
            EventBus.get().post("course_audio_nav_to_course", courseNavigator.getCourseInfo());
        }
    }

    @Override
    public void onNotifyAudioState(int state) {
        // 更新播放状态
        EventBus.get().post("course_audio_play_status_event", AudioItem.buildAudioState(state));
    }
}
