package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's prefetch listener (a sign-in service, not rebuilt).
 */
public interface PreLoginListener {

    void onResult(int code, String content);
}
