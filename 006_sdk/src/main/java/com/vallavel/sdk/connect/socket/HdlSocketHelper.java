/*
 * Sends a request over UDP again and again on a single-thread scheduler until a reply event
 * arrives on a topic or the attempt budget runs out. Each static entry point builds one helper per
 * request. The constructor registers a reply listener with the shared event dispatcher, and then
 * the periodic send task starts. The reply listener and the send task share the attempt counter,
 * the reply flag and the executor. A reply sets the flag, stops the executor and unregisters; if
 * the budget runs out with no reply, the task reports failure, which also stops the executor and
 * unregisters.
 */
package com.vallavel.sdk.connect.socket;

import android.text.TextUtils;

import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.ThreadToolUtils;
import com.vallavel.sdk.connect.bean.LinkRequest;
import com.vallavel.sdk.socket.SocketBoot;
import com.vallavel.sdk.socket.udp.UdpSocketBoot;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Socket辅助工具
 */
public class HdlSocketHelper {
    /**
     * Delay in milliseconds between attempts, and also the wait after the last attempt before
     * failure is reported.
     */
    private static final Long DEF_SEND_TIMEOUT = 1000L;
    private static final int DEF_MAX_RETRY = 4;
    private static final int DEF_SEND_ONE = 1;

    private final Long sendAwaitTime;//Send request interval time
    private final int maxRetry;//Number of times to send a message
    private SocketBoot boot;//Send message tools(TCP)
    private UdpSocketBoot udpSocketBoot;//Send message tools(UDP)
    private String ipAddress;//Target IP address(UDP)
    private int port;//Target port(UDP)
    private final LinkRequest linkRequest;//Request datas
    private final EventListener eventListener;
    private final AtomicInteger sendNumber;
    /**
     * Set to true by the reply listener; once it is set, the send task neither sends nor reports
     * failure.
     */
    private final AtomicBoolean isSend = new AtomicBoolean(false);
    private HdlSocketListener listener;
    private ScheduledExecutorService sendThread;
    private String observeTopic;

    private HdlSocketHelper(Long sendAwaitTime, int maxRetry,
                            UdpSocketBoot udpSocketBoot, String ipAddress, int port, LinkRequest linkRequest,
                            String observeTopic, final HdlSocketListener listener) {
        this.sendAwaitTime = sendAwaitTime;
        this.maxRetry = maxRetry;
        this.udpSocketBoot = udpSocketBoot;
        this.ipAddress = ipAddress;
        this.port = port;
        this.linkRequest = linkRequest;
        this.listener = listener;
        this.observeTopic = observeTopic;

        sendNumber = new AtomicInteger(0);
        eventListener = new EventListener() {
            @Override
            public void onMessage(Object msg) {
                // Set before the executor is stopped, so a run that still checks the flag sends
                // nothing more and reports no failure.
                isSend.set(true);
                if (listener != null) listener.onSucceed(msg);

                if (sendThread != null) sendThread.shutdownNow();
                removeListener();
            }
        };
        registerListener();

    }

    void registerListener() {
        // Without a listener or topic, as with sendUdpOne, nothing is registered, so the request
        // ends through the failure path with no one to notify.
        if (listener != null && !TextUtils.isEmpty(observeTopic))
            EventDispatcher.getInstance().register(observeTopic, eventListener);
    }

    void removeListener() {
        if (!TextUtils.isEmpty(observeTopic))
            EventDispatcher.getInstance().remove(observeTopic, eventListener);
    }


    /**
     * Send UDP repeatedly until a reply arrives on observeTopic or the retries are used up
     * @param udpSocketBoot
     * @param ipAddress
     * @param port
     * @param linkRequest
     * @param observeTopic reply topic; defaults to the request topic + "_reply" when empty
     * @param retry
     * @param listener
     */
    public static void sendUdp(UdpSocketBoot udpSocketBoot, String ipAddress, int port, LinkRequest linkRequest,
                               String observeTopic, int retry, final HdlSocketListener listener) {
        // For example, a request whose topic is "a/b" waits for replies on "a/b_reply".
        if (TextUtils.isEmpty(observeTopic)) observeTopic = linkRequest.getTopic() + "_reply";
        HdlSocketHelper socketHelper = new HdlSocketHelper(DEF_SEND_TIMEOUT, retry,
                udpSocketBoot, ipAddress, port, linkRequest, observeTopic, listener);
        socketHelper.send();
    }


    public static void sendUdp(UdpSocketBoot udpSocketBoot, String ipAddress, int port, LinkRequest linkRequest,
                               final HdlSocketListener listener) {
        sendUdp(udpSocketBoot, ipAddress, port, linkRequest, "", DEF_MAX_RETRY, listener);
    }

    public static void sendUdpOne(UdpSocketBoot udpSocketBoot, String ipAddress, int port, LinkRequest linkRequest) {
        HdlSocketHelper socketHelper = new HdlSocketHelper(DEF_SEND_TIMEOUT, DEF_SEND_ONE,
                udpSocketBoot, ipAddress, port, linkRequest, null, null);
        socketHelper.send();
    }


    private void send() {
        // The first run starts at once and later runs follow every sendAwaitTime ms. With the
        // defaults of 4 attempts and 1000 ms, datagrams go out at 0, 1000, 2000 and 3000 ms, and
        // the run at 4000 ms reports failure if no reply came.
        getSendThread().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (sendNumber.get() >= maxRetry) {
                    if (!isSend.get()) {
                        notifyFailure();
                    }
                    return;
                }
                try {
                    if (!isSend.get()) {
                        // The count rises before sending, so an attempt that throws below still
                        // uses up one retry.
                        sendNumber.set(sendNumber.get() + 1);
                        //TCP Send message
                        if (boot != null) boot.sendMsg(linkRequest.getSendBytes());

                        //UDP Send message
                        if (null != udpSocketBoot)
                            udpSocketBoot.sendMsg(ipAddress, port, linkRequest.getSendBytes());
                    }
                } catch (Exception e) {
                    LogUtils.e("发送数据失败:" + e.getMessage());
                }
            }
        }, 0, sendAwaitTime, TimeUnit.MILLISECONDS);
    }


    /**
     * Created lazily with one thread, so the attempts for one request run one after another.
     */
    private ScheduledExecutorService getSendThread() {
        if (sendThread == null) {
            sendThread = ThreadToolUtils.getInstance().newScheduledThreadPool(1);
        }
        return sendThread;
    }

    /**
     * Shutting the executor down stops further runs, and clearing the listener keeps onFailure
     * from firing again on this helper.
     */
    private void notifyFailure() {
        removeListener();
        try {
            if (sendThread != null) {
                sendThread.shutdownNow();
                sendThread = null;
            }
            if (listener != null) {
                listener.onFailure();
                listener = null;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Callback for one request: onSucceed gets the dispatched reply message, and onFailure comes
     * after the last attempt got no reply.
     */
    public interface HdlSocketListener {
        void onSucceed(Object msg);

        void onFailure();
    }


}
