package com.melsanor.commonlib.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * One course-audio track, as the Flutter side describes it: {"id", "title", "url"}.
 */
public class AudioItem {

    public final String id;
    public final String title;
    public final String url;

    public AudioItem(Map<String, Object> map) {
        id = String.valueOf(map.get("id"));
        title = (String) map.get("title");
        url = (String) map.get("url");
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("title", title);
        map.put("url", url);
        return map;
    }

    /** The payload of "course_audio_play_status_event" when a track starts or stops playing. */
    public static Map<String, Object> buildPlayingStatus(AudioItem audioItem, boolean isPlaying) {
        Map<String, Object> status = new HashMap<>();
        status.put("audio", audioItem == null ? null : audioItem.toMap());
        status.put("isPlaying", isPlaying);
        return status;
    }

    /** The payload of "course_audio_play_status_event" when the player's state changes. */
    public static Map<String, Object> buildAudioState(int state) {
        Map<String, Object> status = new HashMap<>();
        status.put("state", state);
        return status;
    }
}
