/*
 * Blocking java.net.Socket transport for SocketBoot. init wraps a new client in a SocketBoot,
 * whose threads then call connect, onHandleResponse, sendMsg and disconnect. Every byte in or out
 * passes through the IHandleMessage in SocketOptions when one is set. Connected clients sit in a
 * static list so getTcpClientByIP can find one by address. Status codes turn into
 * ConnectStatusListener callbacks on the UI thread.
 */
package com.vallavel.sdk.socket.client;

import com.vallavel.sdk.common.utils.ThreadToolUtils;
import com.vallavel.sdk.socket.SocketBoot;
import com.vallavel.sdk.socket.SocketOptions;
import com.vallavel.sdk.socket.annotation.ConnectStatus;
import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.listener.ConnectStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TcpClient implements IClient {
    /**
     * connect adds the client on every success and disconnect removes it, so a client appears at
     * most once. Lookup returns the first match.
     */
    private static final List<TcpClient> tcpClientList = new CopyOnWriteArrayList<>();

    /**
     * Finds only clients that are currently connected, because the list holds a client from
     * connect until disconnect; otherwise returns null.
     */
    public static TcpClient getTcpClientByIP(String ip, int port) {
        for (TcpClient tcpClient : tcpClientList) {
            if (tcpClient.ip.equals(ip) && tcpClient.port == port) {
                return tcpClient;
            }
        }
        return null;

    }

    /**
     * Writes ip and port into the given options, so options must not be null; when clients share
     * one options object, it holds the last address written.
     */
    private TcpClient(String ip, int port, SocketOptions options) {
        this.socketOptions = options;
        this.ip = ip;
        this.port = port;
        options.setIp(ip);
        options.setPort(port);

    }


    /**
     * 直接链接
     */
    public static SocketBoot init(String ip, int port, SocketOptions options) {
        return new SocketBoot(new TcpClient(ip, port, options));
    }


    //服务器Ip地址
    private final String ip;
    //端口
    private final int port;
    //连接器
    private Socket mSocket;
    //读数据的时候的临时缓存空间
    private byte[] readBuffer = new byte[4096];
    //操作辅助参数
    private SocketOptions socketOptions;

    @Override
    public void connect() throws Exception {
        mSocket = getSocket();
        // Each connect uses a fresh Socket; the 3000 ms limit covers only opening the connection.
        mSocket.connect(new InetSocketAddress(ip, port), 3000);
        mSocket.setTcpNoDelay(true);
        mSocket.setReuseAddress(true);
        // A read that waits longer than 25000 ms throws, which ends onHandleResponse and makes
        // SocketBoot mark the link down.
        mSocket.setSoTimeout(25000);
        // The client is added only after every setting succeeds, so a failed connect is not
        // listed.
        tcpClientList.add(this);
    }

    @Override
    public void disconnect() {
        tcpClientList.remove(this);
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    synchronized public SocketOptions getOptions() {
        if (socketOptions == null) {
            socketOptions = new SocketOptions();
        }
        return socketOptions;
    }

    @Override
    public void onHandleResponse() throws Exception {
        InputStream inputStream = getInputStream();
        if (inputStream == null || getOptions() == null) {
            return;
        }
        while (true) {
            // Each read returns whatever bytes have arrived, up to 4096, so one message may be
            // split across reads or several may arrive together; framing is left to the handler.
            // Bytes read while no handler is set are discarded.
            int len = getInputStream().read(readBuffer);
            if (len > 0) {
                IHandleMessage handleMessage = getOptions().getHandleMessage();
                if (handleMessage != null) {
                    byte[] data = new byte[len];
                    System.arraycopy(readBuffer, 0, data, 0, len);
                    handleMessage.read(data, ip);
                }
            } else {
                // read returns -1 when the peer closes; that or any exception ends the loop, so
                // this method returns normally only when no stream is available.
                throw new Exception("接收异常，接收数据长度len=" + len);
            }
        }
    }

    @Override
    public void sendMsg(byte[] bytes) throws Exception {

        OutputStream outputStream = getOutStream();
        if (outputStream == null || getOptions() == null) {
            return;
        }
        IHandleMessage iHandleMessage = getOptions().getHandleMessage();
        // With a handler, its encoded result is sent; otherwise the raw bytes are sent. A missing
        // stream makes the call return without writing or throwing.
        outputStream.write(iHandleMessage == null ? bytes : iHandleMessage.write(bytes));
        outputStream.flush();
    }

    @Override
    public void onConnectStatus(int status) {
        // status is read later on the UI thread; codes other than the three ConnectStatus values
        // match no case and notify nobody.
        ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ConnectStatusListener> listeners = getOptions().getConnectStatusListener();
                if (listeners != null && !listeners.isEmpty()) {
                    for (ConnectStatusListener itemListener : listeners) {
                        switch (status) {
                            case ConnectStatus.CONNECTING:
                                itemListener.onConnecting();
                                break;
                            case ConnectStatus.CONNECTED:
                                itemListener.onConnected();
                                break;
                            case ConnectStatus.DISCONNECT:
                                itemListener.onConnectFailed();
                                break;
                        }
                    }
                }
            }
        });
    }

    synchronized private Socket getSocket() {
        return new Socket();
    }

    /**
     * Returns null when there is no socket, it never connected, or it is closed; callers treat
     * null as nothing to do.
     */
    private InputStream getInputStream() {
        if (mSocket != null && mSocket.isConnected() && (!mSocket.isClosed())) {
            try {
                return mSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private OutputStream getOutStream() {
        if (mSocket != null && mSocket.isConnected() && (!mSocket.isClosed())) {
            try {
                return mSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
