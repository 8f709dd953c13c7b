/*
 * Keeps one MulticastSocket per address string in a single instance for the whole process, handing
 * out unbound sockets for UdpClient to bind. clear closes every pooled socket and empties both
 * maps.
 */
package com.vallavel.sdk.socket.core;

import java.io.IOException;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * socket池 便于socket的复用
 *
 */
public class SocketPool {

    /**
     * Keys are SocketAddress.toString(), so two addresses that print the same string share one
     * slot.
     */
    private final ConcurrentHashMap<String, MulticastSocket> mUdpClientPool = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, Socket> mTcpClientPool = new ConcurrentHashMap<>();


    private static class SingletonInstance {
        /**
         * Created on the first call to getInstance. Java class initialization creates it exactly
         * once.
         */
        private static final SocketPool INSTANCE = new SocketPool();
    }

    public static SocketPool getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private SocketPool() {

    }

    public void clear() {
        // Each close has its own catch, so one failing socket does not stop the others from being
        // closed.
        for (Map.Entry<String, MulticastSocket> stringSocketEntry : mUdpClientPool.entrySet()) {
            try {
                stringSocketEntry.getValue().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mUdpClientPool.clear();

        for (Map.Entry<String, Socket> stringSocketEntry : mTcpClientPool.entrySet()) {
            try {
                stringSocketEntry.getValue().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mTcpClientPool.clear();
    }


    /**
     * Example, per key: no entry, or a closed entry, gets a new unbound socket; an open unbound
     * entry is returned as is; an open bound entry is closed and replaced, which also closes it
     * for any other holder. Each returned socket is unbound.
     */
    public synchronized MulticastSocket getUdpSocket(SocketAddress socketAddress) throws IOException {
        MulticastSocket socket;
        if (mUdpClientPool.containsKey(socketAddress.toString())) {
            socket = mUdpClientPool.get(socketAddress.toString());
            if (socket == null || socket.isClosed()) {
                socket = new MulticastSocket(null);

            } else {
                if (socket.isBound()) {
                    socket.close();
                    socket = new MulticastSocket(null);
                    mUdpClientPool.put(socketAddress.toString(), socket);
                }
                return socket;
            }
        } else {
            socket = new MulticastSocket(null);

        }
        mUdpClientPool.put(socketAddress.toString(), socket);
        return socket;
    }

}
