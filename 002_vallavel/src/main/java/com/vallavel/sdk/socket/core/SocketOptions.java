/*
 * Holds the mutable settings shared by the socket, heartbeat and message managers, each with a
 * default. The setters store values without checking them, so ranges are only enforced where the
 * settings are read.
 */
package com.vallavel.sdk.socket.core;

import com.vallavel.sdk.socket.codec.IHandleMessage;

import java.io.UnsupportedEncodingException;

/**
 * 参数配置
 *
 */
public class SocketOptions {

    /**
     * 读取数据的最大缓冲区大小
     */
    private int readMaxBufferSize = 4 * 1024;
    /**
     * 是否开启心跳
     */
    private boolean isEnabledHeartbeat = true;

    /**
     * 心跳数据
     */
    private byte[] heartbeatData = new byte[0];

    /**
     * 心跳间隔（单位：毫秒）
     */
    private long heartbeatTimeInterval = 500;

    /**
     * 消息重发次数
     */
    private int resendCount = 3;

    /**
     * 消息重发时间间隔
     */
    private long resendInterval = 1000;

    /**
     * 连接超时时间
     */
    private int connectTimeout = 50 * 1000;

    /**
     * Message处理者
     */
    private IHandleMessage handleMessage;

    /**
     * 最大重连数
     */
    private int maxRetry = -1;


    private boolean isTcpNoDelay = true;

    private boolean isReuseAddress = true;

    private boolean isKeepAlive = true;

    private boolean isOOBInline = false;

    private int sendBufferSize = 16 * 1024;

    private int receiveBufferSize = 87380;

    private int soTimeout = 0;

    private boolean soLinger = false;

    private int soLingerTime = 0;


    /**
     * Null by default. UdpClient's send path calls it without a check, so it has to be set before
     * sending.
     */
    public IHandleMessage getHandleMessage() {
        return handleMessage;
    }

    public void setHandleMessage(IHandleMessage handleMessage) {
        this.handleMessage = handleMessage;
    }

    public boolean isEnabledHeartbeat() {
        return isEnabledHeartbeat;
    }

    public void setEnabledHeartbeat(boolean enabledHeartbeat) {
        isEnabledHeartbeat = enabledHeartbeat;
    }

    public byte[] getHeartbeatData() {
        return heartbeatData;
    }

    public void setHeartbeatData(byte[] heartbeatData) {
        this.heartbeatData = heartbeatData;
    }

    /**
     * Encodes as UTF-8. If the encoding fails, the previous payload stays, and a null string
     * throws a NullPointerException.
     */
    public void setHeartbeatData(String heartbeatData) {
        try {
            this.heartbeatData = heartbeatData.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public long getHeartbeatTimeInterval() {
        return heartbeatTimeInterval;
    }

    /**
     * Zero or less makes startHeartbeat schedule nothing. A change only applies the next time the
     * heartbeat starts.
     */
    public void setHeartbeatTimeInterval(long heartbeatTimeInterval) {
        this.heartbeatTimeInterval = heartbeatTimeInterval;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Only stored and returned in the code shown here.
     */
    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }


    /**
     * Sizes the UDP receive buffer, so any datagram longer than this is cut. 4096 bytes by
     * default.
     */
    public int getReadMaxBufferSize() {
        return readMaxBufferSize;
    }

    /**
     * UdpClient picks up a new size only when the socket is opened again, which setOption does for
     * a live socket.
     */
    public void setReadMaxBufferSize(int readMaxBufferSize) {
        this.readMaxBufferSize = readMaxBufferSize;
    }

    public boolean isTcpNoDelay() {
        return isTcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        isTcpNoDelay = tcpNoDelay;
    }

    public boolean isReuseAddress() {
        return isReuseAddress;
    }

    /**
     * Applied to the UDP socket in doOpen before it is bound.
     */
    public void setReuseAddress(boolean reuseAddress) {
        isReuseAddress = reuseAddress;
    }

    public boolean isKeepAlive() {
        return isKeepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        isKeepAlive = keepAlive;
    }

    public boolean isOOBInline() {
        return isOOBInline;
    }

    public void setOOBInline(boolean OOBInline) {
        isOOBInline = OOBInline;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public int getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public boolean isSoLinger() {
        return soLinger;
    }

    public void setSoLinger(boolean on) {
        soLinger = on;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Counts retries after the first attempt, so the default of 3 allows up to 4 attempts in
     * MessageManager.
     */
    public int getResendCount() {
        return resendCount;
    }

    public void setResendCount(int resendCount) {
        this.resendCount = resendCount;
    }

    /**
     * Milliseconds. MessageManager sleeps this long only after finding the socket not alive;
     * failed sends on a live socket retry at once.
     */
    public long getResendInterval() {
        return resendInterval;
    }

    public void setResendInterval(long resendInterval) {
        this.resendInterval = resendInterval;
    }

    public int getSoLingerTime() {
        return soLingerTime;
    }

    public void setSoLingerTime(int soLingerTime) {
        this.soLingerTime = soLingerTime;
    }
}
