/*
 * Holds the SDK's process-wide settings in one lazily created singleton. init records the
 * application context and the flag that check() tests. The gateway id, IP address, local secret
 * and encryption switch are cached in fields, loaded from Storage on first read while still null,
 * and written to both places on every set. getFullTopic fills a topic template's %s with the
 * gateway id, and isTopicEncrypt decides for each topic whether encryption applies.
 */
package com.vallavel.sdk.link.config;

import android.content.Context;
import android.text.TextUtils;

import com.vallavel.sdk.link.exception.HDLLinkCode;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.storage.Storage;
import com.vallavel.sdk.link.storage.StorageKey;

/**
 * 类描述：配置类
 */
public class HDLLinkConfig {

    private Context context;

    public static final int DEF_UDP_PORT = 8585;
    public static final int DEF_TCP_PORT = 8586;
    public static final String DEF_UDP_GROUP_IP = "239.0.168.188";

    private String gatewayId;
    private String localSecret;
    /**
     * Boxed so that null means not yet loaded from Storage; isSecretEnable unboxes it.
     */
    private Boolean isEnabledSecret;
    private String ipAddress;//单独做处理，仅仅用于手动设置单调设置IP地址
    /**
     * Held only in memory; unlike the other settings it is never written to Storage.
     */
    private String version = "1.0";//用于控制版本管理
    private boolean isInitialize;

    public static final String BROADCAST_ACTION = "hdl.link.broadcast.intent.action";

    private HDLLinkConfig() {}

    private static class SingletonInstance {
        /**
         * Built the first time getInstance touches this holder class; JVM class initialisation
         * yields exactly one shared instance.
         */
        private final static HDLLinkConfig INSTANCE = new HDLLinkConfig();
    }

    public static HDLLinkConfig getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void init (Context context) {
        isInitialize = true;
        this.context = context.getApplicationContext();
    }

    public void check() {
        if (!isInitialize) {
            throw new RuntimeException("Please initialize HDLLink");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取网关id
     * @return 返回网关id
     */
    public String getGatewayId() {
        if (gatewayId == null) {
            gatewayId = Storage.getString(StorageKey.GATEWAY_ID_KEY, "");
        }
        // Covers both a missing and an empty stored value, so callers get an empty string and
        // never null.
        if (TextUtils.isEmpty(gatewayId)) {
            return "";
        }
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
        Storage.put(StorageKey.GATEWAY_ID_KEY, gatewayId);
    }

    public String getIpAddress() {
        if (ipAddress == null) {
            ipAddress = Storage.getString(StorageKey.IP_ADDRESS_KEY);
        }
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        Storage.put(StorageKey.IP_ADDRESS_KEY, ipAddress);
    }

    /**
     * 获取完整的topic
     *
     * @param topicStr
     * @return
     */
    public String getFullTopic(String topicStr) {
        // Example: with gateway id abc, GET_SCENE becomes /user/abc/custom/scene/get; a topic
        // without %s comes back unchanged, but an empty id throws here.
        if (TextUtils.isEmpty(getGatewayId())) {
            // 网关id为空
            throw new HDLLinkException(HDLLinkCode.GATEWAY_ID_LOSS);
        }
        return String.format(topicStr, getGatewayId());
    }

    /**
     * 判断aes开关密钥是否可用
     *
     * @return true  is enable
     */
    public boolean isSecretEnable() {
        if (isEnabledSecret == null) {
            isEnabledSecret = Storage.getBoolean(StorageKey.IS_ENABLE_SECRET_KEY);
        }
        return isEnabledSecret;
    }

    /**
     * 开关密钥
     *
     * @param isEnable
     */
    public void enabledSecret(Boolean isEnable) {
        this.isEnabledSecret = isEnable;
        Storage.put(StorageKey.IS_ENABLE_SECRET_KEY, isEnable);
    }

    /**
     * 设置本地密钥
     *
     * @param localSecret
     */
    public void setLocalSecret(String localSecret) {
        this.localSecret = localSecret;
        // Setting any secret always turns encryption on and persists that flag as well.
        enabledSecret(true);
        Storage.put(StorageKey.SECRET_KEY, localSecret);
    }

    /**
     * 获取密钥
     *
     * @return
     */
    public String getLocalSecret() {
        if (localSecret == null) {
            localSecret = Storage.getString(StorageKey.SECRET_KEY, "");
        }
        return localSecret;
    }

    /**
     * The substring checks also exclude reply topics, since DEIVCE_AUTH_REQUEST_REPLY contains
     * DEIVCE_AUTH_REQUEST and GATEWAY_SEARCH_REPLY contains GATEWAY_SEARCH; isSecretEnable is
     * tested last, so excluded or empty topics never cause a Storage read.
     */
    public boolean isTopicEncrypt(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return false;
        }
        //不加密Topic
        if (!topic.contains(TopicConstant.GATEWAY_AUTH_BROADCAST) &&
                !topic.contains(TopicConstant.DEIVCE_AUTH_REQUEST) &&
                !topic.contains(TopicConstant.GATEWAY_SEARCH) &&
                isSecretEnable()) {
            return true;
        }
        return false;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
