/*
 * Process-wide holder of cloud connection settings: app key and secret, base URL, access and
 * refresh tokens, language and token header prefix. init must run first, because it stores the
 * Context and sets up HxHttpConfig with the base URL and three interceptors, and setBaseUrl reuses
 * that Context. The base URL and both tokens are also written to SPUtils. Their getters reload
 * from SPUtils when the in-memory value is empty, so these values survive a restart. Only token
 * access is synchronized; the other fields are not.
 */
package com.vallavel.sdk.connect.config;

import android.content.Context;
import android.text.TextUtils;

import com.vallavel.hdlhttp.HxHttpConfig;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.cloud.interceptor.EncryptInterceptor;
import com.vallavel.sdk.connect.cloud.interceptor.HdlLoginInterceptor;
import com.vallavel.sdk.connect.cloud.interceptor.SmartHeaderInterceptor;

import okhttp3.Interceptor;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class HDLCloudConfig {
    private String mLanguage;
    private String mBaseUrl;
    private String mDefBaseUrl;
    private String appKey;
    private String appSecret;
    private String token;
    private String refreshToken;
    private Context context;
    private static final String DEF_TOKEN_HEADER_PREFIX = "Bearer ";

    private HDLCloudConfig() {
    }

    // Holder-class idiom: INSTANCE is built on the first getInstance call, and JVM class
    // initialization makes that thread-safe.
    private static class SingletonInstance {
        private static final HDLCloudConfig INSTANCE = new HDLCloudConfig();
    }

    public static HDLCloudConfig getInstance() {
        return SingletonInstance.INSTANCE;
    }

    // Defaults to "Bearer " with its trailing space; it is not persisted, so it returns to that
    // value after a restart.
    private String tokenHeaderPrefix = DEF_TOKEN_HEADER_PREFIX;

    public Context getContext() {
        return context;
    }

    public void init(Context context, String appKey, String appSecret, String baseUrl) {
        this.context = context;
        HxHttpConfig.getInstance().init(context, baseUrl)
        .addInterceptor(new HdlLoginInterceptor(), new EncryptInterceptor(),new SmartHeaderInterceptor());
        this.mBaseUrl = baseUrl;
        // mDefBaseUrl keeps the URL given to init, so the default can still be read after
        // setBaseUrl switches mBaseUrl.
        this.mDefBaseUrl = baseUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        // Sets up HxHttpConfig again with the same URL and persists it under "base_url", so
        // getBaseUrl can recover it in a later process.
        setBaseUrl(baseUrl);
    }

    public void addInterceptor(final Interceptor... interceptors){
        HxHttpConfig.getInstance().addInterceptor(interceptors);
    }

    public String getBaseUrl() {
        // An empty or null in-memory URL falls back to the last one persisted by setBaseUrl, or ""
        // if none was ever stored.
        if (TextUtils.isEmpty(mBaseUrl))
            mBaseUrl = SPUtils.getString("base_url", "");
        return mBaseUrl;
    }

    public void setBaseUrl(String url) {
            this.mBaseUrl = url;
            // Uses the stored context, so init must already have set it.
            HxHttpConfig.getInstance().init(context, url);
            SPUtils.put("base_url", url);
    }

    public String getDefBaseUrl() {
        return mDefBaseUrl;
    }

    public void setDefBaseUrl(String baseUrl) {
        this.mDefBaseUrl = baseUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public synchronized String getToken() {
        // An empty token is looked up in SPUtils again on every call until a non-empty value is
        // found.
        if (TextUtils.isEmpty(token))
            token = SPUtils.getString("cloud_storage_token");
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token;
        // Memory and storage are updated under the same lock, so getToken never sees a
        // half-applied change.
        SPUtils.put("cloud_storage_token", token);
    }

    public synchronized String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken))
            refreshToken = SPUtils.getString("cloud_storage_refresh_token");
        return refreshToken;
    }

    public synchronized void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        SPUtils.put("cloud_storage_refresh_token", refreshToken);
    }

    public String getTokenHeaderPrefix() {
        return tokenHeaderPrefix;
    }

    public void setTokenHeaderPrefix(String tokenHeaderPrefix) {
        this.tokenHeaderPrefix = tokenHeaderPrefix;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }
}
