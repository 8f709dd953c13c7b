/*
 * Process-wide store of the local gateway link state: local secret, gateway id, gateway IP, home
 * id and parent oid, plus in-memory auth beans and the current search result. The single instance
 * is created eagerly, and its constructor loads the persisted fields from SPUtils, so SPUtils must
 * be usable when this class first initializes. The secret, parent oid, home id and device info
 * setters persist at once. setGatewayId and setIpAddress change memory only, until saveConfig or
 * reSaveConfig writes them. checkIfCertified, ifNeedEncrypt and getFullTopic read this state to
 * decide whether messages are encrypted and how topics are addressed.
 */
package com.vallavel.sdk.connect.config;

import android.text.TextUtils;

import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.bean.request.AuthenticateRequest;
import com.vallavel.sdk.connect.bean.response.GatewaySearchBean;

@SuppressWarnings("SpellCheckingInspection")
public class HDLLinkConfig {
    /**
     * AUTHENTICATE_IS_LS_KEY is only ever removed in this class, never written.
     */
    private final static String AUTHENTICATE_LS_KEY = "auth_ls_key";
    private final static String AUTHENTICATE_GATEWAYID_KEY = "auth_gatewayid_key";
    private final static String AUTHENTICATE_IPADDRESS_KEY = "auth_ipaddress_key";
    private static final String AUTHENTICATE_IS_LS_KEY = "auth_isls_key";
    public static final String AUTHENTICATE_IS_DEVICEINFO_KEY = "auth_deviceinfo_key";
    /**
     * Going by setHomeId and loadConfig, this key stores homeId.
     */
    public static final String GATEWAY_REMOTEINFO_KEY = "gateway_remoteinfo_key";
    private static final String GATEWAY_PARENTOID_KEY = "gateway_parentoiid_key";
    private String localSecret;//密钥
    private String gatewayId;//网关id
    private String ipAddress;//网关ip
    private String homeId;
    private String parentOid;
    private AuthenticateRequest.AuthBean authBean;
    private AuthenticateRequest.RequestBean requestBean;
    private AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean;
    private GatewaySearchBean currentGateway;
    private String networkName;
    /**
     * Created at class initialization, which runs loadConfig before any caller can use the
     * instance.
     */
    private final static HDLLinkConfig instance = new HDLLinkConfig();

    private HDLLinkConfig() {
        loadConfig();
    }
    public static HDLLinkConfig getInstance(){
        return instance;
    }

    //清空加密的配置
    public void clearConfig(){
        // Fields become empty strings, not null, so the isEmpty and equals checks elsewhere keep
        // working; the device info entry, networkName, currentGateway and the auth beans are left
        // as they are.
        this.gatewayId = "";
        this.ipAddress = "";
        this.localSecret = "";
        this.homeId = "";
        this.parentOid = "";
        SPUtils.remove(AUTHENTICATE_LS_KEY);
        SPUtils.remove(AUTHENTICATE_GATEWAYID_KEY);
        SPUtils.remove(AUTHENTICATE_IPADDRESS_KEY);
        SPUtils.remove(AUTHENTICATE_IS_LS_KEY);
        SPUtils.remove(GATEWAY_REMOTEINFO_KEY);
        SPUtils.remove(GATEWAY_PARENTOID_KEY);
    }
    /**
     * 从缓存读取配置数据
     */
    void loadConfig(){
        // The "" defaults make a value that was never saved load as empty rather than null.
        this.localSecret = SPUtils.getString(AUTHENTICATE_LS_KEY,"");
        this.gatewayId = SPUtils.getString(AUTHENTICATE_GATEWAYID_KEY,"");
        this.ipAddress = SPUtils.getString(AUTHENTICATE_IPADDRESS_KEY,"");
        this.homeId = SPUtils.getString(GATEWAY_REMOTEINFO_KEY,"");
        this.parentOid = SPUtils.getString(GATEWAY_PARENTOID_KEY,"");
    }
    /**
     * 保该配置信息
     */
    public void saveConfig(String localSecret, String gatewayId, String ipAddress){
        this.localSecret = localSecret;
        this.gatewayId = gatewayId;
        this.ipAddress = ipAddress;
        SPUtils.put(AUTHENTICATE_LS_KEY, localSecret);
        SPUtils.put(AUTHENTICATE_GATEWAYID_KEY, gatewayId);
        SPUtils.put(AUTHENTICATE_IPADDRESS_KEY, ipAddress);
    }
    /**
     * Writes the gateway id and IP that setGatewayId and setIpAddress left only in memory,
     * together with the current secret.
     */
    public void reSaveConfig(){
        this.saveConfig(localSecret,gatewayId,ipAddress);
    }
    public boolean checkIfCertified(){
        // Knowing a gateway id is the only test; the secret and IP are not checked.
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

    public String getParentOid() {
        return this.parentOid;
    }

    public void setParentOid(String parentOid) {
        this.parentOid = parentOid;
        SPUtils.put(GATEWAY_PARENTOID_KEY,parentOid);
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
        // Only a non-empty search IP that differs from the stored one replaces ipAddress and is
        // persisted; a result with an empty IP keeps the old address.
        if (this.currentGateway!=null){
            if (!TextUtils.isEmpty(this.currentGateway.getIp_address())
            &&!ipAddress.equals(this.currentGateway.getIp_address())){
                ipAddress = this.currentGateway.getIp_address();
                SPUtils.put(AUTHENTICATE_IPADDRESS_KEY,ipAddress);
            }
        }
    }

    /**
     * 是否需要加密
     * @param topicStr
     * @return
     */
    public boolean ifNeedEncrypt(String topicStr){
        // Topics containing the auth, search or broadcast fragments are sent in clear; because
        // contains is used, any topic holding those substrings is exempt. All other topics are
        // encrypted only once a local secret exists.
        return !topicStr.contains(TopicConstant.GATEWAY_AUTH_BROADCAST)
                && !topicStr.contains(TopicConstant.DEIVCE_AUTH_REQUEST)
                && !topicStr.contains(TopicConstant.GATEWAY_SEARCH)
                && !topicStr.contains(TopicConstant.BROADCAST)
                && !TextUtils.isEmpty(this.localSecret);
    }

    /**
     * 拼接topic
     * @param topicStr
     * @return
     */
    public String getFullTopic(String topicStr){
        // topicStr is a format pattern whose first placeholder takes the gateway id; a pattern
        // without a placeholder comes back unchanged.
        return String.format(topicStr,this.gatewayId);
    }

    public AuthenticateRequest.AuthenticateDeviceInfoBean getDeviceInfoBean() {
        // Reads SPUtils on every call and ignores the deviceInfoBean field; when nothing is
        // stored, a new empty bean is returned, never null.
        Object obj = SPUtils.getSerializableEntity(AUTHENTICATE_IS_DEVICEINFO_KEY);
        AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean = null;
        if (obj!=null){
            deviceInfoBean = (AuthenticateRequest.AuthenticateDeviceInfoBean)obj;
        }else {
            deviceInfoBean = new AuthenticateRequest.AuthenticateDeviceInfoBean();
        }
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(AuthenticateRequest.AuthenticateDeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
        SPUtils.saveSerializableEntity(AUTHENTICATE_IS_DEVICEINFO_KEY,deviceInfoBean);
    }

    /**
     * Request and auth beans live only in memory and are lost on restart.
     */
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

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
        SPUtils.put(GATEWAY_REMOTEINFO_KEY,homeId);
    }
}
