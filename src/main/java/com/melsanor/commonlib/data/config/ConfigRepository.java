/*
 * Fetches the app config on the IO scheduler each time getConfig() is called, without waiting for
 * the result. Only a code-1 response replaces the kept JsonElement. Any other code, or an error
 * (which is logged), leaves the previous value in place.
 */
package com.melsanor.commonlib.data.config;

import com.google.gson.JsonElement;

import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;
import unnamed.AppLogger;

/**
 * The app config. getConfig() fetches it and keeps the latest.
 */
public class ConfigRepository {

    private static final ConfigRepository INSTANCE = new ConfigRepository();

    private JsonElement config;

    public static ConfigRepository get() {
        return INSTANCE;
    }

    public void getConfig() {
        ApiClient.getRetrofit().create(ConfigApi.class).getAppConfig().subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    if (resp.getCode() == 1) {
                        config = resp.getData();
                    }
                }, e -> AppLogger.error("config: " + e));
    }
}
