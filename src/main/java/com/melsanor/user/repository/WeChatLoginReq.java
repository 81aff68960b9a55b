package com.melsanor.user.repository;

import com.melsanor.commonlib.user.ClientReq;

/**
 * WeChat login: the auth code WeChat gave the app.
 */
public class WeChatLoginReq extends ClientReq {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
