package com.melsanor.user.repository;

import com.melsanor.commonlib.user.QuickLoginResp;

/**
 * A started session and its user; the same fields as the one-key login's answer.
 */
public class LoginResp extends QuickLoginResp {
}
