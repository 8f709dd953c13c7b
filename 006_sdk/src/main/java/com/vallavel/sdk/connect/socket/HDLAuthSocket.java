/*
 * Runs the device's UDP link to a gateway over one shared socket on port 8585, covering
 * authentication, device-info and OID broadcasts, property control, generic topic messages and
 * gateway search. Authentication takes two steps: startAuthenticateRequest waits for a gateway's
 * network-access broadcast, then sendAuthenticateRequest sends the request to that IP and stores
 * the returned secret, gateway id and address in HDLLinkConfig. A search sends a search topic once
 * per second, up to ten times, from a background thread, and a listener on the search-reply topic
 * ends the loop through shared atomic state. A second, permanent listener on the same reply topic
 * keeps the stored IP of the authenticated master gateway up to date.
 */
package com.vallavel.sdk.connect.socket;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.common.HDLSdk;
import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.common.exception.HDLLinkCode;
import com.vallavel.sdk.common.exception.HDLLinkException;
import com.vallavel.sdk.common.utils.IdUtils;
import com.vallavel.sdk.common.utils.IpUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.ThreadToolUtils;
import com.vallavel.sdk.common.utils.gson.GsonConvert;
import com.vallavel.sdk.connect.bean.LinkRequest;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.bean.request.AuthenticateRequest;
import com.vallavel.sdk.connect.bean.request.DeviceControlRequest;
import com.vallavel.sdk.connect.bean.request.GatewayInfoRequest;
import com.vallavel.sdk.connect.bean.response.AuthenticateResponse;
import com.vallavel.sdk.connect.bean.response.BaseLocalResponse;
import com.vallavel.sdk.connect.bean.response.GatewaySearchBean;
import com.vallavel.sdk.connect.bean.response.NetworkAccessBroadcastResponse;
import com.vallavel.sdk.connect.callback.BaseCallBack;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.callback.HDLLinkResponseCallBack;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.protocol.LinkMessageDecoder;
import com.vallavel.sdk.connect.protocol.LinkMessageEncoder;
import com.vallavel.sdk.socket.client.UdpClient;
import com.vallavel.sdk.socket.codec.MessagePipeLine;
import com.vallavel.sdk.socket.udp.UdpSocketBoot;
import com.vallavel.sdk.socket.udp.UdpSocketOptions;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * socket类 UDP
 * 用户入网连接
 */
public class HDLAuthSocket {
    private static final String TAG = "HDLAuth";
    /**
     * Static and created lazily by getUdpBoot, so every caller and both search threads send
     * through the same bound socket and the same codec pipeline.
     */
    private static UdpSocketBoot udpSocketBoot;
    private EventListener searchGatewayEvent;
    /**
     * The multicast group can be overridden with the JVM system property hdl.link.multicast;
     * otherwise the literal default is used. Only searchGatewayMulticast sends to it.
     */
    private static final String UDP_GROUP_IP = System.getProperty("hdl.link.multicast", "239.0.168.188");
    private static final int UDP_PORT = 8585;
    /**
     * Built eagerly, so the constructor's listener setup runs exactly once, when the class is
     * first used.
     */
    private static final HDLAuthSocket instance = new HDLAuthSocket();

    /**
     * The permanent gateway listener is registered with the dispatcher here. The search listener
     * is only built here and is registered and removed per search, which lets the same instance be
     * removed by reference.
     */
    private HDLAuthSocket() {
        initListenerGatewayEvent();  //永久监听网关广播，不用移除
        initSearchGatewayEvent(); //搜索网关监听事件，用后移除
    }

    public static HDLAuthSocket getInstance() {
        return instance;
    }

    /**
     * The decoder turns incoming bytes into LinkResponse objects and the encoder turns outgoing
     * requests into bytes. Every listener and parser below checks for LinkResponse with
     * instanceof, so a socket without this pipeline would deliver nothing they accept.
     */
    private UdpSocketOptions getUdpOptions() {
        UdpSocketOptions udpOptions = new UdpSocketOptions();
        MessagePipeLine pipeLine = new MessagePipeLine();
        pipeLine.add(new LinkMessageDecoder()); //字节流转换成实体类，协议解码器
        pipeLine.add(new LinkMessageEncoder()); //实体类转换成字节流
        udpOptions.setHandleMessage(pipeLine);
        return udpOptions;
    }

