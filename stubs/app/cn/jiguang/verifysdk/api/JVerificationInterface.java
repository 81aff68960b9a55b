package cn.jiguang.verifysdk.api;

import android.content.Context;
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

    static String phoneNumber(Context context) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
    }
}
