/*
 * Declares the ways to send data: a prepared SocketRequest, or raw bytes to an IP and port, each
 * with or without a send-state listener.
 */
package com.vallavel.sdk.socket.client;

import com.vallavel.sdk.socket.core.SocketRequest;
import com.vallavel.sdk.socket.listener.SendStateListener;

public interface SendFactory {
    void send(SocketRequest message);

    void send(String toIp, int toPort, byte[] data);

    void send(SocketRequest message, SendStateListener listener);

    void send(String toIp, int toPort, byte[] message, SendStateListener listener);
}
