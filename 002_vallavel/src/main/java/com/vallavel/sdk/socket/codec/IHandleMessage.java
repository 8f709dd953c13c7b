package com.vallavel.sdk.socket.codec;

import java.net.InetAddress;

/**
 * 处理消息
 *
 */
public interface IHandleMessage {

    /**
     * 写消息 为<strong>发送</strong>做准备
     */
    byte[] write(byte[] message) throws Exception;

    /**
     * 读取消息 为<strong>接受</strong>做准备
     *
     * @param message       收到的数据
     * @param remoteAddress 远程地址
     * @param remotePort    远程端口
     * @param localAddress  本地地址
     * @param localPort     本地端口
     */
    void read(byte[] message, InetAddress remoteAddress, int remotePort, InetAddress localAddress, int localPort) throws Exception;

}
