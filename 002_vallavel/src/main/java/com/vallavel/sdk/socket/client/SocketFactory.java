/*
 * Adds lifecycle calls to SendFactory: opening, two kinds of closing, a liveness check, option
 * access, the underlying socket, and identifying strings for a client.
 */
package com.vallavel.sdk.socket.client;

import com.vallavel.sdk.socket.core.SocketOptions;

public interface SocketFactory extends SendFactory {

    void open();

    boolean isAlive();

    <T> T getSocket();

    SocketOptions getOptions();

    void setOption(SocketOptions option);

    void clear();

    String getSocketUnique();

    String getSocketInfo();

    /**
     * 关闭连接
     */
    void close();

    /**
     * 立即关闭连接
     */
    void closeAtOnce();
}
