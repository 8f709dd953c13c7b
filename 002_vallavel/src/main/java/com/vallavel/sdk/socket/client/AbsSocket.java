/*
 * Runs the connection lifecycle shared by socket clients: subclasses supply the open, close, send
 * and receive steps, and this class decides when and on which thread they run. Opening runs on a
 * one-thread pool that retries failed attempts up to the options' retry limit, then starts a
 * receive thread and notifies status listeners. Closing runs either on a new thread (close) or on
 * the caller's thread (closeAtOnce), and both stop the receive thread before calling doClose.
 * Sends go through the message manager, which reaches doSend only through SendMessageRunnable. The
 * atomic flags isOpening and isClosing are checked so that an open or close already under way is
 * not started again.
 */
package com.vallavel.sdk.socket.client;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.vallavel.sdk.socket.core.MessageManager;
import com.vallavel.sdk.socket.core.SocketRequest;
import com.vallavel.sdk.socket.exception.IgnoreException;
import com.vallavel.sdk.socket.listener.SendStateListener;
import com.vallavel.sdk.socket.listener.StatusListener;
import com.vallavel.sdk.socket.utils.RenameThreadFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsSocket implements SocketFactory {

    /**
     * Used as a set of listeners, and the Boolean value is never read. The dispense methods hold
     * the map's lock while they walk the key set, which a synchronizedMap needs for a safe
     * iteration.
     */
    private final Map<StatusListener, Boolean> mStatusListener = Collections.synchronizedMap(new ArrayMap<StatusListener, Boolean>());
    protected final MessageManager messageManager = new MessageManager(this);
    private ExecutorService receiveThread;
    private volatile ThreadPoolExecutor openThread;
    /**
     * Counts the attempts in the current open streak. It goes up at the start of each attempt and
     * is reset to 0 on success or once retries give up.
     */
    public final AtomicInteger openCount = new AtomicInteger(0);
    /**
     * Set by close and cleared when a close finishes, so a second close while one is pending is
     * ignored.
     */
    private final AtomicBoolean isClosing = new AtomicBoolean(false);
    /**
     * True while an OpenRunnable is running an attempt; both open and OpenRunnable return early
     * while it is set.
     */
    private final AtomicBoolean isOpening = new AtomicBoolean();

    protected abstract void doOpen() throws Exception;

    protected abstract void doClose(Throwable throwable) throws Exception;

    protected abstract void doSend(SocketRequest message) throws Exception;

    protected abstract void doReceive() throws Exception;

    @Override
    public void open() {
        open(true);
    }

    /**
     * Passes false so the attempt waits 500 ms before connecting, which gives the socket that was
     * just closed time to go down.
     */
    public void reopen() {
        if (isAlive()) {
            closeAtOnce();
        }
        open(false);
    }

    /**
     * Queues the attempt instead of running it, so open returns at once and results arrive only
     * through the status listeners.
     */
    private void open(final boolean isFirst) {
        if (isOpening.get()) {
            return;
        }
        getOpenThread().execute(new OpenRunnable(isFirst));
    }

    @Override
    public void close() {
        close(new IgnoreException());
    }

    /**
     * Returns at once. The actual shutdown and the onClosed calls happen on a separate thread
     * named after getSocketUnique.
     */
    public void close(Throwable t) {
        if (isClosing.get()) return;
        isClosing.set(true);
        DisconnectThread socketDisconnectThread = new DisconnectThread(t, getSocketUnique() + "_close");
        socketDisconnectThread.start();
    }

    @Override
    public void closeAtOnce() {
        // Takes the same steps as DisconnectThread but on the calling thread, so the socket is
        // closed when this returns. When the socket is not alive nothing is done, but isClosing is
        // still reset.
        try {
            if (isAlive()) {
                if (openThread != null && !openThread.isShutdown()) {
                    openThread.shutdownNow();
                }
                isOpening.set(false);
                stopReceive();
                doClose(new IgnoreException());
                // Listeners get an IgnoreException for a deliberate close and the real error only
                // when closing fails.
                dispenseClosedListener(new IgnoreException());
            }
        } catch (Throwable throwable) {
            dispenseClosedListener(throwable);
        } finally {
            isClosing.set(false);
        }
    }

    @Override
    public void send(SocketRequest message) {
        send(message, null);
    }

    @Override
    public void send(String toIp, int toPort, byte[] data) {
        send(toIp, toPort, data, null);
    }

    @Override
    public void send(SocketRequest message, SendStateListener listener) {
        // The request, the optional listener and a SendMessageRunnable are handed to
        // messageManager, and that runnable is the only path to doSend.
        messageManager.sendMsg(message, listener, new SendMessageRunnable(this));
    }

    @Override
    public void send(String toIp, int toPort, byte[] message, SendStateListener listener) {
        // Builds a request from a raw target and bytes. With no listener, the outcome of the send
        // is not reported.
        SocketRequest request = new SocketRequest.Builder()
                .setToIp(toIp)
                .setToPort(toPort)
                .setMessage(message).build();
        send(request, listener);
    }

    public void addStatusListener(StatusListener listener) {
        mStatusListener.put(listener, true);
    }

    public void removeStatusListener(StatusListener listener) {
        mStatusListener.remove(listener);
    }

    public void clearStatusListener() {
        mStatusListener.clear();
    }


    /**
     * Synchronized so that two callers cannot each build a pool. A pool stopped by shutdownNow
     * during a close is replaced here.
     */
    protected synchronized ExecutorService getOpenThread() {
        if (openThread == null || openThread.isShutdown()) {
            // One worker with a queue of five open tasks. When the queue is full the oldest
            // waiting attempt is dropped, and an idle worker ends after 60 seconds.
            openThread = new ThreadPoolExecutor(1, 1,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(5),
                    new RenameThreadFactory() {
                        @Override
                        public String getName(int poolNumber, int threadNumber) {
                            return getSocketUnique() + "_open";
                        }
                    },
                    new ThreadPoolExecutor.DiscardOldestPolicy());
            openThread.allowCoreThreadTimeOut(true);
        }
        return openThread;
    }

    private class OpenRunnable implements Runnable {
        private final boolean isFirst;

        public OpenRunnable(boolean first) {
            this.isFirst = first;
        }

        @Override
        public void run() {
            // A second queued attempt that reaches this point while another is in flight is
            // skipped.
            if (isOpening.get()) return;
            try {
                // Closes any socket left from an earlier attempt before a new one is made; errors
                // are only printed.
                doClose(new IgnoreException());
            } catch (Exception e) {
                e.printStackTrace();
            }
            isOpening.set(true);
            // For example, with getMaxRetry() at 3 and every attempt failing, counts 1 and 2 are
            // below 3 and retry, and count 3 reports onFailure, so three attempts are made in all.
            openCount.set(openCount.get() + 1);
            if (!isFirst) {
                try {
                    // Retries and reopens pause 500 ms, while the first attempt connects at once.
                    // An interruption from shutdownNow is swallowed and the attempt goes on.
                    Thread.sleep(500);
                } catch (Exception e) {

                }
            }

            try {
                // The message manager starts before the socket opens, so a request sent as soon as
                // it is alive, or from onOpen (such as a login), is not dropped.
                messageManager.start();
                doOpen();
                openCount.set(0);
                // Starts the receive loop only after connecting, so doReceive never runs on an
                // unopened socket.
                checkReceive();
                dispenseOpenSucceedListener();
            } catch (Exception e) {
                stopReceive();
                int maxRetry = getOptions().getMaxRetry();
                if (openCount.get() < maxRetry) {
                    //未达到最大重连次数
                    isOpening.set(false);
                    open(false);
                    return;
                }
                openCount.set(0);
                dispenseOpenFailureListener(e);
            } finally {
                isOpening.set(false);
            }
        }
    }

    /**
     * Runs the close on its own thread so that close() returns without waiting for doClose.
     */
    protected class DisconnectThread extends Thread {
        private final Throwable throwable;

        public DisconnectThread(Throwable t, String name) {
            super(name);
            this.throwable = t;
        }

        @Override
        public void run() {
            try {
                if (AbsSocket.this.isAlive()) {
                    if (openThread != null && !openThread.isShutdown()) {
                        openThread.shutdownNow();
                    }
                    isOpening.set(false);
                    stopReceive();
                    try {
                        // The cause is passed to doClose, but listeners still get an
                        // IgnoreException when doClose succeeds.
                        doClose(throwable);
                        dispenseClosedListener(new IgnoreException());
                    } catch (Throwable throwable) {
                        dispenseClosedListener(throwable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isClosing.set(false);
            }
        }
    }


    /**
     * Starts a loop only when none is running, so a successful open does not replace an active
     * receive thread.
     */
    protected void checkReceive() {
        if (receiveThread == null || receiveThread.isShutdown()) {
            startReceive();
        }
    }

    protected void startReceive() {
        getReceiveThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loops until shutdownNow on the receive executor interrupts this thread. An
                    // error from doReceive closes the socket but does not end the loop; once the
                    // receive is stopped, the error comes from that close, and a new socket may
                    // already be open, so it is not closed again.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            if (isAlive()) {
                                doReceive();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!Thread.currentThread().isInterrupted()) close(e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    open(false);
                }
            }
        });
    }

    /**
     * shutdownNow interrupts the receive thread, which ends the loop above. Setting the field to
     * null lets checkReceive start a new one.
     */
    private void stopReceive() {
        if (receiveThread != null && !receiveThread.isShutdown()) {
            receiveThread.shutdownNow();
            receiveThread = null;
        }
    }

    /**
     * Each call shuts down any running executor before creating a new single-thread one, so
     * calling it replaces the current receive loop.
     */
    @NonNull
    protected synchronized ExecutorService getReceiveThread() {
        if (receiveThread != null && !receiveThread.isShutdown()) {
            receiveThread.shutdownNow();
        }
        receiveThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, getSocketUnique() + "_receive");
            }
        });
        return receiveThread;
    }



    /**
     * Static so that it holds no implicit outer reference. It routes the message manager's send
     * calls into this socket's doSend.
     */
    private static class SendMessageRunnable extends MessageManager.SendRunnable {
        private final AbsSocket absSocket;

        public SendMessageRunnable(AbsSocket absSocket) {
            this.absSocket = absSocket;
        }

        @Override
        protected void send(SocketRequest request) throws Exception {
            absSocket.doSend(request);
        }
    }

    @Override
    public void clear() {
        // closeAtOnce does nothing when the socket is not alive, but listeners are still cleared
        // and the message manager is still stopped.
        closeAtOnce();
        mStatusListener.clear();
        messageManager.stop();
    }

    /**
     * Called on the open thread after doOpen succeeds, so listeners run on that thread while the
     * map lock is held.
     */
    private void dispenseOpenSucceedListener() {
        synchronized (mStatusListener) {
            Set<StatusListener> statusListenerSet = mStatusListener.keySet();
            for (StatusListener statusListener : statusListenerSet) {
                if (null != statusListener) {
                    statusListener.onOpen(this);
                }
            }
        }
    }

    private void dispenseClosedListener(Throwable throwable) {
        synchronized (mStatusListener) {
            Set<StatusListener> statusListenerSet = mStatusListener.keySet();
            for (StatusListener statusListener : statusListenerSet) {
                if (null != statusListener) {
                    statusListener.onClosed(throwable);
                }
            }
        }
    }

    private void dispenseOpenFailureListener(Throwable throwable) {
        synchronized (mStatusListener) {
            Set<StatusListener> statusListenerSet = mStatusListener.keySet();
            for (StatusListener statusListener : statusListenerSet) {
                if (null != statusListener) {
                    statusListener.onFailure(throwable);
                }
            }
        }
    }

}
