package unnamed;

import android.app.Application;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Sets up the third-party libraries: RxJava logs the errors that no observer can take any more
 * (say, of a zip whose other source failed first) instead of ending the process.
 */
public class ThirdPartyInitializer {

    public static void init(Application application) {
        RxJavaPlugins.setErrorHandler(e -> AppLogger.error("undeliverable: " + e));
    }
}
