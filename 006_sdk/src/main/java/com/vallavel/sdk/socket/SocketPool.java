/*
 * Process-wide singleton that hands out one bound DatagramSocket per local address, so UdpClient
 * instances on the same address share a socket.
 */
package com.vallavel.sdk.socket;

import com.vallavel.sdk.socket.client.IClient;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.ConcurrentHashMap;

public class SocketPool {
    private SocketPool() {
    }

    private static final SocketPool instance = new SocketPool();

    public static SocketPool getInstance() {
        return instance;
    }

    private final ConcurrentHashMap<String, IClient> mPool = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, DatagramSocket> mUdpClientPool = new ConcurrentHashMap<>();

    /**
     * Removes the map entries without closing the sockets.
     */
    public void clear() {
        mPool.clear();
        mUdpClientPool.clear();
    }

    /**
     * Keyed by the address's toString(). An open pooled socket is returned as is, and a closed one
     * is replaced by a new bind. Because the method is synchronized, concurrent callers for one
     * address get the same socket.
     */
    public synchronized DatagramSocket getUdpSocket(InetSocketAddress inetSocketAddress) throws SocketException {
        String key = inetSocketAddress.toString();
        DatagramSocket socket;
        if (mUdpClientPool.containsKey(key)) {
            socket = mUdpClientPool.get(key);
            if (socket == null || socket.isClosed()) {
                socket = new DatagramSocket(inetSocketAddress);
            } else {
                return socket;
            }
        } else {
            socket = new DatagramSocket(inetSocketAddress);
        }
        mUdpClientPool.put(inetSocketAddress.toString(), socket);
        return socket;
    }
}
