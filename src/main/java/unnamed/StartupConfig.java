package unnamed;

import android.app.Application;

/**
 * The app's startup phases, which MainApplication runs first and in this order. The phase reached
 * is kept.
 */
public class StartupConfig {

    public static int phase;

    public static void preInit() {
        phase = 1;
    }

    public static void configure() {
        phase = 2;
    }

    public static void init(Application application) {
        phase = 3;
    }
}
