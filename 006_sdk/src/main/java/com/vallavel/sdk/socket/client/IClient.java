/*
 * Transport contract that SocketBoot drives: connect, disconnect, read responses, send bytes and
 * report ConnectStatus codes.
 */
package com.vallavel.sdk.socket.client;

import com.vallavel.sdk.socket.SocketOptions;

public interface IClient {
    void connect() throws Exception;
    void disconnect();
    SocketOptions getOptions();
    void onHandleResponse() throws Exception;
    void sendMsg(byte[] msg) throws Exception;
    void onConnectStatus(int status);
}