    //初始化Socket
    private synchronized UdpSocketBoot getUdpBoot() {
        // Synchronized so that a UI caller and a search thread cannot both see null and create two
        // sockets.
        try {
            if (udpSocketBoot == null) {
                udpSocketBoot = UdpClient.init(UDP_PORT, getUdpOptions());
                udpSocketBoot.bind();
                LogUtils.i("初始化Socket udp");
            }
        } catch (Exception e) {
            // Failures are only logged. If UdpClient.init throws, the field stays null, the next
            // call tries again, and this call returns null to its caller.
            LogUtils.e("初始化Socket udp异常" + e.getMessage());
        }
        return udpSocketBoot;
    }

    /**
     * Binds the socket ahead of time so that broadcasts can be received before any request is
     * sent. Every send method also calls getUdpBoot, so calling init is not required.
     */
    public void init() {
        getUdpBoot();
    }

    /*** 开始入网验证请求****/
    public void startAuthenticateRequest(final AuthenticateRequest request, final HDLLinkCallBack callBack) {
        //01 清除配置
        HDLLinkConfig.getInstance().clearConfig();
        //02 初始化Socket
        getUdpBoot();
        //03 监听网关入网广播
        EventDispatcher.getInstance().remove(TopicConstant.GATEWAY_AUTH_BROADCAST);

        // The preceding remove keeps at most one pending authentication listener, so a second call
        // to startAuthenticateRequest replaces the first call's request and callback.
        EventDispatcher.getInstance().register(TopicConstant.GATEWAY_AUTH_BROADCAST, new EventListener() {
            @Override
            public void onMessage(Object msg) {
                try {
                    LogUtils.i("收到网关认证信息: ");
                    //收到广播响应数据
                    NetworkAccessBroadcastResponse bean = getNetworkAccessBroadcastResponse(msg);
                    // A message that is not a LinkResponse, or that has empty data, is ignored,
                    // and the listener stays registered to wait for the next broadcast.
                    if (bean == null) {
                        return;
                    }
                    LogUtils.i("网关入网广播IP: " + bean.getIPAddress());
                    // A broadcast is accepted when slave_mac is empty, meaning any device, or
                    // equals this request's device MAC. For example, a slave_mac that differs from
                    // the request MAC is only logged and waiting continues. A null
                    // request.getObjects() throws here, and the catch below only logs it.
                    if (TextUtils.isEmpty(bean.getSlave_mac()) || bean.getSlave_mac().equals(request.getObjects().getDeviceMAC())) {
                        //移除入网广播回调，回调只处理一次
                        EventDispatcher.getInstance().remove(TopicConstant.GATEWAY_AUTH_BROADCAST);
                        // The broadcast IP is saved before the request is sent, so the stored
                        // address already points at this gateway when the response handler runs.
                        HDLLinkConfig.getInstance().setIpAddress(bean.getIPAddress()); //保存从广播获取的网关IP地址
                        //发送入网请求 获取密钥
                        String ipStr = bean.getIPAddress();
                        // The listener has already been removed at this point, so an empty IP ends
                        // the attempt without any callback.
                        if (!TextUtils.isEmpty(ipStr)) {
                            sendAuthenticateRequest(ipStr, request, callBack);
                        }
                    } else {
                        LogUtils.i("入网验证的mac和本机不一样，请求的MAC是" + bean.getSlave_mac() + " 本机的是" + request.getObjects().getDeviceMAC());
                    }
                } catch (Exception e) {
                    LogUtils.e("入网验证异常", e.getMessage());
                }
            }
        });
    }

    //停止入网验证请求
    public void endAuthenticateRequest() {
        // Only stops waiting for the broadcast. An authentication request that has already been
        // sent still delivers its result.
        EventDispatcher.getInstance().remove(TopicConstant.GATEWAY_AUTH_BROADCAST);
    }

    //广播上传设备相关信息
    public void UploadGatewayInfo(HDLLinkCallBack callBack) {
        // Builds a standard envelope with a fresh UUID id and the current millisecond time stamp,
        // then fills it from the device info saved in HDLLinkConfig. If no device info has been
        // saved, it returns without sending anything.
        final String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<GatewayInfoRequest> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time_stamp);

        GatewayInfoRequest mRequest = new GatewayInfoRequest();

