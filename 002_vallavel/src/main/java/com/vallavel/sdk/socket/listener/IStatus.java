package com.vallavel.sdk.socket.listener;

/**
 * 状态回调接口管理
 */
public interface IStatus {
    /**
     * 添加一个状态回调
     *
     * @param listener 状态回调
     */
    void addStatusListener(StatusListener listener);

    /**
     * 移除一个状态回调
     *
     * @param listener 状态回调
     */
    void removeStatusListener(StatusListener listener);

    /**
     * 清除所有状态回调
     */
    void clearStatusListener();
}
