/*
 * Accumulates watch time across start and stop pairs with the monotonic elapsedRealtime clock.
 * finishAndUpload sends the total with the course ids and the last set speed. startedAt is -1
 * while not counting, which makes repeated starts or stops harmless.
 */
package com.melsanor.live.viewmodels;

import android.os.SystemClock;

import androidx.lifecycle.ViewModel;

import com.melsanor.live.data.LiveApi;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;
import unnamed.AppLogger;

/**
 * Counts how long a course is watched and uploads it with the speed; an upload outlives the page.
 */
public class StatisticViewModel extends ViewModel {

    private final int courseType;
    private final int courseId;
    private float speed = 1;
    private long startedAt = -1;
    private long watchMillis;

    public StatisticViewModel(int courseType, int courseId) {
        this.courseType = courseType;
        this.courseId = courseId;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void startStatistic() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void stopStatistic() {
        if (startedAt >= 0) {
            // Example: started at 10000 ms and stopped at 25000 ms adds 15000 to watchMillis; a
            // later pair keeps adding to it.
            watchMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    /** Stops counting and uploads the count since the last upload. */
    public void finishAndUpload() {
        stopStatistic();
        // Nothing is sent when no time was counted, as on a second call right after an upload.
        if (watchMillis > 0) {
            Map<String, Object> statistic = new HashMap<>();
            statistic.put("courseType", courseType);
            statistic.put("courseId", courseId);
            statistic.put("watchMillis", watchMillis);
            statistic.put("speed", speed);
            ApiClient.getRetrofit().create(LiveApi.class).uploadStatistic(statistic)
                    .subscribeOn(Schedulers.io()).subscribe(resp -> {
                    }, e -> AppLogger.error("statistic upload: " + e));
            // The count is cleared as soon as the request is started, whatever its outcome.
            watchMillis = 0;
        }
    }
}
