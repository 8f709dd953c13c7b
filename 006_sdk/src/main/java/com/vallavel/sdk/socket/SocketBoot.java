/*
 * Drives one IClient with four single-thread loops that the constructor starts. The connect loop
 * reconnects every 3 s while `connected` is false and HDLSocket.getInstance().isBroadcast is true.
 * The receive loop calls client.onHandleResponse while connected, the send loop drains a queue of
 * SocketRequest objects, and the heartbeat loop watches a shared timestamp. All four share the
 * public `connected` flag: connect sets it true, and any send or receive exception sets it false
 * and clears isBroadcast. Callers only enqueue through sendMsg, and the send loop later writes the
 * request and calls the SendListener registered for its action.
 */
package com.vallavel.sdk.socket;

import android.text.TextUtils;

import com.vallavel.sdk.common.HDLSdk;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.ThreadToolUtils;
import com.vallavel.sdk.connect.socket.HDLSocket;
import com.vallavel.sdk.socket.annotation.ConnectStatus;
import com.vallavel.sdk.socket.client.IClient;
import com.vallavel.sdk.socket.client.IHeartbeat;
import com.vallavel.sdk.socket.listener.SendListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;

public class SocketBoot {
    private ExecutorService sendThread;
    private ExecutorService receiveThread;
    private ExecutorService connectThread;
    private ExecutorService heartbeatThread;
    private final IClient client;
    private IHeartbeat iHeartbeat;

    /**
     * The heartbeat can be set at any time; the heartbeat loop reads the field on each tick and
     * skips the call while it is null.
     */
    public void SetHeartbeat(IHeartbeat iHeartbeat) {
        this.iHeartbeat = iHeartbeat;
    }

    public IClient getClient() {
        return client;
    }

    /**
     * Unbounded queue that sendMsg fills and only the send loop drains; requests wait here while
     * disconnected.
     */
    private final BlockingQueue<SocketRequest> mMessageQueue = new LinkedBlockingDeque<>();
    /**
     * Holds one listener per request action; a later sendMsg with the same action replaces the
     * earlier listener, and entries stay after their callback fires.
     */
    private final ConcurrentMap<String, SendListener> sendMap = new ConcurrentHashMap<>();
    /**
     * Time of the last normal return from the receive call, used by the heartbeat loop; it is
     * static, so every SocketBoot shares one value.
     */
    private static long time = System.currentTimeMillis();
    /**
     * Gates the send, receive and heartbeat loops; only connect sets it true, and send or receive
     * failures set it false.
     */
    public boolean connected = false;

    /**
     * The loops start here, before a caller can set a heartbeat, and idle until connected becomes
     * true.
     */
    public SocketBoot(IClient mClient) {
        this.client = mClient;
        initConnectThread();
        initReceiveThread();
        initSendThread();
        initHeartbeat();
    }

    /**
     * socket 连接.
     */
    private synchronized void connect() {
        try {
            LogUtils.i("TCP连接");
            client.onConnectStatus(ConnectStatus.CONNECTING);
            // Waits 1 s after reporting CONNECTING; with the 3 s sleep in the connect loop, failed
            // attempts repeat every 4 s or more.
            Thread.sleep(1000);
            client.connect();
            // Set before the login call, so the other loops start even if tcpLogin throws, and in
            // that case CONNECTED is not reported.
            connected = true;
            HDLSocket.getInstance().tcpLogin("third_party", HDLSdk.getInstance().getVersion(), null);
            LogUtils.i("TCP连接成功");
            client.onConnectStatus(ConnectStatus.CONNECTED);
        } catch (Exception e) {
            // A failed connect leaves connected false, so the connect loop tries again on its next
            // pass.
            LogUtils.e("连接异常" + e.getMessage());
        }
    }