        AuthenticateRequest.AuthenticateDeviceInfoBean authenticateDeviceInfoBean = HDLLinkConfig.getInstance().getDeviceInfoBean();
        if (authenticateDeviceInfoBean == null) {
            return;
        }
        mRequest.setDevice_model(authenticateDeviceInfoBean.getDeviceModel());
        mRequest.setDevice_mac(authenticateDeviceInfoBean.getDeviceMAC());
        mRequest.setDevice_name(authenticateDeviceInfoBean.getDeviceName());
        mRequest.setGateway_type(authenticateDeviceInfoBean.getGateway_type());
        mRequest.setAccess_mode(authenticateDeviceInfoBean.getAccessMode());
        mRequest.setOid(authenticateDeviceInfoBean.getOID());
        mRequest.setSid(authenticateDeviceInfoBean.getSid());
        mRequest.setSupplier(authenticateDeviceInfoBean.getSupplier());
        // When the device info has no supplier, the supplier from the request bean stored by a
        // successful authentication is used. If neither exists, the supplier stays null.
        if (authenticateDeviceInfoBean.getSupplier() == null) {
            AuthenticateRequest.RequestBean requestBean = HDLLinkConfig.getInstance().getRequestBean();
            if (requestBean != null) {
                mRequest.setSupplier(requestBean.getSupplier());
            }
        }

        mRequest.setHw_version(authenticateDeviceInfoBean.getHw_version());
        // The firmware version comes from the SDK version, not from the stored device info.
        mRequest.setFw_version(HDLSdk.getInstance().getVersion());

        mRequest.setIp_address(authenticateDeviceInfoBean.getIPAddress());
        // The device announces itself as a non-master with local encryption off. The permanent
        // listener accepts only replies whose master is "true", so this payload never passes that
        // check.
        mRequest.setMaster("false");
        mRequest.setLocalEncrypt(false);
        mRequest.setHomeId(HDLLinkConfig.getInstance().getHomeId());

