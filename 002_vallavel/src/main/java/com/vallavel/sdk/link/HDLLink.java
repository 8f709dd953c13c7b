/*
 * Exposes the SDK as one stateless static entry point: each method forwards its arguments
 * unchanged to a domain controller (gateway, scene, device, music, security, login) or to the
 * event classes, and the request methods return whatever BaseInfo that controller returns while
 * reporting results to the listener passed in. Shared settings live in the HDLLinkConfig
 * singleton, so init must run first; the gateway-id accessors enforce that through check() and
 * throw otherwise. The gateway id stored here later fills the %s slot of gateway-specific topics,
 * and setting a local secret switches topic encryption on.
 */
package com.vallavel.sdk.link;

import android.content.Context;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.ControlRequest;
import com.vallavel.sdk.link.core.EventController;
import com.vallavel.sdk.link.event.BroadcastListener;
import com.vallavel.sdk.link.event.EventDispatcher;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.model.auth.LoginController;
import com.vallavel.sdk.link.model.auth.callback.LoginListener;
import com.vallavel.sdk.link.model.device.DeviceController;
import com.vallavel.sdk.link.model.device.callback.DeviceAttributesListener;
import com.vallavel.sdk.link.model.device.callback.DeviceControlListener;
import com.vallavel.sdk.link.model.device.callback.DeviceReadReplyBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusListListener;
import com.vallavel.sdk.link.model.device.callback.FunctionListListener;
import com.vallavel.sdk.link.model.device.request.DeviceControlRequest;
import com.vallavel.sdk.link.model.gateway.GatewayController;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListListener;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListener;
import com.vallavel.sdk.link.model.music.MusicController;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListByGroupRequest;
import com.vallavel.sdk.link.model.music.callback.MusicGroupListListener;
import com.vallavel.sdk.link.model.music.callback.MusicPlayListListener;
import com.vallavel.sdk.link.model.scene.SceneController;
import com.vallavel.sdk.link.model.scene.callback.SceneExecuteListener;
import com.vallavel.sdk.link.model.scene.callback.SceneListListener;
import com.vallavel.sdk.link.model.security.SecurityController;
import com.vallavel.sdk.link.model.security.callback.SecurityStatusListener;
import com.vallavel.sdk.link.model.security.callback.SetSecurityStatusListener;
import com.vallavel.sdk.link.model.security.request.SecuritySetRequest;
import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.sdk.socket.client.UdpClient;

import java.util.Collections;
import java.util.List;

/**
 * SDK对外提供的主类
 */
public class HDLLink {

    public static void init(Context context){
        // Stores the application context rather than the one passed in, and marks the config
        // initialised; getCacheGatewayId and setCacheGatewayID throw a RuntimeException until this
        // has run.
        HDLLinkConfig.getInstance().init(context);
    }

    /**
     * 获取网关id
     * @return 返回网关id
     */
    public static String getCacheGatewayId(){
        // Fails fast if init has not run; the config reads the id from Storage on first use, and a
        // missing or empty value comes back as an empty string, never null.
        HDLLinkConfig.getInstance().check();
        return HDLLinkConfig.getInstance().getGatewayId();
    }

    /**
     * 设置缓存的网关id
     *
     * @param gatewayId
     */
    public static void setCacheGatewayID(String gatewayId) {
        // Also guarded by check(); the id is kept in memory and written through to Storage, and
        // getFullTopic uses it from then on.
        HDLLinkConfig.getInstance().check();
        HDLLinkConfig.getInstance().setGatewayId(gatewayId);
    }

    /**
     * 设置本地密钥
     * @param localSecret
     */
    public static void setLocalSecret(String localSecret) {
        // Goes straight to the config without check(); besides storing the secret it calls
        // enabledSecret(true), so from then on isTopicEncrypt reports true for every topic except
        // the auth and search ones.
        HDLLinkConfig.getInstance().setLocalSecret(localSecret);
    }

    /**
     * 设置IP地址
     * @param ipAddress
     */
    public static void setIpAddress(String ipAddress) {
        // Stored in memory and in Storage with no check() call; the config's getIpAddress returns
        // this cached value before it looks in Storage.
        HDLLinkConfig.getInstance().setIpAddress(ipAddress);
    }

