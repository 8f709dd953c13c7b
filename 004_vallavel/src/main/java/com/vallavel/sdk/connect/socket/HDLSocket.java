/*
 * Keeps the app's TCP link to a gateway on port 8586 and sends each gateway operation as a JSON
 * request on a topic formatted with an id. A background loop broadcasts this device's info over
 * UDP every 5 seconds. A reply supplies the gateway IP, which is saved to HDLLinkConfig and used
 * by getTcp to build the one shared TCP client and its heartbeat. Most request methods first check
 * that a gateway id and IP are known, then build an envelope with a fresh UUID and a millisecond
 * timestamp and hand the bytes to sendMsg. sendMsg registers a listener under the reply tag with
 * EventDispatcher, arms a timer and writes; whichever of reply or timer comes first removes the
 * listener and reports to the callback.
 */
package com.vallavel.sdk.connect.socket;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.common.exception.HDLLinkCode;
import com.vallavel.sdk.common.exception.HDLLinkException;
import com.vallavel.sdk.common.utils.IdUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.ThreadToolUtils;
import com.vallavel.sdk.common.utils.gson.GsonConvert;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.connect.bean.LinkRequest;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.bean.LoginRequest;
import com.vallavel.sdk.connect.bean.request.BroadcastRequest;
import com.vallavel.sdk.connect.bean.request.DeviceAuthRequest;
import com.vallavel.sdk.connect.bean.request.DeviceControlRequest;
import com.vallavel.sdk.connect.bean.request.FunctionAttributeRequest;
import com.vallavel.sdk.connect.bean.request.ListOidRequest;
import com.vallavel.sdk.connect.bean.request.ListSidRequest;
import com.vallavel.sdk.connect.bean.request.ListUploadRequest;
import com.vallavel.sdk.connect.bean.request.LogicEnableRequest;
import com.vallavel.sdk.connect.bean.request.PropertyReadRequest;
import com.vallavel.sdk.connect.bean.response.BaseLocalCodeResponse;
import com.vallavel.sdk.connect.bean.response.BaseLocalResponse;
import com.vallavel.sdk.connect.bean.response.DeviceInfoResponse;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.callback.HDLLinkResponseCallBack;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.protocol.LinkMessageDecoder;
import com.vallavel.sdk.connect.protocol.LinkMessageEncoder;
import com.vallavel.sdk.socket.SocketBoot;
import com.vallavel.sdk.socket.SocketOptions;
import com.vallavel.sdk.socket.client.IHeartbeat;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.sdk.socket.codec.MessagePipeLine;
import com.vallavel.sdk.socket.listener.ConnectStatusListener;
import com.vallavel.sdk.socket.listener.SendListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设置心跳，向gateway发送终端链接信息，声明自己存活状态，维持连接状态
 *
 *  */
public class HDLSocket {
    /**
     * Fixed gateway TCP port, returned by getTcpPort and used whenever getTcp builds a new client.
     */
    private static final int TCP_PORT = 8586;
    /**
     * Connection status listener added to the shared options; all three callbacks are empty, so
     * connection changes trigger nothing from this class.
     */
    private ConnectStatusListener statusListener = new ConnectStatusListener() {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectFailed() {
        }
    };
    /**
     * The one TCP client. Only getTcp reads or replaces it, under its synchronized lock, and it is
     * rebuilt when absent or when the stored IP changes.
     */
    private SocketBoot tcpBoot;

    /**
     * Private, so the eager static instance below is the only one and all fields here are shared
     * through it.
     */
    private HDLSocket() {
    }

    /**
     * Set true by a successful broadcast reply and false by a broadcast error; the broadcast
     * callbacks are its only writers.
     */
    public boolean isBroadcast = false;

