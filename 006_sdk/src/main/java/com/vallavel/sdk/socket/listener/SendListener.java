/*
 * Callback reporting whether one request's command was sent or failed.
 */
package com.vallavel.sdk.socket.listener;

public interface SendListener {

    /**
     * 该请求的命令发送成功
     */
    void onSucceed();

    /**
     * 该请求命令发送失败
     */
    void onError();

}