    /**
     * 注册广播监听
     *  @param customBroadcastListener 自定义广播监听回调
     */
    public static void registerBroadcast(BroadcastListener customBroadcastListener){
        // Hands the listener to EventController; undo it with unbindBroadcast and the same object.
        EventController.registerBroadcast(customBroadcastListener);
    }

    /**
     * 取消广播监听
     * @param customBroadcastListener 自定义广播监听回调
     */
    public static void unbindBroadcast(BroadcastListener customBroadcastListener) {
        EventController.unbindBroadcast(customBroadcastListener);
    }

    /**
     * 注册事件监听
     * @param key
     * @param eventListener
     */
    public static void registerEvent(String key, EventListener eventListener) {
        // Registers the listener under a string key in the EventDispatcher singleton; it can later
        // be removed either by the listener object or by the key, through the two removeEvent
        // overloads below.
        EventDispatcher.getInstance().register(key, eventListener);
    }

    /**
     * 移除事件监听
     * @param eventListener
     */
    public static void removeEvent(EventListener eventListener) {
        // Removal by listener object, for callers that no longer have the key.
        EventDispatcher.getInstance().remove(eventListener);
    }

    /**
     * 移除事件监听
     * @param key
     */
    public static void removeEvent(String key) {
        // Removal by key, for callers that no longer hold the listener object.
        EventDispatcher.getInstance().remove(key);
    }

    /**
     * 广播搜索网关
     *
     * @param searchListener
     * @return
     */
    public static BaseInfo broadcastSearchGatewayById(UdpClient udpClient, String storeId, GatewaySearchListener searchListener) {
        // Same as the overload below but takes no timeout argument.
        return GatewayController.broadcastSearchGatewayById(udpClient, storeId, searchListener);
    }

    /**
     *
     * 组播/广播搜索网关
     *
     * @param timeOut 超时时间
     * @param searchListener
     * @return
     */
    public static BaseInfo broadcastSearchGatewayById(UdpClient udpClient, String storeId, Long timeOut, GatewaySearchListener searchListener) {
        // The timeout is a boxed Long and reaches GatewayController untouched.
        return GatewayController.broadcastSearchGatewayById(udpClient, storeId, timeOut, searchListener);
    }

    /**
     * 对指定网关进行网关搜索
     *
     * @param udpClient
     * @param storeId
     * @param searchListener
     * @return
     */
    public static BaseInfo searchGatewayById(UdpClient udpClient, String storeId, String ip, int port, Long timeOut, GatewaySearchListener searchListener) {
        // Targets one gateway at the given ip and port instead of broadcasting; storeId and
        // timeOut pass through as given.
        return GatewayController.searchGatewayById(udpClient, storeId, ip, port, timeOut, searchListener);
    }

    /**
     * 广播网关搜索全部
     *
     * @param socketFactory
     * @param searchListener
     * @return
     */
    public static BaseInfo broadcastSearchGatewayList(SocketFactory socketFactory, Long timeOut, GatewaySearchListListener searchListener) {
        // Unlike the id-based searches this takes a SocketFactory rather than a UdpClient, and it
        // reports to a list listener.
        return GatewayController.broadcastSearchGatewayList(socketFactory, timeOut, searchListener);
    }

    /**
     * 组播网关搜索全部
     *
     * @param udpClient
     * @param searchListener
     * @return
     */
    public static BaseInfo multicastSearchGatewayList(UdpClient udpClient, Long timeOut, GatewaySearchListListener searchListener) {
        // Takes a UdpClient for the multicast search; HDLLinkConfig holds the default multicast
        // group address and UDP port as constants.
        return GatewayController.multicastSearchGatewayList(udpClient, timeOut, searchListener);
    }

    /**
     * 对指定网关进行网关搜索
     *
     * @param socketFactory
     * @param searchListener
     * @return
     */
    public static BaseInfo searchGatewayList(SocketFactory socketFactory, String ip, int port, Long timeOut, GatewaySearchListListener searchListener) {
        // Directed form of the list search: ip and port select the gateway, and the timeout is
        // passed through.
        return GatewayController.searchGatewayList(socketFactory, ip, port, timeOut, searchListener);
    }

    /**
     * 场景执行
     *
     * @param socketFactory
     * @param executeListener
     * @param sids
     * @return
     */
    public static BaseInfo executeScene(SocketFactory socketFactory, SceneExecuteListener executeListener, String... sids) {
        // sids is varargs, so a call with no scene ids passes an empty array, not null.
        return SceneController.executeScene(socketFactory, executeListener, sids);
    }

