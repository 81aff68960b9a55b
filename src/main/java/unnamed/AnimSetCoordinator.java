package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melsanor.live.LiveBottomSheet;
import com.melsanor.live.LiveTopSheet;

/**
 * Shows and hides the top and bottom bars together: a cycle slides them in, keeps them up (5 s or
 * the duration given; Integer.MAX_VALUE: for good) and slides them out. A pause holds them up.
 */
public class AnimSetCoordinator {

    private final View top;
    private final View bottom;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = () -> move(false);
    private boolean running;
    private int duration;

    private AnimSetCoordinator(View top, View bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public static AnimSetCoordinator create(LiveTopSheet top, LiveBottomSheet bottom) {
        return new AnimSetCoordinator(top, bottom);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        startWithDuration(5000);
    }

    public void startWithDuration(int millis) {
        duration = millis;
        running = true;
        move(true);
        onResume();
    }

    /** The bars are out at once. */
    public void finishAnim() {
        handler.removeCallbacks(hide);
        for (View bar : new View[] {top, bottom}) {
            bar.animate().cancel();
            bar.setVisibility(View.INVISIBLE);
        }
        running = false;
    }

    public void onPause() {
        handler.removeCallbacks(hide);
    }

    public void onResume() {
        handler.removeCallbacks(hide);
        if (running && duration < Integer.MAX_VALUE) {
            handler.postDelayed(hide, duration);
        }
    }

    private void move(boolean in) {
        for (View bar : new View[] {top, bottom}) {
            bar.setVisibility(View.VISIBLE);
            bar.animate().translationY(in ? 0 : bar == top ? -bar.getHeight() : bar.getHeight()).setDuration(300)
                    .withEndAction(in ? null : () -> {
                        bar.setVisibility(View.INVISIBLE);
                        running = false;
                    });
        }
    }
}
