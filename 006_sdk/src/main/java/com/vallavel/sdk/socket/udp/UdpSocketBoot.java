package com.vallavel.sdk.socket.udp;

import android.text.TextUtils;

import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.ThreadToolUtils;
import com.vallavel.sdk.socket.SocketRequest;
import com.vallavel.sdk.socket.client.IUdpClient;
import com.vallavel.sdk.socket.listener.SendListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps a UDP client with one receive thread and a map of pending listeners keyed by request
 * action.
 */
public class UdpSocketBoot {

    private final IUdpClient client;
    //重试
    private final AtomicBoolean isOpenRetry = new AtomicBoolean(false);
    //重试次数
    private final AtomicInteger resendCount = new AtomicInteger(0);
    //当前活动待响应的命令行为
    private final ConcurrentMap<String, SendListener> sendMap = new ConcurrentHashMap<>();

    //接收消息线程
    private ExecutorService receiveThread;

    public UdpSocketBoot(final IUdpClient client) {
        this.client = client;
    }

    //绑定IP
    public void bind() throws Exception {
        client.bind();
        initReceiveThread();
    }

    //接收消息线程
    private void initReceiveThread() {
        // Repeated bind calls start only one receive thread; close sets it back to null, so a
        // later bind starts a new one.
        if (null != receiveThread) {
            return;
        }
        final ExecutorService executor = ThreadToolUtils.getInstance().newFixedThreadPool(1);
        receiveThread = executor;
        Runnable receiveTask = new Runnable() {
            @Override
            public void run() {
                // Loops until close shuts this executor down; an exception from one receive is
                // logged and the loop continues instead of ending the thread.
                while (!executor.isShutdown()) {
                    try {
                        client.onHandleResponse();
                    } catch (Exception e) {
                        LogUtils.i("接收线程异常：" + e.getMessage());
                    }
                }
            }
        };
        receiveThread.execute(receiveTask);
    }

    /**
     * udp的发送方法
     *
     * @param targetIP          目标IP
     * @param targetPort        目标端口号
     * @param msg               命令的内容
     * @param listener     发送结果回调
     */
    public void sendMsg(String targetIP, int targetPort, byte[] msg, SendListener listener) {
        // Both short overloads reset the resend count; the three-argument one registers no
        // listener.
        sendMsg(targetIP, targetPort, msg, true, listener);
    }

    public void sendMsg(String targetIP, int targetPort, byte[] msg) {
        sendMsg(targetIP,targetPort,msg,true,null);
    }

    /**
     * udp的发送方法
     *
     * @param targetIP          目标IP
     * @param targetPort        目标端口号
     * @param msg               命令的内容
     * @param isRefreshRetry    是否初始化重发计数器
     * @param listener     发送结果回调
     */
    public void sendMsg(String targetIP, int targetPort, byte[] msg, boolean isRefreshRetry, SendListener listener) {
        // Passing false keeps the resend count from earlier calls; true resets it to zero.
        if (isRefreshRetry) {
            resendCount.set(0);
        }
        // Any failure here, including building the request, is logged and reported to listener.
        try {
            SocketRequest request = new SocketRequest(msg);
            // A listener is stored only when one is given and the request has a non-empty action;
            // a later send with the same action replaces it.
            if (listener != null && !TextUtils.isEmpty(request.getAction())) {
                sendMap.put(request.getAction(), listener);
            }
            LogUtils.i("发送目标IP和端口", targetIP + ":" + targetPort);
            client.sendMsg(targetIP,targetPort,msg);
        } catch (Exception e) {
            LogUtils.i("发送失败:" + e.getMessage());
            if (listener != null) listener.onError();
        }
    }

    /**
     * 停止UDP活动，关闭线程和Socket
     */
    public synchronized void close() {
        // Pending listeners are dropped before the thread and socket are stopped.
        isOpenRetry.set(false);
        sendMap.clear();
        if (receiveThread != null) {
            receiveThread.shutdown();
            receiveThread = null;
        }

        client.close();
    }
}
