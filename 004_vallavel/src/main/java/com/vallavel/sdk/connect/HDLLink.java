package com.vallavel.sdk.connect;

import android.content.Context;

import com.vallavel.hdlhttp.HxHttpConfig;
import com.vallavel.sdk.common.event.DeleteNetworkListener;
import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.connect.bean.request.AuthenticateRequest;
import com.vallavel.sdk.connect.bean.request.DeviceControlRequest;
import com.vallavel.sdk.connect.bean.request.ListSidRequest;
import com.vallavel.sdk.connect.bean.request.ListUploadRequest;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.callback.HDLLinkResponseCallBack;
import com.vallavel.sdk.connect.cloud.CallBackListener;
import com.vallavel.sdk.connect.cloud.CheckAppVersionListener;
import com.vallavel.sdk.connect.cloud.HdlCloudApi;
import com.vallavel.sdk.connect.cloud.HdlCloudController;
import com.vallavel.sdk.connect.cloud.listener.GatewayListener;
import com.vallavel.sdk.connect.cloud.listener.SibichiListener;
import com.vallavel.sdk.connect.config.HDLCloudConfig;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;

import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * hdl-link的入口管理类
 */
public class HDLLink {
    /**
     * Public field that holds one listener at a time. setDeleteNetworkListener replaces it, and
     * passing null clears it.
     */
    public DeleteNetworkListener listener;
    private String appKey;
    private String appSecret;
    /**
     * Eagerly created singleton. getInstance always returns this object, so appKey and appSecret
     * are shared by every caller in the process.
     */
    private static final HDLLink instance = new HDLLink();