    /**
     * 获取场景列表
     *
     * @param socketFactory
     * @param sids
     * @param sceneListListener
     * @return
     */
    public static BaseInfo getScene(SocketFactory socketFactory, List<String> sids, SceneListListener sceneListListener) {
        // Scene ids come as a List here, unlike the varargs of executeScene.
        return SceneController.getScene(socketFactory, sids, sceneListListener);
    }

    /**
     * 注册设备读回复
     * @param deviceReadReplyBroadcastListener
     */
    public static void registerDeviceReadReplyListener(DeviceReadReplyBroadcastListener deviceReadReplyBroadcastListener) {
        // Read-reply listeners are registered with DeviceController; undo with
        // cancelDeviceReadReplyListener and the same object.
        DeviceController.registerDeviceReadReplyListener(deviceReadReplyBroadcastListener);
    }

    /**
     * 取消设备读回复
     * @param deviceReadReplyBroadcastListener
     */
    public static void cancelDeviceReadReplyListener(DeviceReadReplyBroadcastListener deviceReadReplyBroadcastListener) {
        DeviceController.cancelDeviceReadReplyListener(deviceReadReplyBroadcastListener);
    }

    /**
     * 注册设备状态上报监听
     * @param deviceStatusBroadcastListener
     */
    public static void registerDeviceStatusListener(DeviceStatusBroadcastListener deviceStatusBroadcastListener) {
        // Status-report listeners are kept apart from read-reply listeners; cancel with
        // cancelDeviceStatusListener.
        DeviceController.registerDeviceStatusListener(deviceStatusBroadcastListener);
    }

    /**
     * 取消设备状态上报监听
     * @param deviceStatusBroadcastListener
     */
    public static void cancelDeviceStatusListener(DeviceStatusBroadcastListener deviceStatusBroadcastListener) {
        DeviceController.cancelDeviceStatusListener(deviceStatusBroadcastListener);
    }

    /**
     * 设备控制，批量控制支持不同设备
     *
     * @param socketFactory
     * @param deviceControlRequest
     * @param deviceControlListener
     * @return
     */
    public static BaseInfo deviceControl(SocketFactory socketFactory, List<DeviceControlRequest> deviceControlRequest, DeviceControlListener deviceControlListener) {
        // The list goes through as is; the single-request overload below calls a separate
        // DeviceController overload rather than wrapping its request.
        return DeviceController.deviceControl(socketFactory, deviceControlRequest, deviceControlListener);
    }

    /**
     * 设备控制
     *
     * @param socketFactory
     * @param deviceControlRequest
     * @param deviceControlListener
     * @return
     */
    public static BaseInfo deviceControl(SocketFactory socketFactory, DeviceControlRequest deviceControlRequest, DeviceControlListener deviceControlListener) {
        // Unlike getDeviceStatus and getFunctionAttribute, the single request is not wrapped in a
        // list here but handed to DeviceController's own single-request overload.
        return DeviceController.deviceControl(socketFactory, deviceControlRequest, deviceControlListener);
    }

    /**
     * 获取设备状态
     *
     * @param socketFactory
     * @param deviceStatusRequest
     * @param deviceStatusListListener
     * @return
     */
    public static BaseInfo getDeviceStatus(SocketFactory socketFactory, List<ControlRequest> deviceStatusRequest, DeviceStatusListListener deviceStatusListListener) {
        // Batch form; the single-request overload below reaches this same controller method.
        return DeviceController.getDeviceStatus(socketFactory, deviceStatusRequest, deviceStatusListListener);
    }

    /**
     * 获取设备状态
     *
     * @param socketFactory
     * @param functionRequest
     * @param deviceStatusListListener
     * @return
     */
    public static BaseInfo getDeviceStatus(SocketFactory socketFactory, ControlRequest functionRequest, DeviceStatusListListener deviceStatusListListener) {
        // Wraps the one request with Collections.singletonList so it takes the same list path as
        // the batch overload; that list is immutable and holds exactly one element.
        return DeviceController.getDeviceStatus(socketFactory, Collections.singletonList(functionRequest), deviceStatusListListener);
    }

