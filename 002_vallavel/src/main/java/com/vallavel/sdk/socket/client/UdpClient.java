/*
 * Sends and receives UDP datagrams through one MulticastSocket taken from SocketPool and bound to
 * bindAddress, filling the open, close, send and receive hooks of AbsSocket. doOpen gets or reuses
 * the socket, binds it, joins again every multicast group recorded by the joinGroup methods and
 * prepares the receive packet, so group memberships and the packet survive a close and reopen.
 * doSend encodes the payload with the options' IHandleMessage and fills in a default destination.
 * doReceive takes one datagram, drops those this host sent from the same port, and hands a copy to
 * the same handler. setOption and setBindAddress close and reopen the socket so that new settings
 * take effect.
 */
package com.vallavel.sdk.socket.client;

import android.text.TextUtils;

import com.vallavel.sdk.socket.BuildConfig;
import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.core.SocketOptions;
import com.vallavel.sdk.socket.core.SocketPool;
import com.vallavel.sdk.socket.core.SocketRequest;
import com.vallavel.sdk.socket.utils.IpUtils;
import com.vallavel.sdk.socket.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用UDP协议发送数据包的socket
 *
 */
public class UdpClient extends AbsSocket implements MulticastFactory {

    private static final String TAG = "UDP";

    /**
     * Replaced by setOption. doReceive reads the handler from this field directly, and doOpen and
     * doSend reach the same object through getOptions.
     */
    private SocketOptions options;

    /**
     * The requested local address. It is the SocketPool key, the bind target, and the value doSend
     * compares the sender endpoint against.
     */
    private SocketAddress bindAddress;
    private MulticastSocket mSocket;

    /**
     * Groups joined without an interface are recorded here, and those joined with one in mGroup,
     * so that doOpen can join each of them again on a fresh socket.
     */
    private final List<InetAddress> mAddressGroup = new ArrayList<>();
    /**
     * Keyed by group address, so a second join of the same group on another interface still keeps
     * the first interface for the next reopen.
     */
    private final ConcurrentHashMap<SocketAddress, NetworkInterface> mGroup = new ConcurrentHashMap<>();
    /**
     * 待接收的数据包
     */
    private DatagramPacket receivePacket;

    /**
     * Only stores the arguments. No socket exists until the socket is opened.
     */
    public UdpClient(SocketAddress bindAddress, SocketOptions options) {
        this.bindAddress = bindAddress;
        this.options = options;
    }

