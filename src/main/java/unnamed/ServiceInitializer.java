package unnamed;

import android.app.Application;

/**
 * Starts the app's background services. The app has none besides those that start themselves.
 */
public class ServiceInitializer {

    private static final ServiceInitializer INSTANCE = new ServiceInitializer();

    public static ServiceInitializer get() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
