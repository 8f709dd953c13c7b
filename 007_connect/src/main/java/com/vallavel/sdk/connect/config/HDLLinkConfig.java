/*
 * Holds the link credentials (local secret, gateway id and IP address) in a single instance and
 * mirrors them to SPUtils storage, loading them once when that instance is built. Other code reads
 * the gateway id through getFullTopic to fill topic templates, and the local secret through
 * ifNeedEncrypt to decide whether a topic's payload is encrypted. saveConfig, setLocalSecret and
 * setCurrentGateway write to storage at once, while setGatewayId and setIpAddress change memory
 * only, so reSaveConfig or saveConfig must follow them for the values to outlive the process.
 * Device info is written to storage as a serialized entity and read back from there, not from its
 * field.
 */
package com.vallavel.sdk.connect.config;

import android.text.TextUtils;

import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.bean.request.AuthenticateRequest;
import com.vallavel.sdk.connect.bean.response.GatewaySearchBean;

/**
 * 配网的全局配置
 */
public class HDLLinkConfig {
    public static final String AUTHENTICATE_IS_DEVICEINFO_KEY = "auth_deviceinfo_key";
    private static final String AUTHENTICATE_IS_LS_KEY = "auth_isls_key";
    private static final String AUTHENTICATE_LS_KEY = "auth_ls_key";
    private static final String AUTHENTICATE_GATEWAYID_KEY = "auth_gatewayid_key";
    private static final String AUTHENTICATE_IPADDRESS_KEY = "auth_ipaddress_key";

    /**
     * Created eagerly, so loadConfig reads storage the first time the class is initialized.
     */
    private static final HDLLinkConfig instance = new HDLLinkConfig();

    private String localSecret;
    private String gatewayId;
    private String ipAddress;
    private String networkName;
    private GatewaySearchBean currentGateway;
    private AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean;
    private AuthenticateRequest.RequestBean requestBean;
    private AuthenticateRequest.AuthBean authBean;

    public static HDLLinkConfig getInstance() {
        return instance;
    }

    private HDLLinkConfig() {
        loadConfig();
    }

    /**
     * 清空配置
     */
    public void clearConfig() {
        // Fields become empty strings rather than null, so checkIfCertified returns false
        // afterwards and setCurrentGateway can still call equals on ipAddress; the stored
        // device-info entity is not removed here.
        gatewayId = "";
        ipAddress = "";
        localSecret = "";
        SPUtils.remove(AUTHENTICATE_LS_KEY);
        SPUtils.remove(AUTHENTICATE_GATEWAYID_KEY);
        SPUtils.remove(AUTHENTICATE_IPADDRESS_KEY);
        SPUtils.remove(AUTHENTICATE_IS_LS_KEY);
    }

    /**
     * 加载配置
     */
    void loadConfig() {
        // Missing keys load as empty strings, not null, which keeps checkIfCertified and
        // ifNeedEncrypt usable before any authentication has happened.
        localSecret = SPUtils.getString(AUTHENTICATE_LS_KEY, "");
        gatewayId = SPUtils.getString(AUTHENTICATE_GATEWAYID_KEY, "");
        ipAddress = SPUtils.getString(AUTHENTICATE_IPADDRESS_KEY, "");
    }

    /**
     * 保存配置信息
     *
     * @param ls
     * @param gatewayId
     * @param ip
     */
    public void saveConfig(String ls, String gatewayId, String ip) {
        this.localSecret = ls;
        this.gatewayId = gatewayId;
        this.ipAddress = ip;

        SPUtils.put(AUTHENTICATE_LS_KEY, ls);
        SPUtils.put(AUTHENTICATE_GATEWAYID_KEY, gatewayId);
        SPUtils.put(AUTHENTICATE_IPADDRESS_KEY, ip);
    }

    public void reSaveConfig() {
        // Writes the current in-memory values back to storage, persisting any change made through
        // setGatewayId or setIpAddress.
        saveConfig(localSecret, gatewayId, ipAddress);
    }

