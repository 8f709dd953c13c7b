/*
 * Holds process-wide network settings in one lazily created instance. init stores the context and
 * base url, and addInterceptor appends interceptors. getClient builds one OkHttpClient from the
 * interceptor list on first use and then reuses it.
 */
package com.vallavel.hdlhttp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络库配置：上下文、基础地址和拦截器
 */
public class HxHttpConfig {
    private Context context;
    private String baseUrl;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;

    private HxHttpConfig() {
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and class
     * loading makes that happen only once.
     */
    private static class SingletonInstance {
        private static final HxHttpConfig INSTANCE = new HxHttpConfig();
    }

    public static HxHttpConfig getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 可多次调用，不会清除已添加的拦截器
     */
    public HxHttpConfig init(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * 按顺序添加拦截器
     */
    public synchronized HxHttpConfig addInterceptor(Interceptor... interceptors) {
        Collections.addAll(this.interceptors, interceptors);
        // Dropping the cached client makes the next getClient rebuild with the full list, old and
        // new interceptors in the order they were added.
        client = null;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    public String getString(int resId) {
        // Throws a NullPointerException if init has not yet stored a context.
        return context.getString(resId);
    }
}