    public static HDLLink getInstance() {
        return instance;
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

    /**
     * 注册监听所有topic
     *
     * @param eventListener EventListener
     */
    public synchronized void registerAllTopicsListener(EventListener eventListener) {
        // Forwards to the EventDispatcher singleton. Both this method and the remove method
        // synchronize on this HDLLink, so calls made through this class never interleave.
        EventDispatcher.getInstance().registerAllTopicsListener(eventListener);
    }

    /**
     * 移除对所有topic监听
     *
     * @param eventListener EventListener
     */
    public synchronized void removeAllTopicsListener(EventListener eventListener) {
        // A null listener is ignored here and never reaches the dispatcher.
        if (eventListener == null) {
            return;
        }

        EventDispatcher.getInstance().removeAllTopicsListener(eventListener);
    }

    /**
     * 注册删除网络监听
     *
     * @param listener DeleteNetworkListener
     */
    public synchronized void setDeleteNetworkListener(DeleteNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * 判断用户是否已认证
     *
     * @return true已认证，false未认证
     */
    public boolean checkIfCertified() {
        // Reads the state from HDLLinkConfig on every call; nothing is cached in this class.
        return HDLLinkConfig.getInstance().checkIfCertified();
    }

    /**
     * 选择认证过的网络
     *
     * @param networkName 网络名称
     */
    public void selectNetwork(String networkName) {
        // Only stores the name in HDLLinkConfig. No request is sent from here.
        HDLLinkConfig.getInstance().setNetworkName(networkName);
    }

    /**
     * 获取父节点mac地址
     *
     * @return 父节点mac地址
     */
    public String getParentOid() {
        return HDLLinkConfig.getInstance().getParentOid();
    }

    /**
     * 发送认证请求
     *
     * @param request  AuthenticateRequest
     * @param callBack HDLLinkCallBack
     */
    public void startAuthenticateRequest(AuthenticateRequest request, HDLLinkCallBack callBack) {
        LogUtils.i("发送认证请求");
        HDLAuthSocket.getInstance().startAuthenticateRequest(request, callBack);
    }

    /**
     * 发送认证请求
     * 只发送，没有线程的绑定
     *
     * @param request  AuthenticateRequest
     * @param callBack HDLLinkCallBack
     */
    public void sendAuthenticateRequest(String authPageIp, AuthenticateRequest request, HDLLinkCallBack callBack) {
        // Unlike startAuthenticateRequest, the caller supplies the target IP.
        HDLAuthSocket.getInstance().sendAuthenticateRequest(authPageIp, request, callBack);
    }

    /**
     * 上传认证结果
     *
     * @param mac       设备mac
     * @param result    认证结果
     * @param message   认证信息
     * @param auth_code 认证码
     * @param callBack  HDLLinkCallBack
     */
    public void UploadDeviceAuth(String mac, String result, String message, String auth_code, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().UploadDeviceAuth(mac, result, message, auth_code, callBack);
    }


    /**
     * 申请设备密钥
     *
     * @param supplier 供应商
     * @param mac      设备mac
     * @param spk      设备sk
     * @param call     CallBackListener
     */
    public void applyDeviceSecret(String supplier, String mac, String spk, CallBackListener call) {
        LogUtils.i("申请设备密钥");
        // HdlCloudController returns a Disposable, but it is dropped here, so the request cannot
        // be cancelled through HDLLink. The same holds for checkAppVersion, getSibichiToken and
        // syncMainGateway.
        HdlCloudController.applyDeviceSecret(supplier, mac, spk, call);
    }

    /**
     * 检测更新
     *
     * @param versionCode 版本号
     * @param appCode     app编码
     * @param call        CheckAppVersionListener
     */
    public void checkAppVersion(String versionCode, String appCode, CheckAppVersionListener call) {
        LogUtils.i("检测更新");
        HdlCloudController.checkAppVersion(versionCode, appCode, call);
    }

    /**
     * 初始化接口
     *
     * @param appId     app key id
     * @param appSecret app密钥
     */
    public void initCloud(Context mContext, String appId, String appSecret) {
        // appId and appSecret go only to HDLCloudConfig, with the fixed BASE_CHINA_URL. The appKey
        // and appSecret fields of this class are left unchanged.
        HDLCloudConfig.getInstance().init(mContext, appId, appSecret, HdlCloudApi.BASE_CHINA_URL);
        // Each call creates a new interceptor and passes it to addInterceptor. Level BASIC makes
        // OkHttp log only the request line and the response status: headers and bodies carry the
        // app's sign, tokens and device secrets.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BASIC);
        HxHttpConfig.getInstance().addInterceptor(httpLoggingInterceptor);
    }

    /**
     * 获取思必驰token
     *
     * @param homeId   租户id
     * @param clientId 客户端ID
     * @param call     SibichiListener
     */
    public void getSibichiToken(String homeId, String clientId, SibichiListener call) {
        LogUtils.i("获取思必驰token");
        HdlCloudController.getSibichiToken(homeId, clientId, call);
    }


    /**
     * 获取主网关信息
     *
     * @param homeId   住宅id
     * @param listener GatewayListener
     */
    public void syncMainGateway(String homeId, GatewayListener listener) {
        LogUtils.i("获取主网关信息");
        HdlCloudController.syncMainGateway(homeId, listener);
    }

    /**
     * 删除网络
     *
     * @param oid     oid
     * @param isForce 是否强制删除
     * @param call    HDLLinkCallBack
     */
    public void deleteNetwork(String oid, boolean isForce, HDLLinkCallBack call) {
        HDLSocket.getInstance().deleteNetwork(oid, isForce, call);
    }

    /**
     * 探测网关列表（组播）
     */
    public void searchGatewayMulticast(HDLAuthSocket.SearchGatewayCallBack call) {
        // Multicast variant. searchGatewayBroadcast takes the same callback type but sends by
        // broadcast.
        HDLAuthSocket.getInstance().searchGatewayMulticast(call);
    }

    /**
     * 探测网关列表（广播）
     */
    public void searchGatewayBroadcast(HDLAuthSocket.SearchGatewayCallBack call) {
        HDLAuthSocket.getInstance().searchGatewayBroadcast(call);
    }

    /**
     * 获取设备列表
     *
     * @param call HDLLinkCallBack
     */
    public void getDeviceList(HDLLinkCallBack call) {
        HDLSocket.getInstance().getDeviceList(call);
    }

    /**
     * 获取功能列表
     *
     * @param call HDLLinkCallBack
     */
    public void getFunctionList(HDLLinkCallBack call) {
        HDLSocket.getInstance().getFunctionList(call);
    }

    /**
     * 获取设备功能属性值
     *
     * @param list 功能id列表
     * @param call HDLLinkCallBack
     */
    public void getFunctionAttribute(List<String> list, HDLLinkCallBack call) {
        HDLSocket.getInstance().getFunctionAttribute(list, call);
    }

    /**
     * 设备控制(写)
     *
     * @param request object
     * @param call    HDLLinkCallBack
     */
    public void propertyDown(List<DeviceControlRequest> request, HDLLinkCallBack call) {
        HDLSocket.getInstance().propertyDown(request, call);
    }

    /**
     * 设备控制（读）
     *
     * @param sid  功能id
     * @param call HDLLinkCallBack
     */
    public void propertyRead(List<String> sid, HDLLinkCallBack call) {
        HDLSocket.getInstance().propertyRead(sid, call);
    }

    /**
     * 获取场景列表
     *
     * @param call HDLLinkCallBack
     */
    public void getSceneList(HDLLinkCallBack call) {
        HDLSocket.getInstance().getSceneList(call);
    }

    /**
     * 获取场景信息
     *
     * @param sid  list
     * @param call HDLLinkCallBack
     */
    public void getScene(List<String> sid, HDLLinkCallBack call) {
        HDLSocket.getInstance().getScene(sid, call);
    }

    /**
     * 场景控制
     *
     * @param sid  场景id
     * @param call HDLLinkCallBack
     */
    public void controlScene(List<String> sid, HDLLinkCallBack call) {
        HDLSocket.getInstance().controlScene(sid, call);
    }


    /**
     * 清除应用设备
     *
     * @param request ListUploadRequest
     * @param call    HDLLinkCallBack
     */
    public void UploadOidList(ListUploadRequest request, HDLLinkCallBack call) {
        HDLSocket.getInstance().UploadOidList(request, call);
    }

    /**
     * 删除设备
     *
     * @param request List<ListSidRequest>
     * @param call    HDLLinkCallBack
     */
    public void UploadSidList(List<ListSidRequest> request, HDLLinkCallBack call) {
        HDLSocket.getInstance().UploadSidList(request, call);
    }

    /**
     * 获取房间列表
     *
     * @param call HDLLinkCallBack
     */
    public void getRoomList(HDLLinkCallBack call) {
        HDLSocket.getInstance().getRoomList(call);
    }

    /**
     * 获取房间绑定设备列表
     *
     * @param roomUuids List<String>
     * @param call      HDLLinkCallBack
     */
    public void getRoomBindList(List<String> roomUuids, HDLLinkCallBack call) {
        HDLSocket.getInstance().getRoomBindList(roomUuids, call);
    }

    /**
     * 获取联动列表
     *
     * @param call HDLLinkCallBack
     */
    public void getLogicList(HDLLinkCallBack call) {
        HDLSocket.getInstance().getLogicList(call);
    }

    /**
     * 启用停用
     *
     * @param eeid     联动规则id
     * @param isEnable 是否启用，true代表启用，false代表停用
     * @param call     HDLLinkCallBack
     */
    public void editEnableLogic(String eeid, boolean isEnable, HDLLinkCallBack call) {
        HDLSocket.getInstance().editEnableLogic(eeid, isEnable, call);
    }

    /**
     * 发送操作局域网（udp多播）数据
     *
     * @param topic    消息topic
     * @param bodyStr  数据
     * @param callBack 接收上传回调
     */
    public void udpSendMsg(String topic, String bodyStr, HDLLinkResponseCallBack callBack) {
        // false sends to the stored gateway ip and true to the LAN broadcast, as in
        // udpBroadcastSendMsg. Replies go to callBack.
        HDLAuthSocket.getInstance().udpSendMsg(topic, bodyStr, false, callBack);
    }

    /**
     * 发送操作局域网（udp广播）数据
     *
     * @param topic    消息topic
     * @param bodyStr  数据
     * @param callBack 接收上传回调
     */
    public void udpBroadcastSendMsg(String topic, String bodyStr, HDLLinkResponseCallBack callBack) {
        HDLAuthSocket.getInstance().udpSendMsg(topic, bodyStr, true, callBack);
    }

    /**
     * 发送操作局域网（tcp）数据
     *
     * @param topic    消息topic
     * @param bodyStr  数据
     * @param callBack 接收上传回调
     */
    public void tcpSendMsg(String topic, String bodyStr, HDLLinkCallBack callBack) {
        // The returned instance is discarded. This call stays only for what getInstance does on
        // first use, so removing it changes when HDLAuthSocket is created.
        HDLAuthSocket.getInstance();
        HDLSocket.getInstance().tcpSendMsg(topic, bodyStr, callBack);
    }

    /**
     * 发送操作局域网（udp多播）数据
     * 没有线程数据返回,通过EventListener监听回调
     *
     * @param topic   消息topic
     * @param bodyStr 数据
     */
    public void udpSendMsg(String topic, String bodyStr) {
        // No callback is given. Replies are delivered through EventListener, so register one with
        // registerAllTopicsListener before sending.
        HDLAuthSocket.getInstance().udpSendMsg(topic, bodyStr, false);
    }

    /**
     * 发送操作局域网（udp广播）数据
     * 没有线程数据返回,通过EventListener监听回调
     *
     * @param topic   消息topic
     * @param bodyStr 数据
     */
    public void udpBroadcastSendMsg(String topic, String bodyStr) {
        HDLAuthSocket.getInstance().udpSendMsg(topic, bodyStr, true);
    }

    /**
     * 发送操作局域网（tcp）数据
     * 没有线程数据返回,通过EventListener监听回调
     *
     * @param topic   消息topic
     * @param bodyStr 数据
     */
    public void tcpSendMsg(String topic, String bodyStr) {
        // Same discarded getInstance call as in the callback overload above.
        HDLAuthSocket.getInstance();
        HDLSocket.getInstance().tcpSendMsg(topic, bodyStr);
    }
}
