package com.melsanor.commonlib.user;

import android.app.Activity;

/**
 * Tracks the one-key login's sign-in page for the Flutter side: the page while it lives, and
 * whether it has been resumed.
 */
public class LoginSupportFlutter {

    private static final LoginSupportFlutter INSTANCE = new LoginSupportFlutter();

    private Activity currentActivity;
    private boolean activityResumed;

    public static LoginSupportFlutter get() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        activityResumed = false;
    }

    public void clearCurrentActivity() {
        currentActivity = null;
        activityResumed = false;
    }

    public void setActivityResumed() {
        activityResumed = true;
    }
}
