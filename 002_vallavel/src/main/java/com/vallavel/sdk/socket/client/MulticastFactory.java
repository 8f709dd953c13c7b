/*
 * Declares joining and leaving multicast groups, either by group address alone or by socket
 * address on a chosen network interface, and each call may throw IOException.
 */
package com.vallavel.sdk.socket.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;

public interface MulticastFactory {
    void joinGroup(InetAddress mcastAddr) throws IOException;

    void leaveGroup(InetAddress mcastAddr) throws IOException;

    void joinGroup(SocketAddress mcastAddr, NetworkInterface netIf) throws IOException;

    void leaveGroup(SocketAddress mcastAddr, NetworkInterface netIf) throws IOException;
}
