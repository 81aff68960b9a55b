package com.melsanor.commonlib.base;

import android.app.Application;

/**
 * Base Application. It keeps the process-wide instance for code that has no Context at hand.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
