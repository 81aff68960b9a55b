package unnamed;

import android.app.Application;

/**
 * Starts the app's background services. The app has none besides those that start themselves,
 * so it only records that the start ran.
 */
public class ServiceInitializer {

    private static final ServiceInitializer INSTANCE = new ServiceInitializer();

    private boolean initialized;

    public static ServiceInitializer get() {
        return INSTANCE;
    }

    public void init(Application application) {
        initialized = true;
    }
}