    /**
     * 执行发送动作.
     */
    private void initSendThread() {
        if (sendThread == null) {
            sendThread = ThreadToolUtils.getInstance().newFixedThreadPool(1);
            sendThread.execute(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Polls every 200 ms while disconnected, so queued requests stay in
                            // the queue instead of being taken and failed.
                            if (!connected) {
                                Thread.sleep(200);
                                continue;
                            }
                            SocketRequest socketRequest = mMessageQueue.take();
                            // Requests whose getTime() is more than 10000 ms old are dropped
                            // without any listener callback; for example, one stamped at t=0 and
                            // taken at t=12000 is discarded.
                            if (System.currentTimeMillis() - socketRequest.getTime() > 10000) {
                                continue;
                            }
                            String action = socketRequest.getAction();
                            try {
                                // A normal return counts as success even when the client skipped
                                // the write, as TcpClient.sendMsg does when it has no open stream.
                                client.sendMsg(socketRequest.getData());
                                if (!TextUtils.isEmpty(action)) {
                                    SendListener sendListener = sendMap.get(action);
                                    if (sendListener != null) {
                                        sendListener.onSucceed();
                                    }
                                }

                            } catch (Exception e) {
                                // A failed write marks the link down and clears isBroadcast; the
                                // failed request is not put back in the queue.
                                HDLSocket.getInstance().isBroadcast = false;
                                connected = false;
                                LogUtils.e("发送失败:" + e.getMessage());
                                if (!TextUtils.isEmpty(action)) {
                                    SendListener sendListener = sendMap.get(action);
                                    if (sendListener != null) {
                                        sendListener.onError();
                                    }
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }


    /**
     * 执行接收动作.
     */
    public void initReceiveThread() {
        // Because of this guard, a repeated public call does nothing once the loop exists.
        if (receiveThread == null) {
            receiveThread = ThreadToolUtils.getInstance().newFixedThreadPool(1);
            receiveThread.execute(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            if (connected) {
                                // TcpClient's implementation loops until a read fails, so with
                                // that client this call normally ends in an exception rather than
                                // a return.
                                client.onHandleResponse();
                                time = System.currentTimeMillis();
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e1) {
                                }
                            }

                        } catch (Exception e) {
                            // Any read failure, including a 25 s socket timeout in TcpClient,
                            // marks the link down the same way the send loop does.
                            HDLSocket.getInstance().isBroadcast = false;
                            connected = false;
                            LogUtils.e("接收数据线程异常" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void initConnectThread() {
        if (connectThread == null) {
            connectThread = ThreadToolUtils.getInstance().newFixedThreadPool(1);
            connectThread.execute(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Reconnects only when the link is down and isBroadcast is true;
                            // because send and receive failures clear isBroadcast, nothing
                            // reconnects here until it is set true again.
                            if (!connected && HDLSocket.getInstance().isBroadcast) {
                                reconect();
                            }
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            LogUtils.e("定时连接失败:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void initHeartbeat() {
        if (heartbeatThread == null) {
            heartbeatThread = ThreadToolUtils.getInstance().newFixedThreadPool(1);//单线程线程池
            heartbeatThread.execute(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Checked once per second. With time=0 and connected, the first tick
                            // past 10000 ms (say t=10001) resets time and calls heartbeat, giving
                            // about one heartbeat per 10 s when no receive call returns.
                            if (connected && System.currentTimeMillis() - time > 10 * 1000) {
                                time = System.currentTimeMillis();
                                if (iHeartbeat != null) {
                                    iHeartbeat.heartbeat();
                                }
                            }
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            LogUtils.e("定时心跳检测网关异常：" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 重连.
     */
    private void reconect() {
        // Closes the previous socket and reports DISCONNECT before each attempt, so each attempt
        // starts from a closed socket.
        disconnect();
        connect();
    }

    /**
     * 发送数据
     */
    public void sendMsg(byte[] msg) {
        sendMsg(msg, null);
    }

    /**
     * 发送数据
     */
    public void sendMsg(byte[] msg, SendListener listener) {
        try {
            SocketRequest request = new SocketRequest(msg);
            // A listener is kept only when the request has a non-empty action, because the send
            // loop looks listeners up by action.
            if (listener != null && !TextUtils.isEmpty(request.getAction())) {
                sendMap.put(request.getAction(), listener);
            }
            // put does not block on this unbounded deque; the write happens later on the send
            // thread, so returning here says nothing about delivery.
            mMessageQueue.put(request);
        } catch (Exception e) {
            LogUtils.e("发送数据失败：" + e.getMessage());
        }
    }

    /**
     * 暂停客户端连接的方法
     */
    private synchronized void disconnect() {
        // Errors are ignored, and DISCONNECT is reported only if client.disconnect returns
        // normally.
        try {
            client.disconnect();
            client.onConnectStatus(ConnectStatus.DISCONNECT);
        } catch (Exception ignored) {
        }
    }

}
