/*
 * Dispatches Flutter method calls by name: the audio queries and notices go to the listener the
 * host page sets, the playback and navigation ones to the activity. Each call is answered once,
 * with a value, null, an error or not implemented. release() clears the listener, after which
 * every call gets the "released" error. onWeChatAuthCode goes the other way, invoking a method on
 * the activity's channel.
 */
package unnamed;

import com.melsanor.commonlib.audio.AudioItem;
import com.melsanor.sophon.main.FlutterBridgeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Flutter side's way into the host on "com.melsanor.sophon/plugin": each method is named as
 * the member it reaches (course audio, the work after the splash, the navigations that wait for
 * the home page). It also passes WeChat auth codes on to the Flutter side.
 */
public class CourseAudioPlugin implements PluginChannel.MethodCallHandler {

    public interface OnCourseAudioListener {
        AudioItem getAudioItem();

        void onPlaylistChanged(CourseNavigator navigator, List<AudioItem> list);

        boolean isPlaying();

        void onKeepPlayingChanged(boolean keepPlaying);
    }

    private final FlutterBridgeActivity activity;
    /**
     * Null before setOnCourseAudioListener and after release(); onMethodCall checks it before
     * anything else.
     */
    private OnCourseAudioListener listener;

    public CourseAudioPlugin(FlutterBridgeActivity activity) {
        this.activity = activity;
    }

    public void setOnCourseAudioListener(OnCourseAudioListener listener) {
        this.listener = listener;
    }

    public void onWeChatAuthCode(String code) {
        activity.channel.invokeMethod("onWeChatAuthCode", code);
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onMethodCall(PluginChannel.MethodCall call, PluginChannel.Result result) {
        // Checked before the switch, so after release() even the activity-only methods such as
        // stopAudio answer with the error.
        if (listener == null) {
            result.error("released", "the host page is gone", null);
            return;
        }
        switch (call.method) {
            case "getAudioItem":
                AudioItem item = listener.getAudioItem();
                // An absent item is sent as null rather than as a map.
                result.success(item == null ? null : item.toMap());
                return;
            case "isPlaying":
                result.success(listener.isPlaying());
                return;
            case "onPlaylistChanged":
                List<AudioItem> list = new ArrayList<>();
                // Each map in the "list" argument becomes one AudioItem, in order, and the
                // "course" map is wrapped for the listener.
                for (Map<String, Object> audio : call.<List<Map<String, Object>>>argument("list")) {
                    list.add(new AudioItem(audio));
                }
                listener.onPlaylistChanged(new CourseNavigator(call.argument("course")), list);
                // break rather than return: the void methods fall through to the shared
                // success(null) at the end.
                break;
            case "onKeepPlayingChanged":
                listener.onKeepPlayingChanged(call.argument("keepPlaying"));
                break;
            case "setKeepPlaying":
                activity.setKeepPlaying(call.argument("keepPlaying"));
                break;
            case "stopAudio":
                activity.stopAudio();
                break;
            case "initAfterSplash":
                activity.initAfterSplash();
                break;
            case "navigateToNewsDetail":
                activity.navigateToNewsDetail();
                break;
            case "navigateToPushUrl":
                activity.navigateToPushUrl();
                break;
            default:
                result.notImplemented();
                return;
        }
        // The one reply for every case that ended with break; the cases that return have already
        // answered.
        result.success(null);
    }
}
