package com.vallavel.sdk.socket.listener;

import com.vallavel.sdk.socket.exception.SocketException;

/**
 * 发送数据状态回调监听
 */
public interface SendStateListener {
    /**
     * 发送指令成功
     */
    void onSucceed();

    /**
     * 发送指令失败
     *
     * @param ex 异常抛出
     */
    void onError(SocketException ex);
}