    /**
     * 获取功能属性
     *
     * @param socketFactory
     * @param controlRequest
     * @param deviceAttributesListener
     * @return
     */
    public static BaseInfo getFunctionAttribute(SocketFactory socketFactory, ControlRequest controlRequest, DeviceAttributesListener deviceAttributesListener) {
        // Same wrapping as the single getDeviceStatus: one immutable element, then the list
        // overload of the controller.
        return DeviceController.getFunctionAttribute(socketFactory, Collections.singletonList(controlRequest), deviceAttributesListener);
    }

    /**
     * 获取功能属性
     *
     * @param socketFactory
     * @param controlRequest
     * @param deviceAttributesListener
     * @return
     */
    public static BaseInfo getFunctionAttribute(SocketFactory socketFactory, List<ControlRequest> controlRequest, DeviceAttributesListener deviceAttributesListener) {
        // Batch form that the single-request overload above also ends up in.
        return DeviceController.getFunctionAttribute(socketFactory, controlRequest, deviceAttributesListener);
    }

    /**
     * 获取全部功能
     *
     * @param socketFactory
     * @param functionListListener
     * @return
     */
    public static BaseInfo getFunctionList(SocketFactory socketFactory, FunctionListListener functionListListener) {
        // Takes no request list, only the socket factory and the listener.
        return DeviceController.getFunctionList(socketFactory, functionListListener);
    }

    /**
     * 获取歌曲列表
     *
     * @param socketFactory
     * @param controlRequest
     * @param musicPlayListListener
     * @return
     */
    public static BaseInfo getMusicPlayList(SocketFactory socketFactory, List<ControlRequest> controlRequest, MusicPlayListListener musicPlayListListener) {
        // Requests go through as a list; results arrive on a MusicPlayListListener, the same
        // listener type used by getMusicPlayListByGroup.
        return MusicController.getMusicPlayList(socketFactory, controlRequest, musicPlayListListener);
    }

    /**
     * 获取分组列表
     *
     * @param socketFactory
     * @param controlRequest
     * @param musicGroupListListener
     * @return
     */
    public static BaseInfo getMusicGroupList(SocketFactory socketFactory, List<ControlRequest> controlRequest, MusicGroupListListener musicGroupListListener) {
        // Same list-of-ControlRequest shape as getMusicPlayList, but results go to a group list
        // listener.
        return MusicController.getMusicGroupList(socketFactory, controlRequest, musicGroupListListener);
    }

    /**
     * 根据分組id获取歌曲列表
     *
     * @param socketFactory
     * @param request
     * @param musicPlayListListener
     * @return
     */
    public static BaseInfo getMusicPlayListByGroup(SocketFactory socketFactory, List<MusicPlayListByGroupRequest> request, MusicPlayListListener musicPlayListListener) {
        // Each MusicPlayListByGroupRequest selects a group; the results use the same listener type
        // as getMusicPlayList.
        return MusicController.getMusicPlayListByGroup(socketFactory, request, musicPlayListListener);
    }

    /**
     * 安防布撤防
     *
     * @param socketFactory
     * @param securitySetRequests
     * @param setSecurityStatusListener
     * @return
     */
    public static BaseInfo setSecurityStatus(SocketFactory socketFactory, List<SecuritySetRequest> securitySetRequests, SetSecurityStatusListener setSecurityStatusListener) {
        // Several arm or disarm requests can be sent in one call as a list.
        return SecurityController.setSecurityStatus(socketFactory, securitySetRequests, setSecurityStatusListener);
    }

    /**
     * 获取安防状态
     *
     * @param socketFactory
     * @param controlRequest
     * @param securityStatusListener
     * @return
     */
    public static BaseInfo getSecurityStatus(SocketFactory socketFactory, List<ControlRequest> controlRequest, SecurityStatusListener securityStatusListener) {
        // Queries status for each ControlRequest in the list and reports to the given listener.
        return SecurityController.getSecurityStatus(socketFactory, controlRequest, securityStatusListener);
    }

    /**
     * TCP登录
     * @param tcpClient
     * @param clientType
     * @param version
     * @param loginListener
     * @return
     */
    public static BaseInfo tcpLogin(TcpClient tcpClient, String clientType, String version, LoginListener loginListener) {
        // Uses a TcpClient rather than a SocketFactory; clientType and version are passed through
        // as given.
        return LoginController.tcpLogin(tcpClient, clientType, version, loginListener);
    }
}
