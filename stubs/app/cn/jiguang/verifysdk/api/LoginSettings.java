package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's login settings (a sign-in service, not rebuilt): whether the
 * sign-in page closes after a result, and how long it may take to come up.
 */
public class LoginSettings {

    boolean autoFinish = true;
    int timeout = 10_000;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
