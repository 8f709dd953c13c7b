/*
 * Datagram counterpart of IClient: bind instead of connect, and each send names its destination
 * host and port.
 */
package com.vallavel.sdk.socket.client;

import com.vallavel.sdk.socket.udp.UdpSocketOptions;

public interface IUdpClient {
    void bind() throws Exception;
    boolean close();
    UdpSocketOptions getOptions();
    void onHandleResponse() throws Exception;
    void sendMsg(String ip, int port, byte[] msg) throws Exception;
}
