package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's login listener (a sign-in service, not rebuilt).
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