    /**
     * 是否有认证信息
     *
     * @return
     */
    public boolean checkIfCertified() {
        // Certification is judged by the gateway id alone; the local secret may still be empty.
        return !TextUtils.isEmpty(gatewayId);
    }

    /**
     * 保存auth的localSecret
     *
     * @param ls
     */
    public void setLocalSecret(String ls) {
        localSecret = ls;
        SPUtils.put(AUTHENTICATE_LS_KEY, ls);
    }

    public String getLocalSecret() {
        return localSecret;
    }

    /**
     * 设置gatewayid
     *
     * @param id
     */
    public void setGatewayId(String id) {
        // Memory only; call reSaveConfig to persist.
        gatewayId = id;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    /**
     * 设置IP
     *
     * @param ip
     */
    public void setIpAddress(String ip) {
        // Memory only; setCurrentGateway or reSaveConfig persists the address.
        ipAddress = ip;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * 设置当前网络名称
     *
     * @param name
     */
    public void setNetworkName(String name) {
        this.networkName = name;
    }

    public String getNetworkName() {
        return this.networkName;
    }

    /**
     * 当前的网关信息
     *
     * @return
     */
    public GatewaySearchBean getCurrentGateway() {
        return currentGateway;
    }

    public void setCurrentGateway(GatewaySearchBean gateway) {
        currentGateway = gateway;
        // Storage is written only when the gateway reports a non-empty IP that differs from the
        // current one; a null gateway or empty IP leaves both memory and storage unchanged.
        if (currentGateway != null && !TextUtils.isEmpty(currentGateway.getIp_address())) {
            if (!ipAddress.equals(currentGateway.getIp_address())) {
                //ip变化则存储
                ipAddress = currentGateway.getIp_address();
                SPUtils.put(AUTHENTICATE_IPADDRESS_KEY, ipAddress);
            }
        }
    }

    /**
     * 当前的topic 是否需要加密
     *
     * @param topic
     * @return
     */
    public boolean ifNeedEncrypt(String topic) {
        // A body is treated as encrypted unless the topic contains one of the four auth, search or
        // broadcast topic constants, and never while the local secret is empty; LinkMessageDecoder
        // uses this to decide whether to AES-decrypt.
        return !topic.contains(TopicConstant.GATEWAY_AUTH_BROADCAST) &&
                !topic.contains(TopicConstant.DEIVCE_AUTH_REQUEST) &&
                !topic.contains(TopicConstant.GATEWAY_SEARCH) &&
                !topic.contains(TopicConstant.BROADCAST) &&
                !TextUtils.isEmpty(localSecret);
    }

    /**
     * 生成完整的topic
     *
     * @param topic
     * @return
     */
    public String getFullTopic(String topic) {
        // The topic is used as a format string, so a %s in it receives the gateway id; a topic
        // without format specifiers comes back unchanged.
        return String.format(topic, gatewayId);
    }

    /**
     * 保存配网认证的信息
     *
     * @return
     */
    public AuthenticateRequest.AuthenticateDeviceInfoBean getDeviceInfoBean() {
        // Reads the persisted entity on each call rather than the deviceInfoBean field.
        return (AuthenticateRequest.AuthenticateDeviceInfoBean) SPUtils.getSerializableEntity(AUTHENTICATE_IS_DEVICEINFO_KEY);
    }

    public void setDeviceInfoBean(AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
        SPUtils.saveSerializableEntity(AUTHENTICATE_IS_DEVICEINFO_KEY, deviceInfoBean);
    }

    public AuthenticateRequest.RequestBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(AuthenticateRequest.RequestBean requestBean) {
        this.requestBean = requestBean;
    }

    public AuthenticateRequest.AuthBean getAuthBean() {
        return authBean;
    }

    public void setAuthBean(AuthenticateRequest.AuthBean authBean) {
        this.authBean = authBean;
    }

}
