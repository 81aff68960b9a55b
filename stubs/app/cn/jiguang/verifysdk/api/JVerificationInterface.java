package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for JVerification, a sign-in service (not rebuilt). One-key login is enabled only where
 * the device has a ready SIM with a number; a run sets the device's SIM through TelephonyManager.
 */
public class JVerificationInterface {

    private static boolean debugMode;
    private static Context context;
    static JVerifyUIConfig config = new JVerifyUIConfig.Builder().build();
    static LoginSettings settings;
    static VerifyListener listener;
    static boolean pageShown;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(phoneNumber(context));
    }

    /** Prefetches the number: 7000 when one-key login can be used, else 7001. */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        boolean enable = checkVerifyEnable(context);
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult(enable ? 7000 : 7001, enable ? "prefetch ok" : "no usable SIM"));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig uiConfig) {
        config = uiConfig;
    }

    /**
     * Brings up the sign-in page; the listener hears its result, or 6001 when the page has not
     * come up within the settings' timeout.
     */
    public static void loginAuth(Context context, LoginSettings loginSettings, VerifyListener verifyListener) {
        settings = loginSettings;
        listener = verifyListener;
        pageShown = false;
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!pageShown && listener == verifyListener) {
                listener = null;
                verifyListener.onResult(6001, "sign-in page did not come up", null);
            }
        }, settings.timeout);
    }

    static String phoneNumber(Context context) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
    }
}
