/*
 * Keeps the local-network gateway session (local secret, gateway id, IP address and home id) in
 * one eagerly built instance that reloads them from SPUtils on creation. setLocalSecret, setHomeId
 * and setDeviceInfoBean write to storage at once, while setGatewayId and setIpAddress change
 * memory only until saveConfig or reSaveConfig runs. The topic helpers read this state: encryption
 * needs a non-empty secret, and full topics embed gatewayId.
 */
package com.vallavel.sdk.connect.config;

import android.text.TextUtils;

import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.bean.request.AuthenticateRequest;
import com.vallavel.sdk.connect.bean.response.GatewaySearchBean;

/**
 * 局域网设置参数管理类
 */
public class HDLLinkConfig {
    //保存键值
    public static final String AUTHENTICATE_IS_DEVICEINFO_KEY = "auth_deviceinfo_key";
    /**
     * GATEWAY_REMOTEINFO_KEY stores homeId, and this class only removes AUTHENTICATE_IS_LS_KEY,
     * never writing it.
     */
    private static final String AUTHENTICATE_LS_KEY = "auth_ls_key";
    private static final String AUTHENTICATE_GATEWAYID_KEY = "auth_gatewayid_key";
    private static final String AUTHENTICATE_IPADDRESS_KEY = "auth_ipaddress_key";
    private static final String AUTHENTICATE_IS_LS_KEY = "auth_isls_key";
    public static final String GATEWAY_REMOTEINFO_KEY = "gateway_remoteinfo_key";

    private String localSecret;//网关验证时返回的Ls
    private String gatewayId;
    private String ipAddress;
    private String networkName;
    private String homeId;
    private GatewaySearchBean currentGateway;//当前网关

    private AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean;
    private AuthenticateRequest.RequestBean requestBean;
    private AuthenticateRequest.AuthBean authBean;

    /**
     * Built when the class is first loaded, so loadConfig reads SPUtils at that moment, and
     * SPUtils must already be usable.
     */
    private static final HDLLinkConfig instance = new HDLLinkConfig();

    public static HDLLinkConfig getInstance() {
        return instance;
    }

    private HDLLinkConfig() {
        loadConfig();
    }

    /**
     * Blanks fields to empty strings rather than null, so setCurrentGateway can still call
     * ipAddress.equals. The device-info entry, networkName, currentGateway and the request and
     * auth beans are kept.
     */
    public void clearConfig(){
        gatewayId = "";
        ipAddress = "";
        localSecret = "";
        homeId = "";
        SPUtils.remove(AUTHENTICATE_LS_KEY);
        SPUtils.remove(AUTHENTICATE_GATEWAYID_KEY);
        SPUtils.remove(AUTHENTICATE_IPADDRESS_KEY);
        SPUtils.remove(AUTHENTICATE_IS_LS_KEY);
        SPUtils.remove(GATEWAY_REMOTEINFO_KEY);
    }

    /**
     * Empty-string defaults keep these four fields non-null when nothing is stored.
     */
    void loadConfig() {
        localSecret = SPUtils.getString(AUTHENTICATE_LS_KEY,"");
        gatewayId = SPUtils.getString(AUTHENTICATE_GATEWAYID_KEY,"");
        ipAddress = SPUtils.getString(AUTHENTICATE_IPADDRESS_KEY,"");
        homeId = SPUtils.getString(GATEWAY_REMOTEINFO_KEY,"");
    }

    /**
     * Writes all three to memory and storage but leaves homeId as it is.
     */
    public void saveConfig(String localSecret, String gatewayId, String ipAddress) {
        this.localSecret = localSecret;
        this.gatewayId = gatewayId;
        this.ipAddress = ipAddress;
        SPUtils.put(AUTHENTICATE_LS_KEY,localSecret);
        SPUtils.put(AUTHENTICATE_GATEWAYID_KEY,gatewayId);
        SPUtils.put(AUTHENTICATE_IPADDRESS_KEY,ipAddress);
    }

    /**
     * Persists gateway id and IP changed through setGatewayId or setIpAddress, which by themselves
     * touch memory only.
     */
    public void reSaveConfig() {
        saveConfig(localSecret, gatewayId, ipAddress);
    }

    /**
     * True only when gatewayId is non-empty; the local secret is not checked.
     */
    public boolean checkIfCertified() {
        return !TextUtils.isEmpty(gatewayId);
    }

    public void setLocalSecret(String localSecret) {
        this.localSecret = localSecret;
        SPUtils.put(AUTHENTICATE_LS_KEY,localSecret);
    }

    public String getLocalSecret() {
        return localSecret;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    public String getNetworkName() {
         return networkName;
     }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public GatewaySearchBean getCurrentGateway() {
        return currentGateway;
    }

    public void setCurrentGateway(GatewaySearchBean currentGateway) {
        this.currentGateway = currentGateway;
        if (this.currentGateway == null || TextUtils.isEmpty(this.currentGateway.getIp_address())){
            return;
        }
        if(!ipAddress.equals(this.currentGateway.getIp_address())){
            ipAddress = this.currentGateway.getIp_address();
            SPUtils.put(AUTHENTICATE_IPADDRESS_KEY,ipAddress);
        }
    }

    /**
     * Uses plain substring checks: a topic containing any of the four markers, or an empty local
     * secret, yields false. topicStr must be non-null.
     */
    public boolean ifNeedEncrypt(String topicStr) {
        return !topicStr.contains(TopicConstant.GATEWAY_AUTH_BROADCAST)
                && !topicStr.contains(TopicConstant.DEIVCE_AUTH_REQUEST)
                && !topicStr.contains(TopicConstant.GATEWAY_SEARCH)
                && !topicStr.contains(TopicConstant.BROADCAST)
                && !TextUtils.isEmpty(localSecret);
    }

     /**
      * Fills the first %s with gatewayId, so "a/%s/b" with gatewayId g1 gives "a/g1/b"; a topic
      * without a format specifier comes back unchanged.
      */
     public String getFullTopic(String topicStr) {
        return String.format(topicStr, gatewayId);
    }

    /**
     * Reads storage on every call and ignores the deviceInfoBean field. When nothing is stored it
     * returns a fresh empty bean without saving it, so the result is never null.
     */
    public AuthenticateRequest.AuthenticateDeviceInfoBean getDeviceInfoBean() {
        AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean = (AuthenticateRequest.AuthenticateDeviceInfoBean) SPUtils.getSerializableEntity(AUTHENTICATE_IS_DEVICEINFO_KEY) ;
        if(deviceInfoBean == null){
            deviceInfoBean = new AuthenticateRequest.AuthenticateDeviceInfoBean();
        }
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
        SPUtils.saveSerializableEntity(AUTHENTICATE_IS_DEVICEINFO_KEY,deviceInfoBean);
    }

    public AuthenticateRequest.RequestBean getRequestBean() {
        return requestBean;
    }

    /**
     * The request and auth beans live in memory only and are never persisted.
     */
    public void setRequestBean(AuthenticateRequest.RequestBean requestBean) {
        this.requestBean = requestBean;
    }

    public AuthenticateRequest.AuthBean getAuthBean() {
        return authBean;
    }

    public void setAuthBean(AuthenticateRequest.AuthBean authBean) {
        this.authBean = authBean;
    }

    public String getHomeId() {
        return homeId;
    }

    /**
     * Persists at once, under the same key that loadConfig reads homeId from.
     */
    public void setHomeId(String homeId) {
        this.homeId = homeId;
        SPUtils.put(GATEWAY_REMOTEINFO_KEY,homeId);
    }
}
