/*
 * Request body for sending an SMS code, holding only the number.
 */
package com.melsanor.user.repository;

public class SendCodeReq {
    private final String mobile;

    public SendCodeReq(String mobile) {
        this.mobile = mobile;
    }
}
