/*
 * Wraps one DatagramSocket that sends and receives UDP datagrams on a chosen local address and
 * port, and is handed out inside a UdpSocketBoot by the static init methods. bind() acquires a
 * Wi-Fi multicast lock and takes a socket from SocketPool, and close() releases both and clears
 * the socket so that a later bind() starts over. Each onHandleResponse() call reads one datagram
 * into a reused packet, skips empty ones and ones from a local address, and passes a copy of the
 * bytes with the sender address to the options' IHandleMessage. While no socket is bound,
 * sendMsg() and onHandleResponse() send or read nothing.
 */
package com.vallavel.sdk.socket.client;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.vallavel.sdk.common.HDLSdk;
import com.vallavel.sdk.common.utils.IpUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.socket.SocketPool;
import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.udp.UdpSocketBoot;
import com.vallavel.sdk.socket.udp.UdpSocketOptions;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UdpClient implements IUdpClient {

    /**
     * A datagram longer than 2048 bytes is cut to this size by receive.
     */
    private final int BUFFER = 2048;//缓存区大小
    private DatagramSocket mSocket;
    private UdpSocketOptions socketOptions;
    private DatagramPacket receivePacket;
    private WifiManager.MulticastLock lock;

    private String ipAddress;
    private int port;

    /**
     * The constructor needs HDLSdk to already hold a Context, because it looks up the WifiManager
     * here.
     */
    private UdpClient(String ipAddress, int port, UdpSocketOptions socketOptions) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.socketOptions = socketOptions;

        byte[] receiveByte = new byte[BUFFER];
        receivePacket = new DatagramPacket(receiveByte, receiveByte.length);
        //多播锁，绑定时获取
        WifiManager manager = (WifiManager) HDLSdk.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Android Wi-Fi filters multicast packets unless this lock is held. It is acquired in
        // bind() and released in close().
        lock = manager.createMulticastLock("UDPwifi");
    }

    /**
     * 绑定指定的地址
     *
     * @param address 绑定的本地地址
     * @param port    端口
     * @return BaseSocketBoot
     */
    public static UdpSocketBoot init(String address, int port, UdpSocketOptions options) {
        return new UdpSocketBoot(new UdpClient(address, port, options));
    }

    /**
     * 监听本机指定的端口
     *
     * @param port    服务的端口
     * @return BaseSocketBoot
     */
    public static UdpSocketBoot init(int port, UdpSocketOptions options) {
        return init("0.0.0.0", port, options);
    }

    @Override
    public synchronized void bind() throws Exception {
        try {
            // A repeated bind() returns here, so the lock is not acquired a second time.
            if (null != mSocket) {
                return;
            }
            //开始锁
            lock.acquire();
            if (TextUtils.isEmpty(ipAddress)) {
                mSocket = SocketPool.getInstance().getUdpSocket(new InetSocketAddress(port));
            } else {
                mSocket = SocketPool.getInstance().getUdpSocket(new InetSocketAddress(ipAddress, port));
            }
            // Broadcast is enabled so that sendMsg can target a broadcast address.
            mSocket.setBroadcast(true);
        } catch (Exception e) {
            LogUtils.e("初始化Socket 失败：" + e.getMessage());
            throw e;
        }
    }

    @Override
    public boolean close() {
        try {
            // Errors from close are ignored and true is always returned. Setting mSocket to null
            // lets the next bind() take a new socket. A repeated close finds the lock released
            // and throws, which is ignored.
            lock.release();
            mSocket.close();
        } catch (Exception e) {
        }
        mSocket = null;
        return true;
    }

    @Override
    public UdpSocketOptions getOptions() {
        return socketOptions;
    }

    @Override
    public void onHandleResponse() throws Exception {
        if (mSocket == null) {
            return;
        }

        try {
            // receive blocks until a datagram arrives, so this method is meant to be called in a
            // loop on its own thread.
            mSocket.receive(receivePacket);
        } catch (IOException e) {
            e.printStackTrace();
            // 接收失败时包中仍是上一次的数据，不再处理
            return;
        }

        if (receivePacket.getLength() == 0) {
            return;
        }
        // If reading the sender address fails, the exception is ignored and the packet is still
        // handled.
        try {
            String hostAddress = receivePacket.getAddress().getHostAddress();
            if (IpUtils.isLocalIpAddress(hostAddress)) {
                // 来自本地回调的数据不处理
                return;
            }
        } catch (Exception e) {

        }

        // Exceptions from the handler are swallowed so that one bad message does not escape
        // onHandleResponse.
        try {
            IHandleMessage handleMessage = getOptions().getHandleMessage();
            if (handleMessage != null) {
                // The bytes are copied because the next receive overwrites the shared buffer. Only
                // the received length is kept, so a 37-byte datagram gives a 37-byte array rather
                // than 2048 bytes.
                byte[] data = new byte[receivePacket.getLength()];
                System.arraycopy(receivePacket.getData(), 0, data, 0, data.length);
                handleMessage.read(data, receivePacket.getAddress().getHostAddress());
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void sendMsg(String ip, int port, byte[] sendByte) throws Exception {
        if (sendByte == null) {
            return;
        }
        // getByName resolves ip before the socket is checked, so an unknown host throws to the
        // caller even while the socket is unbound.
        DatagramPacket sendPacket = new DatagramPacket(sendByte, sendByte.length, InetAddress.getByName(ip), port);
        if (mSocket != null && sendPacket != null) {
            mSocket.send(sendPacket);
        }
    }
}
