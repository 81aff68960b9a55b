package com.melsanor.user.config;

/**
 * The user module's remote config, registered with CommonConfigUtil under its simple name.
 */
public class UserConfig {
}
