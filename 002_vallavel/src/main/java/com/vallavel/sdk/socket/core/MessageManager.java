/*
 * Runs each request on a single worker thread and retries it until it is sent or the resend count
 * runs out, reporting the outcome to a SendStateListener. start must be called first; before that,
 * or after stop, getSendThread returns null and send drops the request silently. sendMsg ignores
 * requests without a request id. The caller's SendRunnable does the actual write, and a
 * java.net.SocketException from it makes the worker close and reopen the socket before the next
 * attempt.
 */
package com.vallavel.sdk.socket.core;

import android.text.TextUtils;

import com.vallavel.sdk.socket.client.AbsSocket;
import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.listener.SendStateListener;
import com.vallavel.sdk.socket.utils.LogUtils;
import com.vallavel.sdk.socket.utils.RenameThreadFactory;

import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageManager {

    private final SocketFactory mSocket;

    private final int coreSize = Runtime.getRuntime().availableProcessors() + 1;

    public MessageManager(AbsSocket socket) {
        mSocket = socket;
    }

    private static final String TAG = "Send Message";

    private ThreadPoolExecutor mSendThread;

    /**
     * Gate for getSendThread. It is set by start and cleared by stop.
     */
    private final AtomicBoolean isRun = new AtomicBoolean(false);

    /**
     * 发送请求
     *
     * @param sendRunnable    发送runnable
     * @param socketRequest   请求
     * @param sendStateListener 发送回调
     * @param count           重发次数
     */
    private void send(final SendRunnable sendRunnable, final SocketRequest socketRequest, final SendStateListener sendStateListener, final AtomicInteger count) {
        try {
            //是否发送
            final AtomicBoolean isSend = new AtomicBoolean(false);
            //重发次数
            final int resendCount = mSocket.getOptions().getResendCount();
            //重发间隔
            final long resendInterval = mSocket.getOptions().getResendInterval();
            //请求id
            final String requestId = socketRequest.getRequestId();

            LogUtils.log(TAG, "==发送==" + requestId);
            // Taken once when the request is queued, so the logs show the socket as it was then.
            final String socketInfo = mSocket.getSocketInfo();
            ExecutorService thread = getSendThread();
            if (thread == null || thread.isShutdown()) return;
            thread.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Attempts are counted from 0 up to and including resendCount. With the
                        // default of 3, a request gets up to 4 attempts.
                        while (!Thread.interrupted() && (count.get() <= resendCount && !isSend.get())) {
                            LogUtils.log(TAG, "==发送线程==");
                            if (mSocket.isAlive()) {
                                try {
                                    socketRequest.getMessage();
                                    LogUtils.log(TAG, socketInfo, "==发送==>> " + socketRequest.getLogString());

                                    sendRunnable.send(socketRequest);
                                    isSend.set(true);
                                    // sendMsg filters out empty ids, so this check only matters if
                                    // send gets another caller.
                                    if (!TextUtils.isEmpty(requestId) && sendStateListener != null) {
                                        sendStateListener.onSucceed();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (e instanceof SocketException) {
                                        //可能出现了socket异常
                                        mSocket.closeAtOnce();
                                        mSocket.open();
                                    }
                                    if (!TextUtils.isEmpty(requestId) && sendStateListener != null) {
                                        // The listener may get one onError for each failed
                                        // attempt, plus the final timeout error.
                                        sendStateListener.onError(new com.vallavel.sdk.socket.exception.SocketException(e));
                                    }
                                } finally {
                                    count.set(count.get() + 1);
                                }
                            } else {
                                // Example: with the socket down on every try and the defaults, the
                                // loop opens and sleeps 1000 ms four times, then count is 4, which
                                // exceeds 3, and the timeout error follows. Failed sends on a live
                                // socket retry without any sleep.
                                count.set(count.get() + 1);
                                //连接断开
                                mSocket.open();
                                try {
                                    //多久发送一次
                                    Thread.sleep(resendInterval);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!isSend.get() && sendStateListener != null) {
                            sendStateListener.onError(new com.vallavel.sdk.socket.exception.SocketException("发送超时"));
                        }
                        LogUtils.log(TAG, "==发送线程关闭==");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LogUtils.log(TAG, "==发送完成==" + requestId);

                    }
                }
            });
        } catch (Exception e) {
            // Catches failures before the task is queued, such as missing options, and reports
            // them to the listener.
            e.printStackTrace();
            if (sendStateListener != null) {
                sendStateListener.onError(new com.vallavel.sdk.socket.exception.SocketException(e));
            }
        }
    }


    /**
     * 发送消息
     *
     * @param request       请求
     * @param sendStateListener 回调
     * @param sendRunnable  发送runnable
     */
    public void sendMsg(SocketRequest request, SendStateListener sendStateListener, SendRunnable sendRunnable) {
        final String requestId = request.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            final AtomicInteger count = new AtomicInteger(0);
            send(sendRunnable, request, sendStateListener, count);
        }
    }

    /**
     * Holds the write for one request. Any exception it throws counts as a failed attempt.
     */
    public static abstract class SendRunnable {

        protected abstract void send(final SocketRequest socketRequest) throws Exception;
    }

    public void stop() {
        isRun.set(false);
        try {
            // shutdown lets queued tasks run to the end, and the cleared reference and isRun flag
            // make later sends return early.
            if (mSendThread != null && !mSendThread.isShutdown()) mSendThread.shutdown();
            mSendThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        isRun.set(true);
    }

    /**
     * Synchronized so that concurrent callers share one executor instead of each creating one.
     */
    public synchronized ExecutorService getSendThread() {
        if (isRun.get()) {
            if (mSendThread == null || mSendThread.isShutdown()) {
                // One thread and at most 1024 waiting requests. When the queue is full, the oldest
                // waiting request is dropped without any listener callback. The idle thread exits
                // after 60 seconds.
                mSendThread = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1024),
                        new RenameThreadFactory() {

                            @Override
                            public String getName(int poolNumber, int threadNumber) {
                                // The thread is named after the socket's unique id plus "_send",
                                // with a fixed name as fallback.
                                return mSocket != null ? (mSocket.getSocketUnique() + "_send") : "HDL Send Message";
                            }
                        }
                        , new ThreadPoolExecutor.DiscardOldestPolicy());
                mSendThread.allowCoreThreadTimeOut(true);
            }
            return mSendThread;
        }
        return null;
    }

}
