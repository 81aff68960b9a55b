package unnamed;

import android.app.Application;

import com.mob.pushsdk.MobPush;

/**
 * Sets up MobPush for the application.
 */
public class PushInitializer {

    public static void init(Application application) {
        MobPush.init(application);
    }
}
