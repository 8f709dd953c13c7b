/*
 * Supplies the TCP steps for AbsSocket. doOpen builds and connects a java.net.Socket from the
 * stored options and address, doSend encodes a request through the options' IHandleMessage and
 * writes it, and doReceive reads the bytes that have arrived and hands each chunk to that same
 * handler. doClose shuts down and closes the socket and drops the reference, after which isAlive
 * reports false. Changing the address or the options while connected closes the socket and reopens
 * it through AbsSocket.
 */
package com.vallavel.sdk.socket.client;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallavel.sdk.socket.BuildConfig;
import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.core.SocketOptions;
import com.vallavel.sdk.socket.core.SocketRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

public class TcpClient extends AbsSocket {
    /**
     * The target used by the next doOpen. Changing it does not move an open socket until it
     * reconnects.
     */
    private SocketAddress connectionAddress;
    private Socket mSocket;
    private SocketOptions options;

    public TcpClient(@NonNull SocketAddress connectionAddress, SocketOptions options) {
        this.connectionAddress = connectionAddress;
        this.options = options;
    }

    public TcpClient(String remoteHost, int port, SocketOptions options) {
        this.connectionAddress = new InetSocketAddress(remoteHost, port);
        this.options = options;
    }

    public void setConnectionAddress(SocketAddress connectionAddress) {
        this.connectionAddress = connectionAddress;
        // With no socket yet, only the address is stored and nothing is opened.
        if (null != mSocket) {
            SocketAddress remoteSocketAddress = mSocket.getRemoteSocketAddress();
            if (remoteSocketAddress != null) {
                // For the same target, it reconnects only if the socket has dropped; for a
                // different target, it closes at once and opens again.
                if (remoteSocketAddress.equals(connectionAddress)) {
                    if (!isAlive()) {
                        open();
                    }
                } else {
                    closeAtOnce();
                    open();
                }
            } else {
                // A socket with no remote address was never connected, so an open is started.
                open();
            }
        }
    }

    public void setConnectionAddress(String remoteHost, int port) {
        setConnectionAddress(new InetSocketAddress(remoteHost, port));
    }

    public SocketAddress getConnectionAddress() {
        // Reports the address the live socket is connected to, not the stored target. It returns
        // null before the first open and after a close.
        if (null != mSocket) {
            return mSocket.getRemoteSocketAddress();
        }
        return null;
    }

    @Override
    public void setOption(SocketOptions option) {
        // New options take effect only at the next doOpen, so a live connection is closed and
        // reopened to apply them.
        this.options = option;
        if (isAlive()) {
            closeAtOnce();
            open();
        }
    }

    @Override
    public boolean isAlive() {
        if (mSocket == null) return false;
        // All four checks must pass, so a socket shut down in either direction counts as not alive
        // even before it is closed.
        return mSocket.isConnected() && !mSocket.isClosed() && !mSocket.isOutputShutdown() && !mSocket.isInputShutdown();
    }


    @Override
    public <T> T getSocket() {
        return (T) mSocket;
    }

    @Override
    public SocketOptions getOptions() {
        // Falls back to default options, so callers never receive null.
        if (options == null) options = new SocketOptions();
        return options;
    }

    private synchronized InputStream getInputStream() throws IOException {
        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
            return mSocket.getInputStream();
        }
        return null;
    }

    private OutputStream getOutStream() throws IOException {
        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
            return mSocket.getOutputStream();
        }
        return null;
    }

    @Override
    public void doOpen() throws Exception {
        // A new Socket is made for each attempt, because a closed java.net.Socket cannot be
        // connected again.
        mSocket = new Socket();
        SocketOptions options = getOptions();
        mSocket.setTcpNoDelay(options.isTcpNoDelay());
        mSocket.setReuseAddress(options.isReuseAddress());
        mSocket.setKeepAlive(options.isKeepAlive());
        mSocket.setSoLinger(options.isSoLinger(), options.getSoLingerTime());
        mSocket.setOOBInline(options.isOOBInline());
        // Options are applied before connect. The read timeout set here makes a blocked read in
        // doReceive end with an exception, and the receive loop closes the socket on it as on any
        // other error.
        mSocket.setSoTimeout(options.getSoTimeout());
        // getConnectTimeout bounds the connect. A failure here throws to OpenRunnable, which
        // decides whether to retry.
        mSocket.connect(connectionAddress, options.getConnectTimeout());
    }

    @Override
    public void doClose(Throwable throwable) throws Exception {
        // Each step swallows its own error, so a half-closed or already null socket still ends
        // with mSocket set to null.
        try {
            mSocket.shutdownOutput();
        } catch (Exception e) {
        }
        try {
            mSocket.shutdownInput();
        } catch (Exception e) {
        }
        try {
            mSocket.close();
        } catch (Exception e) {
        }
        mSocket = null;
    }

    @Override
    public void doSend(SocketRequest message) throws Exception {
        if (null == message) return;
        if (null == message.getMessage()) return;
        // With no stored target, the request's own IP and port become the target for later opens;
        // they do not redirect this write.
        if (null == connectionAddress && !TextUtils.isEmpty(message.getToIp())) {
            connectionAddress = new InetSocketAddress(message.getToIp(), message.getToPort());
        }
        OutputStream outStream = getOutStream();
        IHandleMessage handleMessage = getOptions().getHandleMessage();
        byte[] write = null;
        try {
            // An encoding error is printed and the request is dropped without any exception
            // reaching the caller. An empty result is likewise not written.
            write = handleMessage.write(message.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != write && write.length > 0) {
            getOutStream().write(write);
            outStream.flush();
        }
    }

    @Override
    public void doReceive() throws Exception {
        InputStream inputStream = getInputStream();
        SocketOptions option = getOptions();
        if (option == null || inputStream == null) return;
        int readMaxBufferSize = option.getReadMaxBufferSize();
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[readMaxBufferSize];
        IHandleMessage handleMessage = option.getHandleMessage();
        InetAddress address = null;
        InetAddress localAddress = null;
        int port = -1;
        int localPort = -1;
        try {
            address = mSocket.getInetAddress();
            port = mSocket.getPort();
            localAddress = mSocket.getLocalAddress();
            localPort = mSocket.getLocalPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int len;
        // Reads at most one buffer per pass and loops only while a full buffer was read and more
        // bytes are already waiting. For example, with a 1024-byte buffer and 3000 bytes waiting,
        // chunks of 1024, 1024 and 952 bytes are handed on, and then the method returns.
        while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
            if (handleMessage != null) {
                //读取消息体
                if (len == 0) {
                    handleMessage.read(new byte[0], address, port, localAddress, localPort);
                } else {
                    // Each chunk is a copy trimmed to the bytes read, because the buffer is
                    // reused. No framing across chunks is done here.
                    byte[] msg = Arrays.copyOf(buffer, len);
                    handleMessage.read(msg, address, port, localAddress, localPort);
                }
            }
            if (bis.available() > 0 && len >= buffer.length) {
                continue;
            }
            break;
        }
        // The end of the stream becomes an EOFException, so the receive loop in AbsSocket closes
        // the connection.
        if (len == -1) throw new java.io.EOFException();
    }

    @NonNull
    @Override
    public String toString() {
        return "tcp(" + mSocket + ")";
    }

    @Override
    public String getSocketUnique() {
        // Gives the same value for every TcpClient, and AbsSocket uses it to name its open,
        // receive and close threads.
        return "tcp" + BuildConfig.SocketVersion;
    }

    @Override
    public String getSocketInfo() {
        // Falls back to plain "tcp" if building the string throws.
        try {
            return toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "tcp";
    }
}
