/*
 * DatagramSocket transport behind UdpSocketBoot. bind takes a socket from SocketPool for the
 * configured address. onHandleResponse receives one datagram per call into a reused 2048-byte
 * packet and passes a copy to the options' IHandleMessage, and sendMsg writes to any host and
 * port. Sockets are shared through the pool, so clients bound to the same address use one socket,
 * and one close affects all of them.
 */
package com.vallavel.sdk.socket.client;

import android.text.TextUtils;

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
    private UdpSocketOptions socketOptions;
    private volatile DatagramSocket mSocket;
    /**
     * Datagrams longer than this are truncated to 2048 bytes on receive.
     */
    private final int BUFFER = 2048;
    /**
     * Reused for every receive, so only one thread may call onHandleResponse at a time.
     */
    private DatagramPacket receivePacket;
    private String ipAddress;
    private int port;


    private UdpClient(String ipAddress, int port, UdpSocketOptions options) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.socketOptions = options;
        byte receiveByte[] = new byte[BUFFER];
        receivePacket = new DatagramPacket(receiveByte, receiveByte.length);

    }


    /**
     * 直接链接
     */
    public static UdpSocketBoot init(String ipAddress, int port, UdpSocketOptions options) {
        return new UdpSocketBoot(new UdpClient(ipAddress, port, options));
    }

    public static UdpSocketBoot init(int port, UdpSocketOptions options) {
        return init(System.getProperty("hdl.link.bind", "0.0.0.0"), port, options);
    }


    @Override
    public void bind() throws Exception {
        try {
            // A client keeps its first socket; calling bind again has effect only after close or a
            // receive failure has cleared mSocket.
            if (null != mSocket){
                return;
            }

            // An empty address binds the port on every local interface.
            if (TextUtils.isEmpty(ipAddress)) {
                mSocket = SocketPool.getInstance().getUdpSocket(new InetSocketAddress(port));
            } else {
                mSocket = SocketPool.getInstance().getUdpSocket(new InetSocketAddress(ipAddress, port));
            }
            // Allows sending to broadcast addresses through this socket.
            mSocket.setBroadcast(true);
        } catch (Exception e) {
            LogUtils.e("初始化Socket 失败：" + e.getMessage());
            throw e;
        }

    }

    @Override
    public boolean close() {
        // Closes the pooled socket, so the pool opens a new one on the next bind. A failure
        // here is ignored and the method always returns true. mSocket is cleared first, so a
        // receive that fails on this close does not take a new socket.
        DatagramSocket socket = mSocket;
        mSocket = null;
        try {
            socket.close();
        } catch (Exception e) {

        }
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
            mSocket.receive(receivePacket);
        } catch (IOException e) {
            e.printStackTrace();
            // Another client on the same address closed the shared pooled socket: take the pool's
            // new one, so the next receive waits on it instead of failing again at once.
            DatagramSocket socket = mSocket;
            if (socket != null && socket.isClosed()) {
                mSocket = null;
                bind();
            }
            return;
        }

        // An empty datagram is skipped. Next, packets from an address that
        // IpUtils.isLocalIpAddress accepts are dropped, but if that check throws, the packet is
        // still handled.
        if (receivePacket.getLength() == 0) {
            return;
        }
        try {
            String ip = receivePacket.getAddress().getHostAddress();
            if (IpUtils.isLocalIpAddress(ip)) {
                return;
            }
        } catch (Exception e) {
        }
        try {
            IHandleMessage handleMessage = getOptions().getHandleMessage();
            if (handleMessage != null) {
                // receive sets the packet length to the datagram size, so a 100-byte datagram
                // yields a 100-byte copy; exceptions from the handler are swallowed.
                byte[] data = new byte[receivePacket.getLength()];
                System.arraycopy(receivePacket.getData(), 0, data, 0, data.length);
                handleMessage.read(data, receivePacket.getAddress().getHostAddress());
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void sendMsg(String ip, int port, byte[] bytes) throws Exception {
        // Null data is ignored. bind must have succeeded first, because mSocket is used without a
        // null check.
        if (bytes == null) {
            return;
        }
        DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ip), port);
        mSocket.send(sendPacket);
    }


}
