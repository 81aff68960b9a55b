/*
 * Callbacks from the audio player to its host for item changes, progress, speed, play state,
 * scroll visibility, errors, end and close. It is an IInterface whose every method throws
 * RemoteException, so calls can cross a binder and callers must handle that exception.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.melsanor.commonlib.audio.AudioItem;

/**
 * What the audio player reports to its host.
 */
public interface AudioServiceListener extends IInterface {

    void onAudioItemChanged(AudioItem audioItem, int index) throws RemoteException;

    void onAudioEnd() throws RemoteException;

    void onAudioError(int code, String msg) throws RemoteException;

    void onAudioProgressChanged(long position, long duration) throws RemoteException;

    void onAudioSpeedChanged(float speed) throws RemoteException;

    void onAudioClose() throws RemoteException;

    void onAudioScrollChanged(boolean bShow) throws RemoteException;

    void onAudioPlayingChanged(AudioItem currentAudio, boolean isPlaying) throws RemoteException;
}