    /**
     * 广播自身信息
     */
    public void  broadcastRequest() {
        // Each call starts a new thread with an endless loop, so calling this twice runs two
        // broadcast loops side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit. The sleep comes first, so the first broadcast goes out
                // about 5 seconds after start and then roughly every 5 seconds plus send time.
                while (true) {
                    try {
                        Thread.sleep(5000);
                        // && binds tighter than ||, so a round is skipped when not certified, or
                        // when an IP is stored and the TCP client reports connected. Any exception
                        // raised while checking is swallowed and the round goes on to broadcast.
                        try {
                            // 未认证或TCP已连接时跳过本次广播
                            if (!HDLLink.getInstance().checkIfCertified()
                                    || !TextUtils.isEmpty(getTcpIp()) && getTcp().connected) {
                                continue;
                            }
                        } catch (Exception e) {
                        }
                        LogUtils.i("广播设备本身信息");
                        String time_stamp = String.valueOf(System.currentTimeMillis());
                        // Without a device info bean there is nothing to announce, so this round
                        // is skipped and tried again after the next sleep.
                        if(null == HDLLinkConfig.getInstance().getDeviceInfoBean()){
                            LogUtils.i("DeviceInfoBean为空，请设置当前对象");
                            continue;
                        }
                        // Envelope for the broadcast: a fresh UUID, the current time in
                        // milliseconds as a string, the current device info bean and the literal
                        // "200".
                        BroadcastRequest request = new BroadcastRequest(IdUtils.getUUId(), time_stamp, HDLLinkConfig.getInstance().getDeviceInfoBean(), "200");
                        // UDP through HDLAuthSocket is used here because this point is only
                        // reached when certified and either no IP is stored or TCP is not
                        // connected.
                        HDLAuthSocket.getInstance().
                                udpSendMsg(TopicConstant.BROADCAST, GsonConvert.getGson().toJson(request), true, new HDLLinkResponseCallBack() {
                                    @RequiresApi(api = Build.VERSION_CODES.O)
                                    @Override
                                    public void onSuccess(LinkResponse msg) {
                                        // Empty reply data still counts as success: the IP step is
                                        // skipped, but the flag is set and getTcp runs with
                                        // whatever IP is already stored.
                                        String data = msg.getData();
                                        if (!TextUtils.isEmpty(data)) {
                                            DeviceInfoResponse deviceInfoBean = GsonConvert.getGson().fromJson(data, new TypeToken<DeviceInfoResponse>() {
                                            }.getType());
                                            // Each of these null checks returns without setting
                                            // isBroadcast or touching TCP, so a reply lacking an
                                            // IP address is treated as neither success nor error
                                            // and the loop simply broadcasts again next round.
                                            if(deviceInfoBean == null){
                                                return;
                                            }
                                            if(deviceInfoBean.getObjects() == null){
                                                return;
                                            }
                                            if(deviceInfoBean.getObjects().getIPAddress() == null){
                                                return;
                                            }
                                            // The IP is stored and then persisted, so getTcpIp and
                                            // every request method's pre-check see it from now on.
                                            HDLLinkConfig.getInstance().setIpAddress(deviceInfoBean.getObjects().getIPAddress());
                                            LogUtils.i("---getIpAddress="+HDLLinkConfig.getInstance().getIpAddress());
                                            HDLLinkConfig.getInstance().reSaveConfig();
                                        }
                                        isBroadcast = true;
                                        // getTcp builds or rebuilds the client for the newly
                                        // stored IP, and its return value is not used. If no IP is
                                        // stored at all, it throws and the success log below is
                                        // not reached.
                                        getTcp();
                                        LogUtils.i("广播信息给主网关成功！");
                                    }

                                    @Override
                                    public void onError(HDLLinkException e) {
                                        // Only the flag is cleared; the loop retries by itself
                                        // after the next sleep.
                                        isBroadcast = false;
                                        LogUtils.i("广播信息给主网关失败！---onError=" + e.toString());
                                    }
                                });
                    } catch (Exception e) {
                        // Catches failures such as an interrupted sleep or a throwing send, so one
                        // bad round never ends the loop.
                        LogUtils.e("广播设备本身信息失败，失败信息：" + e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Eagerly built singleton; options, tcpBoot and isBroadcast all live on this single instance.
     */
    private static final HDLSocket instance = new HDLSocket();
    public static HDLSocket getInstance() {
        return instance;
    }

    /**
     * Built lazily on first use and then reused for every client getTcp creates.
     */
    SocketOptions options;
    /**
     * Not synchronized itself; in the code shown its only caller is getTcp, which holds the lock.
     */
    private SocketOptions getTcpOptions() {
        if (null != options){
            return options;
        }

        options = new SocketOptions();
        // The decoder and the encoder go into one pipeline in this order, and that pipeline
        // handles the messages of every client built from these options.
        MessagePipeLine pipeLine = new MessagePipeLine();
        pipeLine.add(new LinkMessageDecoder());
        pipeLine.add(new LinkMessageEncoder());
        options.setHandleMessage(pipeLine);
        options.addConnectStatusListener(statusListener);
        return options;
    }

    public int getTcpPort(){
        return TCP_PORT;
    }

    /**
     * Read fresh from HDLLinkConfig on each call, so it follows whatever IP was last stored, for
     * example by the broadcast reply.
     */
    public String getTcpIp(){
        return HDLLinkConfig.getInstance().getIpAddress();
    }


    public String getGatewayId(){
        return HDLLinkConfig.getInstance().getGatewayId();
    }

    /**
     * 获取设备数据
     * @param callBack 回调监听
     */
    public void getDeviceList(HDLLinkCallBack callBack) {
        // Without a gateway id or IP there is no gateway to address, so the callback gets
        // HDL_UNAUTHORIZED_ERROR and nothing is sent or registered.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        // The body holds only the envelope fields: a fresh UUID and the current time in
        // milliseconds as a string.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("id", IdUtils.getUUId());
        requestBody.addProperty("time_stamp", time_stamp);

        // The stored gateway id fills the topic template, so the request goes to the gateway
        // currently held in config.
        String getDeviceListTopic = String.format(TopicConstant.GET_DEVICE_LIST, getGatewayId());
        LinkRequest request = new LinkRequest(getDeviceListTopic, requestBody.toString());
        // The reply tag must match the request topic exactly. Changing one without the other makes
        // every request time out.
        String getDeviceListEventTag = String.format(TopicConstant.GET_DEVICE_LIST_REPLY, getGatewayId());
            try {
                // callBack goes to sendMsg, where the reply or the timeout reports to it. This
                // SendListener only turns a failed socket write into HDL_GET_DEVICE_LIST_ERROR,
                // and a callback may then also receive the timeout's HDL_SEND_ERROR.
                sendMsg(request.getSendBytes(), getDeviceListEventTag,callBack, new SendListener() {
                    @Override
                    public void onSucceed() {
                    }

                    @Override
                    public void onError() {
                        if (callBack != null) {
                            callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_DEVICE_LIST_ERROR));
                        }
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_DEVICE_LIST_ERROR));
                }
            }
    }

    /**
     * Same flow as getDeviceList but on the function-list topic and reply tag; a failed write
     * reports HDL_GET_FUNCTION_LIST_ERROR.
     */
    public void getFunctionList(HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId())||TextUtils.isEmpty(getTcpIp())) {
            if(callBack != null){
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("id", IdUtils.getUUId());
        requestBody.addProperty("time_stamp", time_stamp);
        String getFunctionListTopic = String.format(TopicConstant.GET_FUNCTION_LIST, getGatewayId());
        LinkRequest request  = new LinkRequest(getFunctionListTopic,requestBody.toString());
        String getFunctionListEventTag = String.format(TopicConstant.GET_FUNCTION_LIST_REPLY, getGatewayId());
        try {
            sendMsg(request.getSendBytes(), getFunctionListEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
            }
        }
    }


    /**
     * Reads function attributes for the given sids; a failed write reports
     * HDL_GET_FUNCTION_PROPERTIES_ERROR.
     */
    public void getFunctionAttribute(List<String> sids, HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId())||TextUtils.isEmpty(getTcpIp())) {
            if(callBack != null){
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        // BaseLocalResponse serves as the outgoing envelope here: Gson serializes its id,
        // time_stamp and objects into the request body.
        BaseLocalResponse<List<FunctionAttributeRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);

        // Each sid becomes one FunctionAttributeRequest, kept in list order. sids is iterated
        // outside any try, so it must not be null; an empty list sends an empty objects array.
        List<FunctionAttributeRequest> list = new ArrayList<>();
        for (String sid : sids) {
            list.add(new FunctionAttributeRequest(sid));
        }
        baseLocalResponse.setObjects(list);

        String getFunctionAttributeTopic = String.format(TopicConstant.GET_FUNCTION_ATTRIBUTE, getGatewayId());
        LinkRequest request  = new LinkRequest(getFunctionAttributeTopic,GsonConvert.getGson().toJson(baseLocalResponse));
        String getFunctionAttributeTopicEventTag = String.format(TopicConstant.GET_FUNCTION_ATTRIBUTE_REPLY, getGatewayId());
        try {
            sendMsg(request.getSendBytes(), getFunctionAttributeTopicEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_PROPERTIES_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_PROPERTIES_ERROR));
            }
        }
    }


    /**
     * On this write path a missing gateway id or IP reports HDL_SEND_ERROR, not the unauthorized
     * code the read methods use.
     */
    public void propertyDown(List<DeviceControlRequest> requests, HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId())||TextUtils.isEmpty(getTcpIp())) {
            if(callBack != null){
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<DeviceControlRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);

        // The caller's control list becomes the objects array as given; nothing in it is checked
        // here.
        baseLocalResponse.setObjects(requests);
        String propertyDownTopic = String.format(TopicConstant.PROPERTY_DOWN, getGatewayId());
        LinkRequest request  = new LinkRequest(propertyDownTopic,GsonConvert.getGson().toJson(baseLocalResponse));
        String propertyDownEventTag = String.format(TopicConstant.PROPERTY_DOWN_REPLY, getGatewayId());
       try {
            sendMsg(request.getSendBytes(), propertyDownEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * Each sid becomes one PropertyReadRequest. The reply is matched on the PROPERTY_READ_REPLY
     * tag, and both the pre-check and a failed write report HDL_SEND_ERROR.
     */
    public void propertyRead(List<String> sids, HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId())||TextUtils.isEmpty(getTcpIp())) {
            if(callBack != null){
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<PropertyReadRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        List<PropertyReadRequest> list = new ArrayList<>();
        for (String sid : sids) {
            list.add(new PropertyReadRequest(sid));
        }
        baseLocalResponse.setObjects(list);
        String propertyReadTopic = String.format(TopicConstant.PROPERTY_READ, getGatewayId());
        LinkRequest request  = new LinkRequest(propertyReadTopic,GsonConvert.getGson().toJson(baseLocalResponse));
        String propertyReadEventTag = String.format(TopicConstant.PROPERTY_READ_REPLY, getGatewayId());
        try {
            sendMsg(request.getSendBytes(), propertyReadEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }


    /**
     * synchronized so that the broadcast loop, heartbeats, timer tasks and request methods share
     * one tcpBoot and cannot build clients at the same time.
     */
    public synchronized SocketBoot getTcp() throws RuntimeException{
        String ip = getTcpIp();
        // Until a broadcast reply stores an IP there is nothing to connect to, so every caller
        // must handle this RuntimeException. sendMsg and the 2-argument tcpSendMsg catch it; the
        // broadcast loop's check swallows it.
        if (TextUtils.isEmpty(ip)) {
            LogUtils.e("请搜索网关");
            throw new RuntimeException("请搜索网关");
        }
        // The client is rebuilt when none exists yet or when the options' IP differs from the
        // stored one. For example, if a new broadcast reply changes the stored IP from A to B, the
        // next call replaces the client with one for B.
        if(tcpBoot == null || (!getTcpOptions().getIp().equals(ip))){
            tcpBoot = TcpClient.init(ip, getTcpPort(), getTcpOptions());
            // A heartbeat is attached to each newly built client; when and how often it fires is
            // left to the socket library.
            tcpBoot.SetHeartbeat(new IHeartbeat() {
                @Override
                public void heartbeat() {
                    // Each heartbeat carries a fresh UUID and the current millisecond timestamp,
                    // the same envelope the requests use.
                    String time_stamp = String.valueOf(System.currentTimeMillis());
                    JsonObject requestBody = new JsonObject();
                    requestBody.addProperty("id", IdUtils.getUUId());
                    requestBody.addProperty("time_stamp", time_stamp);
                    LinkRequest request;
                    // A device without an OID sends its heartbeat on the gateway-id topic and
                    // sends nothing if that is also null. A device with an OID uses the OID topic
                    // and adds its MAC when a request bean is set.
                    if (HDLLinkConfig.getInstance().getDeviceInfoBean().getOID() == null) {
                        if (HDLLinkConfig.getInstance().getGatewayId() == null) {
                            return;
                        }
                        String heartbeatTopic = String.format(TopicConstant.HEARTBEAT,
                                HDLLinkConfig.getInstance().getGatewayId());
                        request = new LinkRequest(heartbeatTopic, requestBody.toString());
                        // With a null tag and null callbacks, sendMsg skips the listener and the
                        // timer, so a heartbeat is only written and never awaited.
                        sendMsg(request.getSendBytes(), null, null, null);
                    } else {
                        if (HDLLinkConfig.getInstance().getRequestBean() != null) {
                            requestBody.addProperty("mac", HDLLinkConfig.getInstance().getRequestBean().getMAC());
                        }
                        String heartbeatTopic = String.format(TopicConstant.HEARTBEAT,
                                HDLLinkConfig.getInstance().getDeviceInfoBean().getOID());
                        request = new LinkRequest(heartbeatTopic, requestBody.toString());
                        sendMsg(request.getSendBytes(), null, null, null);
                    }
                }
            });
        }
        return tcpBoot;
    }

    //场景-------------
    public void getSceneList(HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("id", IdUtils.getUUId());
        requestBody.addProperty("time_stamp", time_stamp);
        String getSceneListTopic = String.format(TopicConstant.SCENE_LIST_GET, getGatewayId());
        LinkRequest request = new LinkRequest(getSceneListTopic, requestBody.toString());

        // This tag must equal the topic the gateway replies on, or the listener never matches and
        // the timer reports HDL_SEND_ERROR.
        String getSceneListEventTag = getSceneListTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), getSceneListEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
            }
        }
    }

    /**
     * Scene ids are wrapped in PropertyReadRequest objects, the same per-id shape propertyRead
     * uses, and sent on the scene-get topic; input must not be null.
     */
    public void getScene(List<String> input, HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<PropertyReadRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        List<PropertyReadRequest> list = new ArrayList<>();
        for (String sid : input) {
            list.add(new PropertyReadRequest(sid));
        }
        baseLocalResponse.setObjects(list);
        String getSceneTopic = String.format(TopicConstant.SCENE_GET, getGatewayId());
        LinkRequest request  = new LinkRequest(getSceneTopic,GsonConvert.getGson().toJson(baseLocalResponse));

        String getSceneEventTag = getSceneTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), getSceneEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
            }
        }
    }

    /**
     * Same per-id wrapping as getScene but on the scene-control topic; as a write, every failure
     * reports HDL_SEND_ERROR.
     */
    public void controlScene(List<String> input, HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<PropertyReadRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        List<PropertyReadRequest> list = new ArrayList<>();
        for (String sid : input) {
            list.add(new PropertyReadRequest(sid));
        }
        baseLocalResponse.setObjects(list);
        String controlSceneTopic = String.format(TopicConstant.SCENE_CONTROL, getGatewayId());
        LinkRequest request  = new LinkRequest(controlSceneTopic,GsonConvert.getGson().toJson(baseLocalResponse));

        String controlSceneEventTag = controlSceneTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), controlSceneEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }


    /**
     * Uploads one ListUploadRequest as a single-element objects list on the LIST_UPLOAD topic.
     */
    public void UploadOidList(ListUploadRequest input, HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<ListUploadRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        // When config holds a non-empty parent OID, it overwrites the input's own parentOid;
        // otherwise the input is sent unchanged. A null input skips this step and is still added
        // to the list.
        if(input != null) {
            if(!TextUtils.isEmpty(HDLLinkConfig.getInstance().getParentOid())){
                input.setParentOid(HDLLinkConfig.getInstance().getParentOid());
            }
        }
        List<ListUploadRequest> list = new ArrayList<>();
        list.add(input);
        baseLocalResponse.setObjects(list);
        String UploadOidTopic = String.format(TopicConstant.LIST_UPLOAD, getGatewayId());
        LinkRequest request  = new LinkRequest(UploadOidTopic,GsonConvert.getGson().toJson(baseLocalResponse));

        String UploadOidEventTag = UploadOidTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), UploadOidEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * The caller's sid list is sent as the objects array as given, with failures reported as
     * HDL_SEND_ERROR.
     */
    public void UploadSidList(List<ListSidRequest> input, HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<ListSidRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        baseLocalResponse.setObjects(input);
        String UploadSidTopic = String.format(TopicConstant.LIST_SID_UPLOAD, getGatewayId());
        LinkRequest request  = new LinkRequest(UploadSidTopic,GsonConvert.getGson().toJson(baseLocalResponse));

        String UploadSidEventTag = UploadSidTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), UploadSidEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * Sends one auth result for the device whose MAC is given.
     */
    public void UploadDeviceAuth(String mac, String result, String message, String auth_code, HDLLinkCallBack callBack){
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<DeviceAuthRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        // The four values are copied in as given; none is checked for null or empty before
        // sending.
        DeviceAuthRequest deviceAuthRequest = new DeviceAuthRequest();
        deviceAuthRequest.setMac(mac);
        deviceAuthRequest.setResult(result);
        deviceAuthRequest.setMessage(message);
        deviceAuthRequest.setAuth_code(auth_code);
        List<DeviceAuthRequest> list = new ArrayList<>();
        list.add(deviceAuthRequest);
        baseLocalResponse.setObjects(list);
        String UploadDeviceAuthTopic = String.format(TopicConstant.DEIVCE_AUTH_RESULT_NOTIFY, getGatewayId());
        LinkRequest request  = new LinkRequest(UploadDeviceAuthTopic,GsonConvert.getGson().toJson(baseLocalResponse));

        String UploadDeviceAuthEventTag = UploadDeviceAuthTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), UploadDeviceAuthEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * There is no gateway-id or IP pre-check here, unlike the request methods above. With no IP
     * stored, getTcp throws inside sendMsg and the callback gets HDL_SEND_ERROR.
     */
    public void tcpLogin(String clientType,String version,HDLLinkCallBack callBack){
        String msgId = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<LoginRequest> localResponse = new BaseLocalResponse();
        localResponse.setId(msgId);
        localResponse.setTime_stamp(time_stamp);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setVersion(version);
        loginRequest.setClientType(clientType);
        // objects holds a single LoginRequest, not a list as in the other requests.
        localResponse.setObjects(loginRequest);
        String loginTopic = String.format(TopicConstant.GATEWAY_LOGIN,HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest request  = new LinkRequest(loginTopic,GsonConvert.getGson().toJson(localResponse));
        String loginTcpEventTag = loginTopic + "_reply";

        try {
            sendMsg(request.getSendBytes(), loginTcpEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                    // Only logged: the callback's success comes from the reply listener in
                    // sendMsg, not from the write.
                    LogUtils.i("tcpLogin onSucceed");
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    //删除设备
    public void deleteNetwork(String oid,boolean isForce,HDLLinkCallBack callBack){
        // An empty oid fails at once with HDL_DATA_NULL_ERROR; the gateway id and IP are not
        // checked before sending.
        if(TextUtils.isEmpty(oid)){
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }
        String msgId = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<ListOidRequest>> localResponse = new BaseLocalResponse();
        localResponse.setId(msgId);
        localResponse.setTime_stamp(time_stamp);
        ListOidRequest oidRequest= new  ListOidRequest();
        oidRequest.setOid(oid);
        List<ListOidRequest> list = new ArrayList<>();
        list.add(oidRequest);
        localResponse.setObjects(list);
        // The topic is formatted with the gateway id read straight from config, the same value
        // getGatewayId returns.
        String deleteRequestTopic = String.format(TopicConstant.DELETE_REQUEST,HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest request  = new LinkRequest(deleteRequestTopic,GsonConvert.getGson().toJson(localResponse));
        String deleteNetworkEventTag = deleteRequestTopic + "_reply";

        try {

            // No reply handler: the secret is cleared once the request is sent, so the gateway's
            // encrypted reply can't be read, and the send result alone is reported.
            sendMsg(request.getSendBytes(), deleteNetworkEventTag, null,new SendListener() {
                @Override
                public void onSucceed() {
                    //本地清除
                    HDLLinkConfig.getInstance().clearConfig();
                    // Local config is cleared even when there is no callback, because the clear
                    // comes first.
                    if(callBack == null){
                        return;
                    }
                    // An exception from the success callback turns into HDL_DATA_ERROR on the same
                    // callback.
                    try {
                        callBack.onSuccess("退网成功");
                    } catch (Exception e) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                    }
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
        // Forced removal clears local config right after the request is queued, so local state is
        // gone even if the send fails. Success clears it again.
        if (isForce) {
            //本地先清除
            HDLLinkConfig.getInstance().clearConfig();
        }
    }

    /**
     * Answers a gateway delete notification with code "0" for the oid. Once the write succeeds,
     * local config is cleared and "退网成功" is reported; no isForce path exists here.
     */
    public void deleteNetwork(String oid,HDLLinkCallBack callBack){
        if(TextUtils.isEmpty(oid)){
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }
        String msgId = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalCodeResponse<List<ListOidRequest>> localResponse = new BaseLocalCodeResponse();
        localResponse.setId(msgId);
        localResponse.setTime_stamp(time_stamp);
        // Code "0" is sent as a string inside the envelope, along with the usual id and timestamp.
        localResponse.setCode("0");
        ListOidRequest oidRequest= new  ListOidRequest();
        oidRequest.setOid(oid);
        List<ListOidRequest> list = new ArrayList<>();
        list.add(oidRequest);
        localResponse.setObjects(list);
        String deleteNotifyReplyTopic = String.format(TopicConstant.DELETE_NOTIFY_REPLY,HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest request  = new LinkRequest(deleteNotifyReplyTopic,GsonConvert.getGson().toJson(localResponse));
        try {
            // The event tag is the reply topic itself and no callback is passed, so the caller
            // hears only the write result through the SendListener.
            sendMsg(request.getSendBytes(), deleteNotifyReplyTopic,null,new SendListener() {
                @Override
                public void onSucceed() {
                    //本地先清除
                    HDLLinkConfig.getInstance().clearConfig();
                    if(callBack == null){
                        return;
                    }
                    try {
                        callBack.onSuccess("退网成功");
                    } catch (Exception e) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                    }
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * Generic send for any topic and body. The listener waits on msgTag plus "_reply". When msgTag
     * is itself a reply, the callback is dropped, so the listener and timer still run but report
     * nothing.
     */
    public void tcpSendMsg(String msgTag,String msg,HDLLinkCallBack callBack){
        try {
            LinkRequest request  = new LinkRequest(msgTag,msg);
            String eventTag = msgTag;
            //回复类消息不等待回调
            if(msgTag != null) {
                if (msgTag.endsWith("_reply")) {
                    callBack = null;
                }
            }
            // String concatenation turns a null msgTag into the tag "null_reply".
            eventTag = eventTag + "_reply";
            // A separate final copy is needed because callBack is reassigned above, and the
            // anonymous class may only capture effectively final locals.
            HDLLinkCallBack finalCallBack = callBack;
            sendMsg(request.getSendBytes(), eventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }
                @Override
                public void onError() {
                    if(finalCallBack != null) {
                        finalCallBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        }catch (Exception e){
            if(callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * Fire-and-forget send: no listener and no timer. Empty arguments and any failure, including
     * getTcp's no-IP exception, are only logged.
     */
    public void tcpSendMsg(String msgTag,String msg){
        try {
            if (TextUtils.isEmpty(msgTag) || TextUtils.isEmpty(msg)) {
                LogUtils.e("tcpSendMsg","参数不能为空");
                return;
            }
            LinkRequest request  = new LinkRequest(msgTag,msg);
            getTcp().sendMsg(request.getSendBytes());
        }catch (Exception e){
            LogUtils.e("tcpSendMsg","发送失败 :"+e.getMessage());
        }
    }

    /**
     * Central send path. A non-null eventTag arms a one-shot reply wait, made of a listener under
     * that tag and a single-thread timer; a null tag skips both and only writes. sendListener
     * reports only the socket write, while callBack reports the reply or the timeout.
     */
    public void sendMsg(byte[] data, String eventTag,HDLLinkCallBack callBack, SendListener sendListener){
        try {
            if (eventTag != null) {
                // sendCount starts at 0 and the resend branch needs it below 0, so the first timer
                // tick takes the timeout branch. With the 1000 ms initial delay, a reply must
                // therefore arrive within about one second.
                AtomicInteger sendCount = new AtomicInteger(0);
                // A new pool is made on each call; whichever of reply or timeout comes first shuts
                // it down.
                ScheduledExecutorService threadPool = ThreadToolUtils.getInstance().newScheduledThreadPool(1);
                EventListener eventListener = new EventListener() {
                    @Override
                    public void onMessage(Object msg) {
                        // Only LinkResponse objects count; anything else posted under the tag is
                        // ignored and the wait goes on. The response's toString goes to callBack
                        // on the dispatcher's calling thread, not posted to the UI thread.
                        if (msg instanceof LinkResponse){
                            LogUtils.i("sendMsg onSuccess");
                            // The timer is stopped before reporting, so the pending timeout does
                            // not also fire after a success.
                            threadPool.shutdownNow();
                            LogUtils.i("sendMsg eventListener remove");
                            EventDispatcher.getInstance().remove(eventTag, this);
                            if(callBack != null) {
                                callBack.onSuccess(msg.toString());
                            }
                        }
                    }
                };
                // The first run comes after 1000 ms, then every 500 ms until the pool is shut
                // down.
                threadPool.scheduleWithFixedDelay(new Runnable(){
                    @Override
                    public void run(){
                        if (sendCount.get() < 0) {
                            sendCount.set(sendCount.get() + 1);
                            getTcp().sendMsg(data);
                        }else{
                            // Timeout: the timer is stopped, the listener is removed so a late
                            // reply is ignored, and HDL_SEND_ERROR is posted to the UI thread.
                            threadPool.shutdownNow();
                            LogUtils.e("sendMsg eventListener remove");
                            EventDispatcher.getInstance().remove(eventTag, eventListener);
                            ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(callBack != null) {
                                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                                    }
                                }
                            });
                        }
                    }
                }, 1000,500,TimeUnit.MILLISECONDS);
                // Registered before the write below, so even a fast reply finds a listener in
                // place.
                EventDispatcher.getInstance().register(eventTag, eventListener);
            }
            // The write result is forwarded only to sendListener; with a null sendListener the
            // write result goes unreported.
            getTcp().sendMsg(data,new SendListener() {
                @Override
                public void onSucceed() {
                    if(sendListener != null) {
                        sendListener.onSucceed();
                    }
                }
                @Override
                public void onError() {
                    if(sendListener != null) {
                        sendListener.onError();
                    }
                }
            });
        }catch (Exception e) {
            // Any failure here, such as getTcp's no-IP exception, is posted to the UI thread as
            // HDL_SEND_ERROR for callBack.
            e.printStackTrace();
            ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        }
    }

    //远程编辑回复
    public void gatewayRemoteEditReply(String mac_Oid_GatewayId,String msgId,HDLLinkCallBack callBack){
        if(TextUtils.isEmpty(mac_Oid_GatewayId)){
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalCodeResponse<List<String>> localResponse = new BaseLocalCodeResponse();
        // msgId is taken from the caller rather than generated, so the acknowledgement carries the
        // id of the request it answers.
        localResponse.setId(msgId);
        localResponse.setTime_stamp(time_stamp);
        localResponse.setCode("0");
        String remoteEditReplyTopic = String.format(TopicConstant.GATEWAY_EDIT_REMOTE_REPLY,mac_Oid_GatewayId);
        LinkRequest request  = new LinkRequest(remoteEditReplyTopic,GsonConvert.getGson().toJson(localResponse));
        try {
            // The listener waits on the same topic that is sent, where no reply comes: no reply
            // handler, so the send result alone is reported. The config stays.
            sendMsg(request.getSendBytes(), remoteEditReplyTopic,null,new SendListener() {
                @Override
                public void onSucceed() {
                    if(callBack == null){
                        return;
                    }
                    try {
                        callBack.onSuccess("回复成功");
                    } catch (Exception e) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                    }
                }
                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * Same flow as getSceneList on the room-list topic, with a reply tag of topic plus "_reply".
     */
    public void getRoomList(HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("id", IdUtils.getUUId());
        requestBody.addProperty("time_stamp", time_stamp);
        String getRoomListTopic = String.format(TopicConstant.ROOM_LIST_GET, getGatewayId());
        LinkRequest request = new LinkRequest(getRoomListTopic, requestBody.toString());

        String getRoomListEventTag = getRoomListTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), getRoomListEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
            }
        }
    }

    /**
     * The uid list is sent directly as the objects array, with no per-item wrapping as in
     * propertyRead; a failed write reports HDL_GET_FUNCTION_LIST_ERROR.
     */
    public void getRoomBindList(List<String> uid, HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<String>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);
        baseLocalResponse.setObjects(uid);
        String getRoomBindListTopic = String.format(TopicConstant.ROOM_BIND_LIST_GET, getGatewayId());
        LinkRequest request = new LinkRequest(getRoomBindListTopic, GsonConvert.getGson().toJson(baseLocalResponse));

        String getRoomBindListEventTag = getRoomBindListTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), getRoomBindListEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
            }
        }
    }

    /**
     * Same flow as getRoomList on the logic-list topic; a missing gateway id or IP reports
     * HDL_UNAUTHORIZED_ERROR.
     */
    public void getLogicList(HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("id", IdUtils.getUUId());
        requestBody.addProperty("time_stamp", time_stamp);
        String getLogicListTopic = String.format(TopicConstant.LOGIC_LIST_GET, getGatewayId());
        LinkRequest request = new LinkRequest(getLogicListTopic, requestBody.toString());

        String getLogicListEventTag = getLogicListTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), getLogicListEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_GET_FUNCTION_LIST_ERROR));
            }
        }
    }

    /**
     * Sends a single-item list holding one LogicEnableRequest that pairs uid with the enable flag.
     * uid is not checked, and every failure reports HDL_SEND_ERROR.
     */
    public void editEnableLogic(String uid,boolean enable,HDLLinkCallBack callBack) {
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<LogicEnableRequest>> baseLocalResponse = new BaseLocalResponse();
        baseLocalResponse.setId(IdUtils.getUUId());
        baseLocalResponse.setTime_stamp(time_stamp);

        List<LogicEnableRequest> list = new ArrayList<>();
        list.add(new LogicEnableRequest(uid,enable));
        baseLocalResponse.setObjects(list);

        String editLogicEnableTopic = String.format(TopicConstant.EDIT_LOGIC_ENABLE, getGatewayId());
        LinkRequest request  = new LinkRequest(editLogicEnableTopic,GsonConvert.getGson().toJson(baseLocalResponse));

        String editLogicEnableEventTag = editLogicEnableTopic + "_reply";
        try {
            sendMsg(request.getSendBytes(), editLogicEnableEventTag, callBack, new SendListener() {
                @Override
                public void onSucceed() {
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }
}
