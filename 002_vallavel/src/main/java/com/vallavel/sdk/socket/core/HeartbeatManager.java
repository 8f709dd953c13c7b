/*
 * Sends the configured heartbeat payload through the given SocketFactory on a fixed delay, using a
 * single-thread scheduler that startHeartbeat replaces and stopHeartbeat shuts down.
 */
package com.vallavel.sdk.socket.core;

import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.utils.LogUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatManager {

    private final SocketFactory socketBoot;

    private ScheduledExecutorService heartbeatThread;

    private static final String TAG = "Heartbeat";

    public HeartbeatManager(SocketFactory socket) {
        this.socketBoot = socket;
    }

    /**
     * Stops any running scheduler before creating a new one, so calling startHeartbeat twice still
     * leaves a single timer.
     */
    private ScheduledExecutorService getHeartbeatThread() {
        if (heartbeatThread != null && !heartbeatThread.isShutdown()) {
            heartbeatThread.shutdownNow();
        }
        heartbeatThread = new ScheduledThreadPoolExecutor(1);
        return heartbeatThread;
    }

    public void startHeartbeat() {
        final SocketOptions options = socketBoot.getOptions();
        // Missing options or an interval of zero or less schedules nothing.
        if (options == null || options.getHeartbeatTimeInterval() <= 0) return;

        if (options.isEnabledHeartbeat()) {
            //need heart
            ScheduledExecutorService executorService = getHeartbeatThread();
            // The first beat comes one interval after start, and each later one one interval after
            // the previous run ends; with the default that is every 500 ms.
            executorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(TAG,"发送心跳包");
                    // The payload is read on every tick from the options captured at start. An
                    // empty payload, the default, makes each tick do nothing.
                    byte[] heartBeat = options.getHeartbeatData();
                    if (heartBeat != null && heartBeat.length > 0) {
                        //send heart
                        SocketRequest socketRequest = new SocketRequest.Builder().setMessage(heartBeat).build();
                        socketBoot.send(socketRequest);
                    }
                }
            }, options.getHeartbeatTimeInterval(), options.getHeartbeatTimeInterval(), TimeUnit.MILLISECONDS);
        }
    }

    public void stopHeartbeat() {
        if (heartbeatThread != null) {
            heartbeatThread.shutdownNow();
            heartbeatThread = null;
        }
    }
}
