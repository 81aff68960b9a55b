package com.melsanor.commonlib.config;

import com.google.gson.Gson;
import com.melsanor.commonlib.data.config.ConfigApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;
import unnamed.AppLogger;

/**
 * The registry of the modules' remote config classes. updateCommonConfig() fetches the section of
 * each registered class, named by its simple name, and keeps it as an instance of that class.
 */
public class CommonConfigUtil {

    private static final CommonConfigUtil INSTANCE = new CommonConfigUtil();

    private final List<Class<?>> configClasses = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> configs = new ConcurrentHashMap<>();

    public static CommonConfigUtil getInstance() {
        return INSTANCE;
    }

    public void registerConfigClass(Class<?> configClass) {
        if (!configClasses.contains(configClass)) {
            configClasses.add(configClass);
        }
    }

    public void updateCommonConfig() {
        ConfigApi api = ApiClient.getRetrofit().create(ConfigApi.class);
        for (Class<?> configClass : configClasses) {
            api.getCommonConfig(configClass.getSimpleName()).subscribeOn(Schedulers.io()).subscribe(resp -> {
                if (resp.getCode() == 1 && resp.getData() != null) {
                    configs.put(configClass, new Gson().fromJson(resp.getData(), configClass));
                }
            }, e -> AppLogger.error("common config: " + e));
        }
    }
}