        data.setObjects(mRequest);
        // The payload is sent on the full search-reply topic, in the same form as an answer to a
        // gateway search, and goes to the subnet broadcast address.
        String topic = HDLLinkConfig.getInstance().getFullTopic(TopicConstant.GATEWAY_SEARCH_REPLY);
        LinkRequest message = new LinkRequest(topic, GsonConvert.getGson().toJson(data));
        //发送广播
        String ip = IpUtils.getBroadcastAddress();
        // Passing a null listener makes this fire-and-forget: no reply or timeout is reported.
        HdlSocketHelper.sendUdp(getUdpBoot(), ip, UDP_PORT, message, null);
    }

    //发送入网请求 获取本地通信密钥
    public void sendAuthenticateRequest(String ip, final AuthenticateRequest request, final HDLLinkCallBack callBack) {
        // callBack is used without a null check here, so callers that pass a null request must
        // supply a callback.
        if (request == null) {
            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            return;
        }
        String topic = TopicConstant.DEIVCE_AUTH_REQUEST;
        // The whole request, auth section included, is serialized and sent unencrypted to the
        // given IP on the shared port.
        Gson gs = new Gson();
        String requestStr = gs.toJson(request);
        LinkRequest message = new LinkRequest(topic, requestStr);

        HdlSocketHelper.sendUdp(getUdpBoot(), ip, UDP_PORT, message, new HdlSocketHelper.HdlSocketListener() {
            @Override
            public void onSucceed(Object msg) {
                // With a null callback the response is dropped completely. No secret, gateway id,
                // home id or auth bean is saved, so authentication has no effect.
                if (callBack == null) {
                    return;
                }
                try {
                    AuthenticateResponse bean = getAuthenticateResponseBean(msg);
                    if (bean != null) {
                        // Both "200" and "0" count as success. A null code throws here, and the
                        // catch below reports it as a data error.
                        if (bean.getCode().equals("200") || bean.getCode().equals("0")) {
                            // These start empty rather than null, so a missing auth or objects
                            // section yields empty values in the checks below.
                            String localSecret = "";
                            String gatewayId = "";
                            String ipAddress = "";
                            String homeId = "";
                            if (bean.getAuth() != null) {
                                localSecret = bean.getAuth().getLocalSecret();
                            }
                            if (bean.getObjects() != null) {
                                gatewayId = bean.getObjects().getGatewayID();
                                ipAddress = bean.getObjects().getIPAddress();
                                homeId = bean.getObjects().getHomeId();
                                // The gateway is taken as the panel's parent node (inferred: nothing else sets parentOid).
                                HDLLinkConfig.getInstance().setParentOid(bean.getObjects().getOID());
                            }
                            // The top-level ip_address is used only when objects exists but
                            // reports a null IP. If objects was missing, ipAddress is still the
                            // empty string and no fallback happens.
                            if (ipAddress == null) {
                                ipAddress = bean.getIp_address();
                            }
                            // An empty home id leaves the previously configured home id in place.
                            if (!TextUtils.isEmpty(homeId)) {
                                HDLLinkConfig.getInstance().setHomeId(homeId);
                            }
                            // The auth bean is saved before the registration check, so it is kept
                            // even when the gateway-not-registered error is returned.
                            HDLLinkConfig.getInstance().setAuthBean(request.getAuth());
                            Log.d("panlili", "认证成功");
                            // Success requires either a secret or a gateway id. For example, an
                            // empty secret with gatewayId "G1" still saves the config, while both
                            // empty produces the not-registered error and saves nothing.
                            if (TextUtils.isEmpty(localSecret) && TextUtils.isEmpty(gatewayId)) {
                                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_AUTH_ERROR_GATEWAY_NOT_REGISTERED));
                            } else {
                                HDLLinkConfig.getInstance().saveConfig(localSecret, gatewayId, ipAddress);
                                // request.getAuth() is dereferenced here and in setAuthBean above.
                                // If it is null, the exception falls into the catch and is
                                // reported as a data error.
                                HDLLinkConfig.getInstance().setRequestBean(request.getAuth().getRequest());
                                callBack.onSuccess("认证成功");
                            }

                        } else if (bean.getCode().equals("14013")) {
                            // These three codes map to their own error constants. Any other
                            // non-success code is logged and reported as a generic authentication
                            // error.
                            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_AUTH_MAC_KEY_ERROR_));
                        } else if (bean.getCode().equals("124013")) {
                            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_AUTH_124013_ERROR));
                        } else if (bean.getCode().equals("124015")) {
                            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_AUTH_124015_ERROR));
                        } else {
                            LogUtils.e("认证失败，错误码：" + bean.getCode());
                            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_AUTH_ERROR));
                        }
                    } else {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or saving, including in the branches
                    // above, is reported as a data error.
                    callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                }
            }

            @Override
            public void onFailure() {
                // A send with no reply is reported to the caller as a timeout.
                LogUtils.i(TAG, "onFailure: ");
                if (callBack == null) {
                    return;
                }
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_TIMEOUT_ERROR));
            }
        });
    }

    /**
     * 确定本地授权
     */
    public void UploadDeviceAuth(String mac, String result, String message, String auth_code, HDLLinkCallBack callBack) {
        // Delegates to the HDLSocket singleton. The wrapper forwards the result to the caller only
        // when a callback was given, and logs both outcomes either way.
        HDLSocket.getInstance().UploadDeviceAuth(mac, result, message, auth_code, new HDLLinkCallBack() {
            @Override
            public void onSuccess(String message) {
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
                LogUtils.i(TAG, "onSuccess: " + message);
            }

            @Override
            public void onError(HDLLinkException e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
                LogUtils.i(TAG, "onError: " + e.getMsg() + " " + e.getCode());
            }
        });
    }

    //广播设备oid
    public void linkBroadcast(String oid, HDLLinkCallBack callBack) {
        // callBack is called here without a null check, so an empty OID with a null callback
        // throws.
        if (TextUtils.isEmpty(oid)) {
            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            return;
        }
        Gson gs = new Gson();
        JsonArray jsonArray = new JsonArray();

        JsonObject jsonObject = new JsonObject();
        // Produces a one-element JSON array, for example [{"oid":"abc"}] for oid "abc".
        jsonObject.addProperty("oid", oid);
        jsonArray.add(jsonObject);
        String requestStr = gs.toJson(jsonArray);
        String topic = TopicConstant.LINK_BROADCAST;
        // The topic template is filled with this device's own OID from the stored device info. If
        // no device info has been saved, this throws before anything is sent.
        topic = String.format(topic, HDLLinkConfig.getInstance().getDeviceInfoBean().getOID());
        LinkRequest message = new LinkRequest(topic, requestStr);
        String ip = IpUtils.getBroadcastAddress();
        HdlSocketHelper.sendUdp(getUdpBoot(), ip, UDP_PORT, message, new HdlSocketHelper.HdlSocketListener() {
            @Override
            public void onSucceed(Object msg) {
                if (callBack == null) {
                    return;
                }
                try {
                    // Any reply counts as success. The reply content is only logged.
                    callBack.onSuccess("更新成功");
                    LogUtils.i(TAG, "onSucceed: msg= " + msg);
                } catch (Exception e) {
                    callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                }
            }

            @Override
            public void onFailure() {
                LogUtils.i(TAG, "onFailure: ");
                if (callBack == null) {
                    return;
                }
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_TIMEOUT_ERROR));
            }
        });
    }

    /***********************************发送数据***************************************/
    //广播搜索所有网关
    public void startSearchAllGateway(final SearchGatewayCallBack callBack) {

    }

    //停止搜索所有网关
    public void endSearchAllGateway() {

    }

    //使用组播搜索当前网关
    public void searchGatewayMulticast(final SearchGatewayCallBack callBack) {
        // Unlike the broadcast variant, there is no certification check. With no stored gateway
        // id, the search listener never matches, so this ends in the timeout callback after ten
        // sends.
        searchGateway(HDLLinkConfig.getInstance().getGatewayId(), UDP_GROUP_IP, UDP_PORT, callBack);
    }

    //使用广播搜索当前网关
    public void searchGatewayBroadcast(final SearchGatewayCallBack callBack) {
        //检测是否已经认证
        if (!HDLLinkConfig.getInstance().checkIfCertified()) {
            // An uncertified device gets an unauthorized error right away, and nothing is sent.
            if (callBack != null) callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            return;
        }
        String ip = IpUtils.getBroadcastAddress();
        searchGateway(HDLLinkConfig.getInstance().getGatewayId(), ip, UDP_PORT, callBack);
    }

    /**
     * Wraps the control list in the standard id and time-stamp envelope and broadcasts it on the
     * full property-down topic. There is no certification check, and any reply counts as success.
     */
    public void propertyDown(List<DeviceControlRequest> request, final HDLLinkCallBack callBack) {
        final String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<DeviceControlRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time_stamp);

        data.setObjects(request);

        String topic = HDLLinkConfig.getInstance().getFullTopic(TopicConstant.PROPERTY_DOWN);
        LinkRequest message = new LinkRequest(topic, GsonConvert.getGson().toJson(data));
        String ip = IpUtils.getBroadcastAddress();

        HdlSocketHelper.sendUdp(getUdpBoot(), ip, UDP_PORT, message, new HdlSocketHelper.HdlSocketListener() {
            @Override
            public void onSucceed(Object msg) {
                if (callBack == null) {
                    return;
                }
                callBack.onSuccess("控制成功");
            }

            @Override
            public void onFailure() {
                if (callBack == null) {
                    return;
                }
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_CONTROL_FAILURE_ERROR));
            }
        });
    }
    /***********************************发送数据***************************************/

    /***********************************通用消息发送数据***************************************/

    /**
     * 向网关发送数据
     *
     * @param topic         订阅的Topic
     * @param bodyStr       发送内容
     * @param broadcast     true:广播，false：本地IP
     * @param responseCallBack 响应回调
     */
    public void udpSendMsg(final String topic, final String bodyStr, boolean broadcast, final HDLLinkResponseCallBack responseCallBack) {
        // Both the topic and the body must be non-empty. Otherwise the call fails with a data-null
        // error and nothing is sent.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(bodyStr)) {
            if (responseCallBack != null) {
                responseCallBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }
        //检测是否已经认证
        if (!HDLLinkConfig.getInstance().checkIfCertified()) {
            if (responseCallBack != null) responseCallBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            return;
        }

        LinkRequest message = new LinkRequest(topic, bodyStr);
        // By default the message goes to the stored gateway IP. broadcast=true switches it to the
        // subnet broadcast address.
        String ip = HDLLinkConfig.getInstance().getIpAddress();
        if (broadcast) ip = IpUtils.getBroadcastAddress();

        HdlSocketHelper.sendUdp(getUdpBoot(), ip, UDP_PORT, message, new HdlSocketHelper.HdlSocketListener() {
            @Override
            public void onSucceed(Object msg) {
                if (responseCallBack == null) return;
                // The reply is cast to LinkResponse, which relies on the decoder in the pipeline
                // producing that type.
                responseCallBack.onSuccess((LinkResponse)msg);
            }

            @Override
            public void onFailure() {
                if (responseCallBack == null) {
                    return;
                }
                responseCallBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_TIMEOUT_ERROR));
            }
        });
    }

    /**
     * Fire-and-forget variant. Validation and certification failures are only logged, and
     * sendUdpOne reports no reply or timeout.
     */
    public void udpSendMsg(final String topic, final String bodyStr, boolean broadcast) {
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(bodyStr)) {
            LogUtils.e("参数不能为空，不能发送UDP数据");
            return;
        }

        //检测是否已经认证
        if (!HDLLinkConfig.getInstance().checkIfCertified()) {
            LogUtils.e("未认证，请先认证再调用UDP发送方法");
            return;
        }

        LinkRequest message = new LinkRequest(topic, bodyStr);
        String ip = HDLLinkConfig.getInstance().getIpAddress();
        if (broadcast) ip = IpUtils.getBroadcastAddress();
        HdlSocketHelper.sendUdpOne(getUdpBoot(), ip, UDP_PORT, message);
    }
    /***********************************通用数据***************************************/

    /***********************************数据解析***************************************/
    //接收搜索网关信息
    private GatewaySearchBean getGatewaySearchBean(Object msg) {
        // Returns null when msg is not a LinkResponse or its data is empty. Otherwise it returns
        // the objects part of the parsed envelope, which may itself be null.
        GatewaySearchBean mBean = null;
        if (msg instanceof LinkResponse) {
            LinkResponse linkResponse = (LinkResponse) msg;
            String data = linkResponse.getData();
            if (!TextUtils.isEmpty(data)) {
                BaseLocalResponse<GatewaySearchBean> localResponse = GsonConvert.getGson().fromJson(data, new TypeToken<BaseLocalResponse<GatewaySearchBean>>() {
                }.getType());
                mBean = localResponse.getObjects();
            }
        }
        return mBean;
    }

    //接收入网验证响应信息
    private AuthenticateResponse getAuthenticateResponseBean(Object msg) {
        AuthenticateResponse mBean = null;
        if (msg instanceof LinkResponse) {
            LinkResponse linkResponse = (LinkResponse) msg;
            String data = linkResponse.getData();
            if (!TextUtils.isEmpty(data)) {
                // The payload is parsed as a bare AuthenticateResponse with no envelope, unlike
                // the search replies. It returns null for a non-LinkResponse message or empty
                // data.
                mBean = GsonConvert.getGson().fromJson(data, new TypeToken<AuthenticateResponse>() {
                }.getType());
            }
        }
        return mBean;
    }

    //接收网关入网广播信息
    private NetworkAccessBroadcastResponse getNetworkAccessBroadcastResponse(Object msg) {
        NetworkAccessBroadcastResponse mBean = null;
        if (msg instanceof LinkResponse) {
            LinkResponse linkResponse = (LinkResponse) msg;
            String data = linkResponse.getData();
            if (!TextUtils.isEmpty(data)) {
                // Also parsed without an envelope. A null result makes the authentication listener
                // ignore the message.
                mBean = GsonConvert.getGson().fromJson(data, new TypeToken<NetworkAccessBroadcastResponse>() {
                }.getType());
            }
        }
        return mBean;
    }

    /**
     * 搜索网关状态
     */
    private final AtomicInteger searchGatewayCount = new AtomicInteger(0);
    /**
     * Shared between the search thread and the search listener. The listener sets it to true, and
     * the loop reads it to stop sending and to skip the timeout callback.
     */
    private final AtomicBoolean isSearchGatewaySuccess = new AtomicBoolean(false);
    /**
     * Written by the resetting searchGateway overload and read on the listener's thread. An empty
     * value never matches, because the listener rejects an empty id.
     */
    private String searchGatewayId = "";
    private SearchGatewayCallBack mSearchGatewayCallBack;
    /**
     * Ten sends, each followed by a one-second sleep, give a search roughly ten seconds before the
     * timeout callback.
     */
    private static final int MAX_SEARCH_COUNT = 10;

    /**
     * 初始化搜索网关事件，用一次移除
     */
    private void initSearchGatewayEvent() {
        LogUtils.i("搜索网关", "initSearchGatewayEvent");
        // Built once and kept in a field so that registerSearchGatewayEvent and
        // removeSearchGatewayEvent act on the same instance.
        searchGatewayEvent = new EventListener() {
            @Override
            public void onMessage(Object msg) {
                try {
                    if (msg instanceof LinkResponse) {
                        LinkResponse linkResponse = (LinkResponse) msg;
                        String data = linkResponse.getData();
                        if (!TextUtils.isEmpty(data)) {
                            BaseLocalResponse<GatewaySearchBean> localResponse = GsonConvert.getGson().fromJson(data, new TypeToken<BaseLocalResponse<GatewaySearchBean>>() {
                            }.getType());
                            GatewaySearchBean searchBean = localResponse.getObjects();
                            if (searchBean != null && !TextUtils.isEmpty(searchBean.getGatewayId())) {
                                // The packet's source address replaces any IP inside the payload,
                                // so the stored gateway IP is the address the reply actually came
                                // from.
                                searchBean.setIp_address(linkResponse.getSource_ipAddress());
                                // Matching uses contains, not equality. For example, a search for
                                // "123" matches a reply id "GW-123-A".
                                if (searchBean.getGatewayId().contains(searchGatewayId) && !TextUtils.isEmpty(searchGatewayId)) {
                                    //移除搜索网关监听
                                    removeSearchGatewayEvent();
                                    // The listener is removed first so that later replies cannot
                                    // fire the callback again. The count is then pushed past the
                                    // limit so the loop exits at its next check even before it
                                    // reads the success flag.
                                    isSearchGatewaySuccess.set(true);
                                    searchGatewayCount.set(MAX_SEARCH_COUNT + 1);

                                    HDLLinkConfig.getInstance().setCurrentGateway(searchBean);//保存当前网关

                                    if (mSearchGatewayCallBack != null) {
                                        // Called directly on whatever thread delivers the event,
                                        // whereas the timeout error is posted through
                                        // runOnUiThread.
                                        mSearchGatewayCallBack.onSuccess(searchBean);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i("panlili：" + e.toString());
                }
            }
        };
    }

    /**
     * 初始化永久监听网关广播事件，不用移除
     * 收到认证网关的广播时更新网关IP地址
     */
    private void initListenerGatewayEvent() {
        LogUtils.i("初始化永久监听网关广播事件，不用移除此事件");
        // Registered once and never removed. It runs alongside the search listener on the same
        // reply topic, so every search reply also passes through here.
        EventListener gatewayEvent = new EventListener() {
            @Override
            public void onMessage(Object msg) {
                try {
                    if (msg instanceof LinkResponse) {
                        LinkResponse linkResponse = (LinkResponse) msg;
                        String data = linkResponse.getData();
                        LogUtils.i("接收到网关信息：" + data);
                        if (!TextUtils.isEmpty(data)) {
                            BaseLocalResponse<GatewaySearchBean> localResponse = GsonConvert.getGson().fromJson(data, new TypeToken<BaseLocalResponse<GatewaySearchBean>>() {
                            }.getType());
                            GatewaySearchBean gateway = localResponse.getObjects();
                            if (gateway != null && !TextUtils.isEmpty(gateway.getGatewayId())) {
                                // Accepts only a reply whose master field is "true" in any case
                                // and whose id exactly equals the stored gateway id. A null master
                                // throws, and the exception is only logged.
                                gateway.setIp_address(linkResponse.getSource_ipAddress());
                                //多个网关下，只填充认证网关的IP地址
                                if ("true".equals(gateway.getMaster().toLowerCase()) && gateway.getGatewayId().equals(HDLLinkConfig.getInstance().getGatewayId())) {//判断是主网关
                                    //缓存当前网关，供用户查询
                                    HDLLinkConfig.getInstance().setCurrentGateway(gateway);

                                    // The stored IP changes only when the reply's source IP is
                                    // non-empty, but the config is saved again either way.
                                    if (!TextUtils.isEmpty(gateway.getIp_address())) {
                                        HDLLinkConfig.getInstance().setIpAddress(gateway.getIp_address());
                                        LogUtils.i("接收到网关信息：" + HDLLinkConfig.getInstance().getIpAddress());
                                    }
                                    HDLLinkConfig.getInstance().reSaveConfig(); //重新保存配置
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i("panlili：" + e.toString());
                }
            }
        };

        // Registered through registerIo on the same topic and dispatcher as the search listener.
        EventDispatcher.getInstance().registerIo(TopicConstant.GATEWAY_SEARCH_REPLY, gatewayEvent);
    }

    /**
     * 搜索指定网关
     */
    public void searchGateway(final String gatewayId, final String ipAddress, final int port, final SearchGatewayCallBack callBack) {
        // This overload resets all shared search state. Calling it again while a search is running
        // replaces the id and callback and restarts the count that both loops read.
        searchGatewayId = gatewayId;
        mSearchGatewayCallBack = callBack;  //保存搜索回调

        searchGatewayCount.set(0);  //搜索网关次数，用于控制10次
        isSearchGatewaySuccess.set(false); //搜索网关是否成功
        final String time_stamp = String.valueOf(System.currentTimeMillis());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", IdUtils.getUUId());
        jsonObject.addProperty("time_stamp", time_stamp);

        // The body holds only a fresh id and time stamp, and the same bytes are resent on each
        // try.
        final LinkRequest message = new LinkRequest(TopicConstant.GATEWAY_SEARCH, jsonObject.toString());

        //监听指定网关的广播事件
        registerSearchGatewayEvent();

        // The listener is registered before the thread starts, so a reply to the very first send
        // cannot be missed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 0, the loop sends tries 1 through 10. A success sets the count to
                // 11 and the flag to true, so either condition stops further sends.
                while (searchGatewayCount.get() < MAX_SEARCH_COUNT && !isSearchGatewaySuccess.get()) {
                    try {
                        searchGatewayCount.set((searchGatewayCount.get() + 1));
                        LogUtils.i("搜索网关", "搜索网关第" + searchGatewayCount.get() + "次");
                        getUdpBoot().sendMsg(ipAddress, port, message.getSendBytes());
                        Thread.sleep(1000 * 1L);

                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop goes on to the next try. The
                        // loop still ends through the count.
                        e.printStackTrace();
                    }
                }
                // The success flag is checked again because a reply may match during the last
                // sleep. In that case no timeout is reported.
                if (!isSearchGatewaySuccess.get()) {
                    try {
                        LogUtils.e("搜索网关", "搜索10次，指定网关都没回复，回调超时");
                        callBackSearchGatewayTimeout();
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    private void registerSearchGatewayEvent() {
        LogUtils.i("搜索网关", "注册搜索网关监听");
        EventDispatcher.getInstance().registerIo(TopicConstant.GATEWAY_SEARCH_REPLY, searchGatewayEvent);
    }

    private void removeSearchGatewayEvent() {
        LogUtils.i("搜索网关", "移除搜索网关监听");
        EventDispatcher.getInstance().remove(TopicConstant.GATEWAY_SEARCH_REPLY, searchGatewayEvent);
    }

    //回调搜索网关超时
    private void callBackSearchGatewayTimeout() {
        // The search listener is removed before the error is posted, so a late reply cannot report
        // success after the timeout.
        removeSearchGatewayEvent();
        ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSearchGatewayCallBack != null) {
                    mSearchGatewayCallBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEARCH_GATEWAY_TIMEOUT_ERROR));
                }
            }
        });
    }

    //搜索网关，不重置搜索次数和状态
    public void searchGateway(final String ipAddress, final int port, final SearchGatewayCallBack callBack) {
        // Resets neither the count, the success flag, nor searchGatewayId, so it continues from
        // the last search. For example, after a timeout the count is already 10, the loop sends
        // nothing, and the timeout fires at once. After a success, it neither sends nor times out,
        // and the listener it registered stays registered.
        mSearchGatewayCallBack = callBack;  //保存搜索回调
        final String time_stamp = String.valueOf(System.currentTimeMillis());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", IdUtils.getUUId());
        jsonObject.addProperty("time_stamp", time_stamp);

        final LinkRequest message = new LinkRequest(TopicConstant.GATEWAY_SEARCH, jsonObject.toString());

        registerSearchGatewayEvent();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (searchGatewayCount.get() < MAX_SEARCH_COUNT && !isSearchGatewaySuccess.get()) {
                    try {
                        searchGatewayCount.set((searchGatewayCount.get() + 1));
                        LogUtils.i("搜索网关", "搜索网关第" + searchGatewayCount.get() + "次");
                        getUdpBoot().sendMsg(ipAddress, port, message.getSendBytes());
                        Thread.sleep(1000 * 1L);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!isSearchGatewaySuccess.get()) {
                    // Unlike the resetting overload, the timeout callback is not wrapped in a try
                    // block, so an exception from it ends the thread.
                    callBackSearchGatewayTimeout();
                    LogUtils.e("搜索网关", "搜索10次，指定网关都没回复，回调超时");
                }
            }
        }).start();
    }



    /**
     * Adds a success method that receives the matched gateway. Errors, including the search
     * timeout, go through onError, which comes from BaseCallBack.
     */
    public interface SearchGatewayCallBack extends BaseCallBack {
        void onSuccess(GatewaySearchBean bean);
    }
}
