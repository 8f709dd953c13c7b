package com.vallavel.sdk.connect;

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
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;

import java.util.List;

/**
 * Facade over the SDK. It stores the cloud AppKey and AppSecret itself and forwards every other
 * call to the HDLAuthSocket or HDLSocket singletons without checking arguments, so null and empty
 * input is handled by those sockets.
 */
public class HDLLink {
    // 单例样板
    private static final HDLLink instance = new HDLLink();

    // 翰德云AppKey
    private String appKey;
    // 翰德云AppSecret
    private String appSecret;

    /**
     * The instance is created eagerly during class initialization, so every caller gets the same
     * object and no locking is needed here.
     */
    public static HDLLink getInstance() {
        return instance;
    }

    /**
     * 获取AppKey
     *
     * @return 翰德云AppKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 配置AppKey
     *
     * @param appKey 翰德云AppKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获取AppSecret
     *
     * @return 翰德云 AppSecret
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * 配置AppSecret
     *
     * @param appSecret 翰德云 AppSecret
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * 注册所有主题监听器
     *
     * @param listener 监听器
     */
    public synchronized void registerAllTopicsListener(EventListener listener) {
        // Unlike removal, a null listener is not filtered here and is handed to the dispatcher as
        // is.
        EventDispatcher.getInstance().registerAllTopicsListener(listener);
    }

    /**
     * 移除所有主题监听器
     *
     * @param listener 监听器
     */
    public synchronized void removeAllTopicsListener(EventListener listener) {
        // A null listener is ignored, so the dispatcher is never asked to remove null.
        if (null == listener) {
            return;
        }
        EventDispatcher.getInstance().removeAllTopicsListener(listener);
    }