    @Override
    protected void doOpen() throws Exception {
        // Reuses mSocket while it is still open; otherwise SocketPool hands out a new, unbound
        // socket.
        mSocket = createSocket(bindAddress);
        SocketOptions options = getOptions();
        mSocket.setReuseAddress(options.isReuseAddress());
        // Broadcast is always enabled because doSend falls back to the broadcast address.
        mSocket.setBroadcast(true);
        // Pooled sockets come out unbound, so they are bound here. A still-open socket reused from
        // a previous open is already bound, and binding is skipped.
        if (!mSocket.isBound()) {
            mSocket.bind(bindAddress);
        }
        try {
            // The whole loop sits in one try, so a failing join skips the remaining entries of
            // this map, but the address list below is still joined.
            for (Map.Entry<SocketAddress, NetworkInterface> entry : mGroup.entrySet()) {
                mSocket.joinGroup(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (InetAddress inetAddress : mAddressGroup) {
                mSocket.joinGroup(inetAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化接收缓冲区 准备接收Socket数据
        byte[] receiveByte = new byte[options.getReadMaxBufferSize()];
        // The packet is kept across reopens and takes the new buffer, so a changed buffer size
        // applies. receive() shrinks the length to the size of the last datagram.
        if (receivePacket == null) {
            // The packet's length starts at the full buffer, 4096 bytes with the default options.
            receivePacket = new DatagramPacket(receiveByte, receiveByte.length);
        } else {
            receivePacket.setData(receiveByte);
        }
    }

    @Override
    protected void doClose(Throwable causeThrowable) throws Exception {

        // The reference is kept. isAlive then reports false through isClosed, and createSocket
        // replaces the socket on the next open.
        if (mSocket != null) {
            mSocket.close();
        }

    }

    @Override
    protected void doSend(SocketRequest socketRequest) throws Exception {
        if (mSocket == null) throw new RuntimeException("No initialization");
        if (socketRequest == null || socketRequest.getMessage() == null) {
            throw new RuntimeException("Please check the request body");
        }
        IHandleMessage handleMessage = getOptions().getHandleMessage();
        // The handler must be set, or this call fails with a NullPointerException. Its output is
        // sent as is.
        byte[] data = handleMessage.write(socketRequest.getMessage());
        String toIp = socketRequest.getToIp();
        // These defaults are written back into the request, so a retry of the same request reuses
        // them. An empty IP becomes the broadcast address, and port 0 becomes 8585.
        if (TextUtils.isEmpty(toIp)) {
            socketRequest.setToIp(IpUtils.getBroadcastAddress());
        }
        if (socketRequest.getToPort() == 0) {
            socketRequest.setToPort(8585);
        }
        SocketAddress endpointRemote = new InetSocketAddress(socketRequest.getToIp(), socketRequest.getToPort());
        SocketAddress endpointSend;
        // Without a sender IP the endpoint uses the wildcard address with fromPort, and that can
        // only equal bindAddress when bindAddress is a wildcard address on the same port.
        if (!TextUtils.isEmpty(socketRequest.getFromIp())) {
            endpointSend = new InetSocketAddress(socketRequest.getFromIp(), socketRequest.getFromPort());
        } else {
            endpointSend = new InetSocketAddress(socketRequest.getFromPort());
        }
        DatagramPacket networkPacket = new DatagramPacket(data, data.length, endpointRemote);

        if (endpointRemote instanceof InetSocketAddress) {
            // Example: with fromPort 0, or a multicast destination, the bound socket sends. With
            // fromPort 9000 and a different bind address, a one-off socket on port 9000 sends and
            // is closed. If that port is busy, the IOException reaches the caller.
            if (((InetSocketAddress) endpointRemote).getAddress().isMulticastAddress() || endpointSend.equals(bindAddress) || 0 == socketRequest.getFromPort()) {
                //组播、发送地址即绑定地址或未指定发送端口时，使用绑定的socket发送
                mSocket.send(networkPacket);
            } else {
                final MulticastSocket sendSocket = new MulticastSocket(socketRequest.getFromPort());
                sendSocket.setBroadcast(true);
                sendSocket.send(networkPacket);
                sendSocket.close();
            }
        } else {
            mSocket.send(networkPacket);
        }

    }

    @Override
    protected void doReceive() throws Exception {
        // Returns without waiting when the client has not been opened or has been closed.
        if (receivePacket == null || mSocket == null || mSocket.isClosed()) return;
        // Blocks until a datagram arrives, then shrinks the packet length to that datagram's size.
        mSocket.receive(receivePacket);
        if (receivePacket.getLength() == 0) return;

        try {
            if (mSocket != null) {
                // Drops datagrams whose source is one of this device's addresses on this socket's
                // own port, that is its own broadcasts coming back. Any error during this check is
                // ignored and the datagram is processed.
                if (IpUtils.isOwnNetworkIp(receivePacket.getAddress().getHostAddress()) && receivePacket.getPort() == mSocket.getLocalPort()) return;
            }
        } catch (Exception e) {
        }

        IHandleMessage handleMessage = options.getHandleMessage();
        if (handleMessage != null && receivePacket.getLength() > 0) {

            try {
                // Copies the bytes into a fresh array, because the next receive overwrites the
                // shared buffer.
                byte[] value = new byte[receivePacket.getLength() - receivePacket.getOffset()];
                System.arraycopy(receivePacket.getData(), receivePacket.getOffset(), value, 0, value.length);
                // Exceptions from the handler are caught and printed here, so a single bad
                // datagram only loses that datagram.
                handleMessage.read(value, receivePacket.getAddress(), receivePacket.getPort(), mSocket.getLocalAddress(), mSocket.getLocalPort());
                String originalTxt = new String(value);
                LogUtils.log("收到原文", originalTxt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (receivePacket != null) {
                // Restores the full buffer length. Without it, the next datagram would be cut to
                // the size of this one.
                receivePacket.setLength(options.getReadMaxBufferSize());
            }
        }
    }

    private MulticastSocket createSocket(SocketAddress address) throws IOException {
        if (mSocket == null || mSocket.isClosed()) {
            mSocket = SocketPool.getInstance().getUdpSocket(address);
        }
        return mSocket;
    }

    @Override
    public boolean isAlive() {
        if (mSocket == null) return false;
        return !mSocket.isClosed();
    }

    @Override
    public <T> T getSocket() {
        // Unchecked cast: the caller chooses T, and any type other than MulticastSocket fails with
        // ClassCastException where the result is used.
        return (T) mSocket;
    }

    @Override
    public SocketOptions getOptions() {
        return options;
    }

    @Override
    public void setOption(SocketOptions socketOptions) {
        this.options = socketOptions;
        // A closed or never-opened client only stores the options; they apply at its next open.
        if (isAlive()) {
            closeAtOnce();
            open();
        }
    }

    public void setBindAddress(SocketAddress address) {
        // A null address is ignored and the current binding stays.
        if (address == null) return;
        this.bindAddress = address;
        if (mSocket != null) {
            try {
                SocketAddress localSocketAddress = mSocket.getLocalSocketAddress();
                // An unbound socket reports no local address. The new address is then only stored
                // and takes effect at the next open.
                if (localSocketAddress == null) return;
                if (!localSocketAddress.equals(address)) {
                    //重连的目的是使得新的绑定生效
                    closeAtOnce();
                    open();
                } else {
                    //绑定地址没有更改 但是可能出现了socket未绑定
                    if (mSocket.isBound()) {
                        closeAtOnce();
                        open();
                    } else {
                        mSocket.bind(address);
                    }
                }
            } catch (Throwable e) {
                //发生异常  socket可能已经回收
                mSocket = null;
                // The reference is cleared first, so open gets a socket from the pool again
                // instead of reusing this one.
                closeAtOnce();
                open();
            }
        } else {
            open();
        }
    }

    /**
     * Returns the address the socket is actually bound to, not the stored bindAddress. It is null
     * when there is no socket or the lookup fails.
     */
    public SocketAddress getBindAddress() {
        if (null != mSocket) {
            try {
                return mSocket.getLocalSocketAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public void joinGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
        if (mSocket != null) {
            mSocket.joinGroup(mcastaddr, netIf);
        }
        if (!mGroup.containsKey(mcastaddr)) {
            mGroup.put(mcastaddr, netIf);
        }
    }

    @Override
    public void joinGroup(InetAddress mcastaddr) throws IOException {
        if (mSocket != null) {
            mSocket.joinGroup(mcastaddr);
        }
        if (!mAddressGroup.contains(mcastaddr)) {
            mAddressGroup.add(mcastaddr);
        }

    }

    @Override
    public void leaveGroup(InetAddress mcastaddr) throws IOException {
        if (mSocket != null) {
            mSocket.leaveGroup(mcastaddr);
        }
        mAddressGroup.remove(mcastaddr);
    }

    @Override
    public void leaveGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
        if (mSocket != null) {
            mSocket.leaveGroup(mcastaddr, netIf);
        }
        mGroup.remove(mcastaddr);
    }

    @Override
    public String toString() {
        try {
            return mSocket == null ? "udp" : "udp(" + mSocket.getLocalSocketAddress() + ")";
        } catch (Exception e) {
            return "udp";
        }
    }

    @Override
    public String getSocketUnique() {
        // The same value for every UDP client instance. MessageManager uses it to name its send
        // thread.
        return "udp" + BuildConfig.SocketVersion;
    }

    @Override
    public String getSocketInfo() {
        try {
            return toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "udp";
        }
    }
}
