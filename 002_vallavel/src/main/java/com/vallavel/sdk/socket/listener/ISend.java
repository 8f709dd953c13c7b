package com.vallavel.sdk.socket.listener;

import com.vallavel.sdk.socket.core.SocketRequest;

/**
 * 发送指令接口
 */
public interface ISend {
    /**
     * 发送指令
     *
     * @param request  请求对象
     * @param listener 发送状态监听
     */
    void send(final SocketRequest request, final SendStateListener listener);

    /**
     * 发送指令
     *
     * @param rawData  指令byte数组
     * @param listener 发送状态监听
     */
    void send(final byte[] rawData, final SendStateListener listener);
}
