/*
 * Mutable settings for a TCP client: the target address, the IHandleMessage codec applied on every
 * read and write, and the status listeners that TcpClient notifies on the UI thread. TcpClient's
 * constructor overwrites ip and port.
 */
package com.vallavel.sdk.socket;

import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.listener.ConnectStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似网络请求设置接口.
 */

public class SocketOptions {

    //ip
    private String ip = "";
    //端口
    private int port;
    //加解码工具类
    private IHandleMessage handleMessage;
    //链接状态回调
    private List<ConnectStatusListener> mConnectStatusListener;


    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Until this setter runs, ip is an empty string and port is 0.
     */
    public void setIp(String host) {
        this.ip = host;
    }

    public IHandleMessage getHandleMessage() {
        return handleMessage;
    }

    public void setHandleMessage(IHandleMessage handleMessage) {
        this.handleMessage = handleMessage;
    }

    public void clearConnectStatusListener() {
        if (mConnectStatusListener != null && !mConnectStatusListener.isEmpty()) {
            mConnectStatusListener.clear();
        }
    }

    /**
     * The list is created on the first add; duplicates are kept, so a listener added twice is
     * called twice.
     */
    public void addConnectStatusListener(ConnectStatusListener connectStatusListener) {
        if (mConnectStatusListener == null) {
            mConnectStatusListener = new ArrayList<>();
        }
        mConnectStatusListener.add(connectStatusListener);
    }

    public void removeConnectStatusListener(ConnectStatusListener connectStatusListener) {
        if (mConnectStatusListener != null) {
            mConnectStatusListener.remove(connectStatusListener);
        }
    }

    /**
     * Returns the live list, or null before the first add, so callers must check for null.
     */
    public List<ConnectStatusListener> getConnectStatusListener() {
        return mConnectStatusListener;
    }

}
