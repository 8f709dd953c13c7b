/*
 * Keeps one TCP link to a gateway on port 8586, using the gateway IP stored in HDLLinkConfig, and
 * a loop that broadcasts this device's info through HDLAuthSocket so a reply can supply that IP.
 * getTcp builds the TcpClient lazily from cached options that hold a decoder/encoder pipeline,
 * installs a heartbeat, and rebuilds the client when the configured IP changes. Each request
 * method builds a JSON body with a fresh UUID and a millisecond timestamp, formats a topic with
 * the gateway id, and passes the bytes to sendMsg. sendMsg registers a one-shot EventDispatcher
 * listener on the reply topic and arms a timeout. Send results go to a SendListener and replies or
 * timeouts go to an HDLLinkCallBack.
 */
package com.vallavel.sdk.connect.socket;

import android.text.TextUtils;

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
 * Singleton: the private constructor and the eagerly created static instance make getInstance the
 * only way in, so tcpBoot, options and isBroadcast are shared by every caller and every thread
 * that uses this class.
 */
public class HDLSocket {
    /**
     * Fixed gateway TCP port, returned by getTcpPort and passed to TcpClient.init each time getTcp
     * builds a client.
     */
    private static final int TCP_PORT = 8586;
    /**
     * Current client. getTcp replaces it when it is null or when the IP held by the shared options
     * differs from the configured gateway IP; otherwise the same instance is handed out.
     */
    private SocketBoot tcpBoot;
    /**
     * Added once to the cached options by getTcpOptions. All three callbacks are empty, so
     * connection state changes cause no action in this class.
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

    private HDLSocket() {
    }

    /**
     * Set true by a broadcast reply that was handled to the end and false by a broadcast error.
     * The loop below does not read it; it decides from certification and TCP state instead.
     */
    public boolean isBroadcast = false;

