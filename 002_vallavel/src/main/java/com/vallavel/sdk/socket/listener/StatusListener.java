package com.vallavel.sdk.socket.listener;

import com.vallavel.sdk.socket.client.SocketFactory;

/**
 * Socket状态监听
 */
public interface StatusListener {
    /**
     * 连接成功
     *
     * @param socketFactory 连接Socket对象
     */
    void onOpen(SocketFactory socketFactory);

    /**
     * 连接关闭
     *
     * @param tr 异常抛出
     */
    void onClosed(Throwable tr);

    /**
     * 连接异常
     *
     * @param tr 异常抛出
     */
    void onFailure(Throwable tr);
}
