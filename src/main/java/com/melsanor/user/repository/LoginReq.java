package com.melsanor.user.repository;

import com.melsanor.commonlib.user.ClientReq;

/**
 * SMS login: the number, the code sent to it, and the WeChat openid to bind, if any.
 */
public class LoginReq extends ClientReq {
    private String mobile;
    private String verificationCode;
    private String openid;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
