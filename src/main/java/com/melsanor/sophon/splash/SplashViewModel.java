package com.melsanor.sophon.splash;

import android.content.Context;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import unnamed.AppLogger;

/**
 * Splash-time work: it prefetches the one-key login's number so that the sign-in page opens fast.
 */
public class SplashViewModel {

    public void initJVerifier(Context context, int timeout) {
        JVerificationInterface.preLogin(context, timeout,
                (code, content) -> AppLogger.debug("SplashViewModel", "preLogin " + code + " " + content));
    }
}
