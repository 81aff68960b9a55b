package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's host under Robolectric. It plays the system's part: it builds each activity the app
 * asks to start, and takes each page that finished through to onDestroy.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> RUNNING = new ArrayList<>();

    private Host() {
    }

    /** Runs the main looper, starts what the app started and ends what it finished, until calm. */
    public static void pump() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                start(intent);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(RUNNING)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    RUNNING.remove(controller);
                    changed = true;
                }
            }
        }
    }

    /** Ends every running activity, as when the app's process goes. */
    public static void reset() {
        for (ActivityController<? extends Activity> controller : RUNNING) {
            controller.pause().stop().destroy();
        }
        RUNNING.clear();
    }

    /** Starts one activity as the system would for this intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            RUNNING.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest running activity of this type, or null. */
    public static <T extends Activity> T find(Class<T> type) {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Activity activity = RUNNING.get(i).get();
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