    /**
     * 主动删除局域网的监听器
     */
    public DeleteNetworkListener listener;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public synchronized void setDeleteNetworkListener(DeleteNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * 检查是否已认证
     *
     * @return 是否已认证
     */
    public boolean checkIfCertified() {
        // Certification state lives in the shared HDLLinkConfig singleton, not in this object.
        return HDLLinkConfig.getInstance().checkIfCertified();
    }

    //**********************HDLLink SDK ↓**********************

    /**
     * 选择工作的局域网
     *
     * @param netWorkName 局域网名称
     */
    public void selectNetwork(String netWorkName) {
        // The name is stored in the shared HDLLinkConfig exactly as given, without validation.
        HDLLinkConfig.getInstance().setNetworkName(netWorkName);
    }

    /**
     * 启动认证自动处理请求
     *
     * @param request  认证请求信息
     * @param callBack 请求回调
     */
    public void startAuthenticateRequest(AuthenticateRequest request, HDLLinkCallBack callBack) {
        LogUtils.i("发送认证请求");
        // Unlike sendAuthenticateRequest, no target IP is passed here; HDLAuthSocket decides where
        // the request goes.
        HDLAuthSocket.getInstance().startAuthenticateRequest(request, callBack);
    }

    /**
     * 发起认证请求
     *
     * @param ip       目标IP
     * @param request  认证请求信息
     * @param callBack 请求回调
     */
    public void sendAuthenticateRequest(String ip, AuthenticateRequest request,
                                        HDLLinkCallBack callBack) {
        // Sends to the given IP; the IP string is not checked here.
        HDLAuthSocket.getInstance().sendAuthenticateRequest(ip, request, callBack);
    }

    /**
     * 上传设备授权
     *
     * @param mac      设备MAC
     * @param result   结果
     * @param message  信息
     * @param authCode 认证码
     * @param callBack 请求回调
     */
    public void UploadDeviceAuth(String mac, String result, String message, String authCode,
                                 HDLLinkCallBack callBack) {
        HDLSocket.getInstance().UploadDeviceAuth(mac, result, message, authCode, callBack);
    }

    /**
     * 删除局域网
     *
     * @param oid      局域网的id
     * @param isForce  是否强制删除
     * @param callBack 请求回调
     */
    public void deleteNetwork(String oid, boolean isForce, HDLLinkCallBack callBack) {
        // isForce is forwarded unchanged, and its effect is decided by HDLSocket.
        HDLSocket.getInstance().deleteNetwork(oid, isForce, callBack);
    }


    /**
     * 组播方式搜索局域网设备
     *
     * @param callBack 请求回调
     */
    public void searchGatewayMulticast(HDLAuthSocket.SearchGatewayCallBack callBack) {
        // Both search methods take the same callback type. This one calls the multicast search of
        // HDLAuthSocket and the next one calls the broadcast search.
        HDLAuthSocket.getInstance().searchGatewayMulticast(callBack);
    }


    /**
     * 广播方式搜索局域网设备
     *
     * @param callBack 请求回调
     */
    public void searchGatewayBroadcast(HDLAuthSocket.SearchGatewayCallBack callBack) {
        HDLAuthSocket.getInstance().searchGatewayBroadcast(callBack);
    }


    /**
     * 获取设备列表
     *
     * @param callBack 请求回调
     */
    public void getDeviceList(HDLLinkCallBack callBack) {
        HDLSocket.getInstance().getDeviceList(callBack);
    }


    /**
     * 获取功能列表
     *
     * @param callBack 请求回调
     */
    public void getFunctionList(HDLLinkCallBack callBack) {
        HDLSocket.getInstance().getFunctionList(callBack);
    }

    /**
     * 获取功能属性
     *
     * @param sidList  网关sid列表
     * @param callBack 回调
     */
    public void getFunctionAttribute(List<String> sidList, HDLLinkCallBack callBack) {
        // The sid list is passed on unchanged, as in the property read and scene methods below, so
        // an empty or null list reaches HDLSocket as is.
        HDLSocket.getInstance().getFunctionAttribute(sidList, callBack);
    }

    /**
     * 功能控制
     *
     * @param requestList 控制请求信息列表
     * @param callBack    请求回调
     */
    public void propertyDown(List<DeviceControlRequest> requestList, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().propertyDown(requestList, callBack);
    }

    /**
     * 读取功能状态
     *
     * @param sidList  网关sid列表
     * @param callBack 请求回调
     */
    public void propertyRead(List<String> sidList, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().propertyRead(sidList, callBack);
    }

    /**
     * 获取全部情景列表
     *
     * @param callBack 请求回调
     */
    public void getSceneList(HDLLinkCallBack callBack) {
        HDLSocket.getInstance().getSceneList(callBack);
    }

    /**
     * 读取情景信息（可批量）
     *
     * @param sidList  网关sid列表
     * @param callBack 请求回调
     */
    public void getScene(List<String> sidList, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().getScene(sidList, callBack);
    }

    /**
     * 触发情景
     *
     * @param sidList  网关sid列表
     * @param callBack 请求回调
     */
    public void controlScene(List<String> sidList, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().controlScene(sidList, callBack);
    }

    /**
     * 上传OID列表
     *
     * @param requestList 请求列表
     * @param callBack    回调
     */
    public void UploadOidList(ListUploadRequest requestList, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().UploadOidList(requestList, callBack);
    }

    /**
     * 上传SID列表
     *
     * @param requestList 请求列表
     * @param callBack    回调
     */
    public void UploadSidList(List<ListSidRequest> requestList, HDLLinkCallBack callBack) {
        HDLSocket.getInstance().UploadSidList(requestList, callBack);
    }

    //**********************HDLLink SDK ↑**********************

    //---------------------------------callback-----------------------------------

    /**
     * UDP发送单播消息
     *
     * @param topic         消息主题
     * @param message       消息体
     * @param responseBack  回调
     */
    public void udpSendMsg(String topic, String message, HDLLinkResponseCallBack responseBack) {
        // The boolean selects the send mode: false here sends unicast, and true in
        // udpBroadcastSendMsg sends a broadcast.
        HDLAuthSocket.getInstance().udpSendMsg(topic, message, false, responseBack);
    }

    /**
     * UDP广播发送消息
     *
     * @param topic         消息主题
     * @param message       消息体
     * @param responseBack  回调
     */
    public void udpBroadcastSendMsg(String topic, String message, HDLLinkResponseCallBack responseBack) {
        HDLAuthSocket.getInstance().udpSendMsg(topic, message, true, responseBack);
    }

    /**
     * TCP发送消息
     *
     * @param topic         消息主题
     * @param message       消息
     * @param callBack      回调
     */
    public void tcpSendMsg(String topic, String message,HDLLinkCallBack callBack) {
        // The HDLAuthSocket instance is fetched first and discarded, so any setup done in its
        // getInstance runs before the TCP send.
        HDLAuthSocket.getInstance();
        HDLSocket.getInstance().tcpSendMsg(topic, message,callBack);
    }
    //---------------------------------callback-----------------------------------

    //---------------------------------no callback-----------------------------------

    /**
     * UDP发送消息
     *
     * @param topic         消息主题
     * @param message       消息体
     */
    public void udpSendMsg(String topic, String message) {
        // These overloads pass no callback, so this call gives the caller no way to receive a
        // reply.
        HDLAuthSocket.getInstance().udpSendMsg(topic, message, false);
    }

    /**
     * UDP广播发送消息
     *
     * @param topic         消息主题
     * @param message       消息体
     */
    public void udpBroadcastSendMsg(String topic, String message) {
        HDLAuthSocket.getInstance().udpSendMsg(topic, message, true);
    }

    /**
     * TCP发送消息
     *
     * @param topic         消息主题
     * @param message       消息
     */
    public void tcpSendMsg(String topic, String message) {
        // Same order as the callback variant: the auth socket is obtained before the TCP send.
        HDLAuthSocket.getInstance();
        HDLSocket.getInstance().tcpSendMsg(topic, message);
    }

    //---------------------------------no callback-----------------------------------


}