    //广播设备本身信息
    public void broadcastRequest() {
        // Each call starts another thread running an endless loop with no stop flag, so calling
        // this twice runs two broadcasters side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The sleep comes first, so the first broadcast goes out about one second
                        // after start and each later round about one second after the previous
                        // send was handed off.
                        Thread.sleep(1 * 1000);
                        try {
                            // Broadcast only when certified and the gateway IP is empty or the TCP
                            // link is down; otherwise skip this round. isEmpty is checked first,
                            // so getTcp, which throws on an empty IP, is reached only when an IP
                            // exists. Example: certified, IP set and connected true gives false,
                            // so the loop continues without sending.
                            if (HDLLink.getInstance().checkIfCertified() &&
                                    (TextUtils.isEmpty(getTcpIp()) || !getTcp().connected)) {
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                            // 检查出错时仍继续广播
                        }
                        // Reached when the check passed or threw; the existing catch above lets a
                        // failed check fall through to a broadcast.
                        LogUtils.i("广播设备本身信息");
                        String time = String.valueOf(System.currentTimeMillis());
                        // Without device info there is nothing to send, so the round is skipped
                        // and the check repeats a second later.
                        if (null == HDLLinkConfig.getInstance().getDeviceInfoBean()) {
                            LogUtils.i("DeviceInfoBean为空，请设置当前对象");
                            continue;
                        }
                        // A fresh UUID for every round, so each broadcast is a separate message.
                        BroadcastRequest request = new BroadcastRequest(IdUtils.getUUId(),
                                time, HDLLinkConfig.getInstance().getDeviceInfoBean(),
                                "200");
                        // Sent through HDLAuthSocket.udpSendMsg on the BROADCAST topic. The
                        // callback runs whenever that socket reports a result, independent of this
                        // loop's one-second rhythm.
                        HDLAuthSocket.getInstance().udpSendMsg(TopicConstant.BROADCAST,
                                GsonConvert.getGson().toJson(request), true, new HDLLinkResponseCallBack() {
                                    @Override
                                    public void onSuccess(LinkResponse msg) {
                                        String data = msg.getData();
                                        // An empty data field skips the IP update but still falls
                                        // through to the success steps below.
                                        if (!TextUtils.isEmpty(data)) {
                                            DeviceInfoResponse response = GsonConvert.getGson().fromJson(data, new TypeToken<DeviceInfoResponse>() {
                                            }.getType());
                                            // A reply without objects or without an IP address
                                            // returns early, so isBroadcast is not set and getTcp
                                            // is not called for this reply.
                                            if (response == null || response.getObjects() == null
                                                    || response.getObjects().getIPAddress() == null) {
                                                return;
                                            }
                                            // Stores and persists the gateway IP. getTcpIp then
                                            // returns it at once, and the next getTcp sees an IP
                                            // that differs from the options and builds a new
                                            // client.
                                            HDLLinkConfig.getInstance().setIpAddress(response.getObjects().getIPAddress());
                                            LogUtils.i("---getIpAddress=" + HDLLinkConfig.getInstance().getIpAddress());
                                            HDLLinkConfig.getInstance().reSaveConfig();
                                        }
                                        isBroadcast = true;
                                        // Result discarded; called only to build or rebuild the
                                        // client for the current IP.
                                        getTcp();
                                        LogUtils.i("广播信息给主网关成功！");
                                    }

                                    @Override
                                    public void onError(HDLLinkException e) {
                                        // Only the flag is reset; the loop broadcasts again next
                                        // round if the conditions still hold.
                                        isBroadcast = false;
                                        LogUtils.i("广播信息给主网关失败！---onError=" + e.toString());
                                    }
                                });
                    } catch (Exception e) {
                        // Any other failure in the round is logged and the loop goes on. An
                        // InterruptedException from the sleep also lands here, so interrupting the
                        // thread does not end the loop.
                        LogUtils.e("广播设备本身信息失败，失败信息：" + e.getMessage());
                    }
                }
            }

        }).start();
    }

    /**
     * Created at class load, before any caller can reach getInstance.
     */
    private static final HDLSocket instance = new HDLSocket();

    public static HDLSocket getInstance() {
        return instance;
    }

    /**
     * Built once by getTcpOptions and reused for every client getTcp creates, so the pipeline and
     * the status listener are attached a single time.
     */
    SocketOptions options;

    private SocketOptions getTcpOptions() {

        // Returns the cached options, so the pipeline below is built at most once per process.
        if (null != options) {
            return options;
        }

        options = new SocketOptions();
        // Inbound and outbound codecs share one pipeline that is set as the options' message
        // handler.
        MessagePipeLine pipeLine = new MessagePipeLine();
        pipeLine.add(new LinkMessageDecoder());
        pipeLine.add(new LinkMessageEncoder());
        options.setHandleMessage(pipeLine);
        options.addConnectStatusListener(statusListener);
        return options;
    }

    public int getTcpPort() {
        return TCP_PORT;
    }

    /**
     * Read from HDLLinkConfig on every call, so an IP stored by the broadcast reply takes effect
     * immediately for guards and getTcp.
     */
    public String getTcpIp() {
        return HDLLinkConfig.getInstance().getIpAddress();
    }

    /**
     * Read fresh from config each call; the guarded request methods below treat an empty value as
     * not ready.
     */
    public String getGatewayId() {
        return HDLLinkConfig.getInstance().getGatewayId();
    }

    public SocketBoot getTcp() throws RuntimeException {
        // With no gateway IP known this throws a RuntimeException; callers catch it and report
        // their own error code, and sendMsg reports HDL_SEND_ERROR.
        if (TextUtils.isEmpty(getTcpIp())) {
            LogUtils.e("请搜索网关");
            throw new RuntimeException("请搜索网关");
        }
        // Rebuild when there is no client yet or the IP in the shared options differs from the
        // configured one, for example after a broadcast reply changed the gateway address.
        // Otherwise the existing client is returned.
        if (tcpBoot == null || !getTcpOptions().getIp().equals(getTcpIp())) {
            tcpBoot = TcpClient.init(
                    getTcpIp(),
                    getTcpPort(),
                    getTcpOptions());
            // A heartbeat is installed on each new client. It reads config on every beat, so
            // changes to device info apply without rebuilding the client.
            tcpBoot.SetHeartbeat(new IHeartbeat() {
                @Override
                public void heartbeat() {
                    // No device info or no OID means no heartbeat topic can be formed, so the beat
                    // is skipped and logged.
                    if (HDLLinkConfig.getInstance().getDeviceInfoBean() == null ||
                            HDLLinkConfig.getInstance().getDeviceInfoBean().getOID() == null) {
                        LogUtils.i("DeviceInfoBean为空，需要设置才能正常心跳");
                        return;
                    }
                    String time = String.valueOf(System.currentTimeMillis());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("id", IdUtils.getUUId());
                    jsonObject.addProperty("time_stamp", time);
                    // mac is added to the body only when a request bean is set.
                    if (HDLLinkConfig.getInstance().getRequestBean() != null) {
                        jsonObject.addProperty("mac", HDLLinkConfig.getInstance().getRequestBean().getMAC());
                    }
                    // The heartbeat topic is keyed by this device's OID, not by the gateway id
                    // used by the request methods.
                    String topic = String.format(TopicConstant.HEARTBEAT,
                            HDLLinkConfig.getInstance().getDeviceInfoBean().getOID());
                    LinkRequest message = new LinkRequest(topic, jsonObject.toString());
                    // Sent with no event tag and no callbacks, so no reply listener or timeout is
                    // armed. sendMsg calls getTcp again, which returns this same client while the
                    // IP is unchanged.
                    sendMsg(message.getSendBytes(), null, null, null);
                }
            });
        }
        return tcpBoot;
    }

    /**
     * 网关远程编辑回复
     *
     * @param mac_Oid_GatewayId 主题中使用的网关标识
     * @param msgId             消息id
     * @param callBack          回调
     */
    public void gatewayRemoteEditReply(String mac_Oid_GatewayId, String msgId, final HDLLinkCallBack callBack) {
        // An empty identifier fails at once with HDL_DATA_NULL_ERROR and nothing is sent.
        if (TextUtils.isEmpty(mac_Oid_GatewayId)) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalCodeResponse<List<String>> data = new BaseLocalCodeResponse<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        // The reply carries the caller's message id, a fixed code "0" and no objects.
        data.setCode("0");
        String topic = String.format(TopicConstant.GATEWAY_EDIT_REMOTE_REPLY, mac_Oid_GatewayId);
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        try {
            // No reply handler: this is itself a reply, so the send result alone is reported.
            sendMsg(message.getSendBytes(), topic, null, new SendListener() {
                @Override
                public void onSucceed() {
                    // Only the send result is reported here; a null callBack makes the reply
                    // fire-and-forget.
                    if (callBack == null) {
                        return;
                    }
                    // The config stays; an exception from callBack.onSuccess becomes
                    // HDL_DATA_ERROR.
                    try {
                        callBack.onSuccess("回复成功");
                    } catch (Exception e) {
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_ERROR));
                    }
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        // A socket-level send failure is reported as HDL_SEND_ERROR.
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
     * 删除网络请求
     *
     * @param oid      所属设备oid
     * @param isForce  是否强制退网
     * @param callBack 回调
     */
    public void deleteNetwork(String oid, boolean isForce, final HDLLinkCallBack callBack) {
        // An empty oid fails with HDL_DATA_NULL_ERROR before anything is sent or cleared, even
        // when isForce is true.
        if (TextUtils.isEmpty(oid)) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }

        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<ListOidRequest>> data = new BaseLocalResponse<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        // The body's objects is a one-element list holding the target oid.
        ListOidRequest request = new ListOidRequest();
        request.setOid(oid);
        List<ListOidRequest> list = new ArrayList<>();
        list.add(request);
        data.setObjects(list);
        // The gateway id is read here, before any clearConfig below can wipe it, so the topic and
        // bytes already hold it.
        String topic = String.format(TopicConstant.DELETE_REQUEST,
                HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        // The reply topic is the request topic with "_reply" appended, for example T becomes
        // T_reply. It serves only as the event tag.
        String replyTopic = topic + "_reply";

        try {
            // No reply handler: the secret is cleared once the request is sent, so the gateway's
            // encrypted reply can't be read, and the send result alone is reported.
            sendMsg(message.getSendBytes(), replyTopic, null, new SendListener() {
                @Override
                public void onSucceed() {
                    // The config is cleared before the callback runs, so the caller already sees
                    // the removed state inside onSuccess.
                    HDLLinkConfig.getInstance().clearConfig();
                    if (callBack == null) {
                        return;
                    }
                    // An exception from callBack.onSuccess becomes HDL_DATA_ERROR.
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
        //强制移除网关 直接删除当前网关配置相关
        if (isForce) {
            // Cleared right after the request is queued, so local state is gone even if the send
            // fails. A successful send clears it again.
            HDLLinkConfig.getInstance().clearConfig();
        }
    }

    /**
     * 退网
     *
     * @param oid      该设备oid
     * @param callBack 回调
     */
    public void deleteNetwork(String oid, final HDLLinkCallBack callBack) {
        // Overload without a force flag: the config is cleared only after a successful send, never
        // on failure or on an empty oid.
        if (TextUtils.isEmpty(oid)) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_DATA_NULL_ERROR));
            }
            return;
        }
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        // Unlike the isForce overload, this body carries code "0" and goes to the
        // DELETE_NOTIFY_REPLY topic. That topic is also used unchanged as the event tag.
        BaseLocalCodeResponse<List<ListOidRequest>> data = new BaseLocalCodeResponse<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        data.setCode("0");
        ListOidRequest request = new ListOidRequest();
        request.setOid(oid);
        List<ListOidRequest> list = new ArrayList<>();
        list.add(request);
        data.setObjects(list);
        String topic = String.format(TopicConstant.DELETE_NOTIFY_REPLY,
                HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        try {
            sendMsg(message.getSendBytes(), topic, null, new SendListener() {
                @Override
                public void onSucceed() {
                    // Same order as the other overload: config cleared first, then the caller's
                    // success callback.
                    HDLLinkConfig.getInstance().clearConfig();
                    if (callBack == null) {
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
     * 发送TCP请求
     *
     * @param topic    请求主题
     * @param bodyStr  请求BODY
     * @param callBack 回调
     */
    public void tcpSendMsg(String topic, String bodyStr, HDLLinkCallBack callBack) {
        try {
            // Built first, so a failure in LinkRequest lands in the catch below while callBack
            // still holds the caller's value.
            LinkRequest message = new LinkRequest(topic, bodyStr);
            // 回复类主题不需要回调
            if (topic != null && topic.endsWith("_reply")) {
                callBack = null;
            }
            // The suffix is added even to reply topics and to a null topic. For example "x_reply"
            // registers on "x_reply_reply" with a null callback, and null becomes "null_reply".
            String replyTopic = topic + "_reply";
            // An effectively final copy is needed because callBack is reassigned above, and the
            // anonymous SendListener can capture only final locals.
            HDLLinkCallBack finalCallBack = callBack;
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
                @Override
                public void onSucceed() {

                }

                @Override
                public void onError() {
                    if (finalCallBack != null) {
                        finalCallBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        } catch (Exception e) {
            // Uses callBack, which is already null for reply topics, so failures on those topics
            // are silent.
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
        }
    }

    /**
     * Fire-and-forget variant with no reply listener, no timeout and no callback. An empty topic
     * or body is only logged and nothing is sent.
     */
    public void tcpSendMsg(String topic, String bodyStr) {
        try {
            if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(bodyStr)) {
                LogUtils.e("tcpSendMsg", "参数不能为空");
                return;
            }
            LinkRequest message = new LinkRequest(topic, bodyStr);
            // getTcp throws when no IP is known; that and any send exception are only logged.
            getTcp().sendMsg(message.getSendBytes());
        } catch (Exception e) {
            LogUtils.e("tcpSendMsg", "发送失败 :"+e.getMessage());
        }
    }



    /**
     * 发送消息
     *
     * @param data         消息bytes
     * @param eventTag     注册EventDispatcher Tag CMD
     * @param callBack     HDLLinkResponse 回调
     * @param sendListener tcp 发送回调
     */
    public void sendMsg(byte[] data, String eventTag, HDLLinkCallBack callBack, SendListener sendListener) {
        // With a null eventTag only the raw send happens. Otherwise a reply listener and a timeout
        // are set up before the send, so a reply that arrives right after the send still finds the
        // listener.
        try {
            if (eventTag != null) {
                // Counts resends made by the timeout task, starting at 0.
                AtomicInteger sendCount = new AtomicInteger(0);
                // A new single-thread scheduler for each tagged send. It is shut down on a
                // matching reply or on timeout.
                ScheduledExecutorService threadPool = ThreadToolUtils.getInstance().newScheduledThreadPool(1);
                EventListener eventListener = new EventListener() {
                    @Override
                    public void onMessage(final Object msg) {
                        // Messages of other types on this tag are ignored, and the listener stays
                        // registered.
                        if (msg instanceof LinkResponse) {
                            LogUtils.i("sendMsg onSuccess");
                            // Stopping the timer and unregistering first makes one reply end this
                            // request once; later messages on the tag no longer reach this
                            // listener.
                            threadPool.shutdownNow();
                            LogUtils.i("sendMsg eventListener remove");
                            EventDispatcher.getInstance().remove(eventTag, this);
                            if (callBack != null) {
                                // Success passes the response's toString on whatever thread
                                // dispatched the event. The timeout error, by contrast, is posted
                                // to the UI thread.
                                callBack.onSuccess(msg.toString());
                            }
                        }
                    }
                };
                // 超时未收到回复则移除监听并回调失败
                threadPool.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        // sendCount starts at 0, so this test is false on the first run. That run,
                        // about one second after the send, takes the timeout branch: it shuts down
                        // the scheduler, unregisters the listener and posts HDL_SEND_ERROR.
                        if (sendCount.get() < 0) {
                            sendCount.set(sendCount.get() + 1);
                            // Resend path: raises the count and writes the same bytes again with
                            // no SendListener.
                            getTcp().sendMsg(data);
                        } else {
                            threadPool.shutdownNow();
                            LogUtils.e("sendMsg eventListener remove");
                            EventDispatcher.getInstance().remove(eventTag, eventListener);
                            // The timeout error is posted to the UI thread through
                            // ThreadToolUtils.
                            ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                                    }
                                }
                            });
                        }
                    }
                }, 1000, 500, TimeUnit.MILLISECONDS);
                // Registered after the timeout is armed but before the bytes are written.
                EventDispatcher.getInstance().register(eventTag, eventListener);
            }

            // The send result is forwarded unchanged to sendListener. That path is separate from
            // callBack, which hears only the reply or the timeout.
            getTcp().sendMsg(data, new SendListener() {
                @Override
                public void onSucceed() {
                    if (sendListener != null) {
                        sendListener.onSucceed();
                    }
                }

                @Override
                public void onError() {
                    if (sendListener != null) {
                        sendListener.onError();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception, such as getTcp failing because no IP is known, is printed and
            // reported to callBack as HDL_SEND_ERROR on the UI thread; sendListener is not told.
            e.printStackTrace();
            ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        //切换到主线程回调
                        callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
                    }
                }
            });
        }
    }

    /**
     * 获取设备列表
     *
     * @param callBack 回调
     */
    public void getDeviceList(final HDLLinkCallBack callBack) {
        // Read requests need both a gateway id and an IP and report HDL_UNAUTHORIZED_ERROR
        // otherwise. The control and upload methods below report HDL_SEND_ERROR for the same
        // condition.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        // The body is only an id and a millisecond timestamp; the topic alone says what is asked.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", IdUtils.getUUId());
        jsonObject.addProperty("time_stamp", time);
        String topic = String.format(TopicConstant.GET_DEVICE_LIST, getGatewayId());
        LinkRequest message = new LinkRequest(topic, jsonObject.toString());
        // This reply topic comes from its own constant rather than from a "_reply" suffix.
        String replyTopic = String.format(TopicConstant.GET_DEVICE_LIST_REPLY, getGatewayId());
        try {
            // callBack receives the reply text on success. The empty onSucceed means a send that
            // worked is not reported by itself.
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
                @Override
                public void onSucceed() {

                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        // Send failures use the list-specific code, while a missing reply still
                        // ends as HDL_SEND_ERROR from sendMsg's timeout.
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
     * 获取功能列表
     *
     * @param callBack 回调
     */
    public void getFunctionList(final HDLLinkCallBack callBack) {
        // Same guard and flow as getDeviceList, with the function-list topics and error code.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", IdUtils.getUUId());
        jsonObject.addProperty("time_stamp", time);
        String topic = String.format(TopicConstant.GET_FUNCTION_LIST, getGatewayId());
        LinkRequest message = new LinkRequest(topic, jsonObject.toString());
        String replyTopic = String.format(TopicConstant.GET_FUNCTION_LIST_REPLY, getGatewayId());
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 获取功能属性列表
     *
     * @param sids     功能sid列表
     * @param callBack 回调
     */
    public void getFunctionAttribute(final List<String> sids, final HDLLinkCallBack callBack) {
        // Same guard as the other read requests: a missing gateway id or IP gives
        // HDL_UNAUTHORIZED_ERROR.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<FunctionAttributeRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        List<FunctionAttributeRequest> list = new ArrayList<>();
        // One FunctionAttributeRequest per sid, in the given order. An empty list sends a request
        // with no entries.
        for (String sid : sids) {
            list.add(new FunctionAttributeRequest(sid));
        }
        data.setObjects(list);
        String topic = String.format(TopicConstant.GET_FUNCTION_ATTRIBUTE, getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        // Reply topic from its own constant, formatted with the same gateway id.
        String replyTopic = String.format(TopicConstant.GET_FUNCTION_ATTRIBUTE_REPLY, getGatewayId());
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 发送控制
     *
     * @param request  请求(包含属性sid、属性值pv)
     * @param callBack 回调
     */
    public void propertyDown(final List<DeviceControlRequest> request, final HDLLinkCallBack callBack) {
        // Control requests report HDL_SEND_ERROR when the gateway id or IP is missing.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<DeviceControlRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        // The caller's list goes into the body as given, with no copy or per-item check.
        data.setObjects(request);
        String topic = String.format(TopicConstant.PROPERTY_DOWN, getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonConvert.getGson().toJson(data));
        String replyTopic = String.format(TopicConstant.PROPERTY_DOWN_REPLY, getGatewayId());
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 查询属性初始值请求
     *
     * @param sids     请求属性Sid列表
     * @param callBack 回调
     */
    public void propertyRead(final List<String> sids, final HDLLinkCallBack callBack) {
        // The guard reports HDL_SEND_ERROR here, as for control, not HDL_UNAUTHORIZED_ERROR.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<PropertyReadRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        List<PropertyReadRequest> list = new ArrayList<>();
        // Each sid becomes one PropertyReadRequest, in order.
        for (String sid : sids) {
            list.add(new PropertyReadRequest(sid));
        }
        data.setObjects(list);
        String topic = String.format(TopicConstant.PROPERTY_READ, getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        String replyTopic = String.format(TopicConstant.PROPERTY_READ_REPLY, getGatewayId());
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * TCP登录
     *
     * @param clientType 客户端类型
     * @param version    版本
     * @param callBack   回调
     */
    public void tcpLogin(String clientType, String version, final HDLLinkCallBack callBack) {
        // No gateway-id or IP check here, unlike the other requests. A missing IP shows up as
        // HDL_SEND_ERROR from sendMsg's catch, on the UI thread.
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<LoginRequest> data = new BaseLocalResponse<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        // The body's objects is a single LoginRequest, not a list.
        LoginRequest request = new LoginRequest();
        request.setVersion(version);
        request.setClientType(clientType);
        data.setObjects(request);
        String topic = String.format(TopicConstant.GATEWAY_LOGIN, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonConvert.getGson().toJson(data));
        // The reply topic is the login topic with "_reply" appended.
        String replyTopic = topic + "_reply";
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack,
                    new SendListener() {
                        @Override
                        public void onSucceed() {
                            // A send that worked is only logged; the caller learns the login
                            // result from the reply or the timeout.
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

    /**
     * 查询所有场景
     *
     * @param callBack 回调
     */
    public void getSceneList(final HDLLinkCallBack callBack) {
        // The scene and upload methods from here on form their reply topic by appending "_reply"
        // to the request topic.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", IdUtils.getUUId());
        jsonObject.addProperty("time_stamp", time);
        String topic = String.format(TopicConstant.SCENE_LIST_GET, getGatewayId());
        LinkRequest message = new LinkRequest(topic, jsonObject.toString());
        String replyTopic = topic + "_reply";
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
                @Override
                public void onSucceed() {

                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        // Send failures reuse HDL_GET_FUNCTION_LIST_ERROR.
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
     * 获取场景内容
     *
     * @param sids     场景sid请求列表
     * @param callBack 回调
     */
    public void getScene(final List<String> sids, final HDLLinkCallBack callBack) {
        // Same guard as getSceneList: a missing gateway id or IP gives HDL_UNAUTHORIZED_ERROR.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_UNAUTHORIZED_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        // Scene sids are wrapped in PropertyReadRequest, the same item type propertyRead uses.
        BaseLocalResponse<List<PropertyReadRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        List<PropertyReadRequest> list = new ArrayList<>();
        for (String sid : sids) {
            list.add(new PropertyReadRequest(sid));
        }
        data.setObjects(list);
        String topic = String.format(TopicConstant.SCENE_GET, getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        String replyTopic = topic + "_reply";
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 控制场景
     *
     * @param sids     场景sid列表
     * @param callBack 回调
     */
    public void controlScene(final List<String> sids, final HDLLinkCallBack callBack) {
        // The control guard reports HDL_SEND_ERROR rather than HDL_UNAUTHORIZED_ERROR.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<PropertyReadRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        List<PropertyReadRequest> list = new ArrayList<>();
        // Same PropertyReadRequest wrapping as getScene; only the topic differs.
        for (String sid : sids) {
            list.add(new PropertyReadRequest(sid));
        }
        data.setObjects(list);
        String topic = String.format(TopicConstant.SCENE_CONTROL, getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        String replyTopic = topic + "_reply";
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 上传设备
     *
     * @param request  请求
     * @param callBack 回调
     */
    public void UploadOidList(ListUploadRequest request, final HDLLinkCallBack callBack) {
        // A missing gateway id or IP gives HDL_SEND_ERROR with nothing sent.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<ListUploadRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        // The single request is sent as a one-element list.
        List<ListUploadRequest> list = new ArrayList<>();
        list.add(request);
        data.setObjects(list);
        String topic = String.format(TopicConstant.LIST_UPLOAD, getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        String replyTopic = topic + "_reply";
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 添加子设备扫描结果 上传
     *
     * @param requestList 请求
     * @param callBack    回调
     */
    public void UploadSidList(List<ListSidRequest> requestList, final HDLLinkCallBack callBack) {
        // Same guard as the other uploads: HDL_SEND_ERROR when the gateway id or IP is missing.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<ListSidRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);
        // The caller's list is sent as given, with no copy or per-item wrapping.
        data.setObjects(requestList);
        String topic = String.format(TopicConstant.LIST_SID_UPLOAD, getGatewayId());
        LinkRequest message = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        String replyTopic = topic + "_reply";
        try {
            sendMsg(message.getSendBytes(), replyTopic, callBack, new SendListener() {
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
     * 认证结果上报
     *
     * @param callBack  回调
     */
    public void UploadDeviceAuth(String mac, String result, String message, String auth_code, final HDLLinkCallBack callBack) {
        // A missing gateway id or IP gives HDL_SEND_ERROR before any body is built.
        if (TextUtils.isEmpty(getGatewayId()) || TextUtils.isEmpty(getTcpIp())) {
            if (callBack != null) {
                callBack.onError(HDLLinkException.getErrorWithCode(HDLLinkCode.HDL_SEND_ERROR));
            }
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        BaseLocalResponse<List<DeviceAuthRequest>> data = new BaseLocalResponse<>();
        data.setId(IdUtils.getUUId());
        data.setTime_stamp(time);

        // Exactly one auth result per call, built from the four string arguments.
        DeviceAuthRequest deviceAuthRequest = new DeviceAuthRequest();
        deviceAuthRequest.setMac(mac);
        deviceAuthRequest.setResult(result);
        deviceAuthRequest.setMessage(message);
        deviceAuthRequest.setAuth_code(auth_code);
        List<DeviceAuthRequest> list = new ArrayList<>();
        list.add(deviceAuthRequest);
        data.setObjects(list);

        String topic = String.format(TopicConstant.DEIVCE_AUTH_RESULT_NOTIFY, getGatewayId());
        // Named linkRequest because the parameter message already uses that name.
        LinkRequest linkRequest = new LinkRequest(topic,
                GsonConvert.getGson().toJson(data));
        // The reply topic is the notify topic with "_reply" appended, used as the event tag for
        // callBack.
        String replyTopic = topic + "_reply";
        try {
            sendMsg(linkRequest.getSendBytes(), replyTopic, callBack, new SendListener() {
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
