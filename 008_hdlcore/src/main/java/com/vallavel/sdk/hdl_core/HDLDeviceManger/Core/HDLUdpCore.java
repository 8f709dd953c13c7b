/*
 * Sends HDL bus frames over UDP and runs receive loops on ports 6000, 6008 and 7624, each on its
 * own thread. Frames built by Crc go out by unicast (sendData) or to a multicast group
 * (sendMulticastData), each on a fresh thread and socket. The 6000 and 6008 loops pass every
 * datagram to HandleHDLdata. It checks the frame marker and length and parses addresses, command
 * and payload into a UdpDataBean. For broadcast or locally addressed frames it then calls
 * HandleOutsideData, which forwards to local port 6001 and EventBus, and after that
 * HandleInsideData, which filters by command, sender IP and port before HDLDeviceManager.handle.
 * The socket fields are shared state: a loop runs while its field is non-null, and the closeSocket
 * methods end it by closing and clearing the field.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import android.text.TextUtils;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.UdpDataBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.ThirdPartyBgmInfoEvent;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

import org.greenrobot.eventbus.EventBus;

public class HDLUdpCore {
    /**
     * Receive sockets, one per port; each is set on its init method's thread, and a non-null value
     * both marks the port as started and keeps its loop running.
     */
    private static DatagramSocket datagramSocket6008 = null;//接收
    private static DatagramSocket datagramSocket6000 = null;//接收
    private static DatagramSocket datagramSocket7624=null;

    //UDP单播发送
    public static void sendData(final Crc sendDatas) {

        // GetSendBytes is called here for the log and again on the send thread; the caller returns
        // at once, and a failed send only reaches the log.
        HDLLog.info("HDLsendData：  " + StringUtil.ByteArrToHex(sendDatas.GetSendBytes(), 0, sendDatas.GetSendBytes().length));
        // 开启发送消息线程
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 建立Socket连接
                    DatagramSocket sendSocket = new DatagramSocket();
                    HDLLog.info(" 子网号:" + sendDatas.desSubnetID + " 设备号：" + sendDatas.desDeviceID + " 操作码" + Integer.toHexString(sendDatas.command)
                            + " 发送的ip:" + sendDatas.ipAddress);
                    // ipAddress may be a host name or a literal address; a resolution failure
                    // lands in the catch below and is only logged.
                    InetAddress address = InetAddress.getByName(sendDatas.ipAddress);
                    // Sent to the Crc's own port from a new socket that is closed right after the
                    // send.
                    DatagramPacket Dpacket = new DatagramPacket(sendDatas.GetSendBytes(), sendDatas.GetSendBytes().length,
                            address, sendDatas.port);
                    sendSocket.send(Dpacket);
                    sendSocket.close();
                } catch (Exception e) {

                    HDLLog.info("HDL 发送操作命令失败:" + e);
                }
            }
        }).start();
    }

    //UDP多播发送
    public static void sendMulticastData(final Crc sendDatas) {
        // 开启发送消息线程
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The group comes from the system property hdl.bus.multicast when it is set,
                    // otherwise from Configuration.RCU_MULTI_IP.
                    InetAddress group = InetAddress.getByName(System.getProperty("hdl.bus.multicast", Configuration.RCU_MULTI_IP));
                    // The socket binds to sendDatas.port, the same port the datagram is addressed
                    // to.
                    MulticastSocket mss = new MulticastSocket(sendDatas.port);
                    // joinGroup is attempted only for a multicast address; any other address from
                    // the property is still sent to, without joining.
                    if (group.isMulticastAddress()) {
                        mss.joinGroup(group);
                    }
                    DatagramPacket dp = new DatagramPacket(sendDatas.GetSendBytes(), sendDatas.GetSendBytes().length, group, sendDatas.port);
                    mss.send(dp);

                    mss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts the 6008 listener once; a call while the field is set only logs.
     */
    public static void init6008() {
        if (datagramSocket6008 != null) {
            HDLLog.info("HDL SDK 6008 已启动");
        } else {
            HDLLog.info("HDLSocket 6008 init");
            new Thread(new Runnable() {

                public void run() {

                    try {
                        // Created unbound so that address reuse is set before the bind to 6008
                        // takes effect.
                        datagramSocket6008 = new DatagramSocket(null);
                        datagramSocket6008.setReuseAddress(true);
                        datagramSocket6008.bind(new InetSocketAddress(6008));
                        datagramSocket6008.setBroadcast(true);
                        // Asks for a 20 KiB receive buffer to hold bursts while HandleHDLdata
                        // runs.
                        datagramSocket6008.setReceiveBufferSize(20 * 1024);
                        datagramSocket6008.setReuseAddress(true);

                        // Runs until closeSocket6008 clears the field; the close makes the blocked
                        // receive throw, the inner catch logs it, and the loop then re-checks the
                        // field.
                        while (datagramSocket6008 != null) {
                            try {
                                // A fresh 512-byte buffer for each packet, as on 6000, so the
                                // forwarding thread's array is not overwritten by the next receive.
                                byte[] receiveBytes = new byte[512];
                                DatagramPacket dataPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
                                if (datagramSocket6008 != null || !datagramSocket6008.isClosed()) {
                                    datagramSocket6008.receive(dataPacket);
                                }
                                // Frames from this socket are tagged with port 6006, the value
                                // HandleInsideData checks for the SDK-info and RCU-search
                                // commands.
                                HandleHDLdata(receiveBytes, dataPacket,6006);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // A failed setup, such as the port already being taken, clears the field
                        // so that a later init6008 can try again.
                        datagramSocket6008 = null;
                    }
                }
            }).start();
        }
    }

    /**
     * Same pattern as init6008, on port 6000, with a 1024-byte buffer per packet and frames tagged
     * with port 6000.
     */
    public static void init6000() {
        if (datagramSocket6000 != null) {
            HDLLog.info("HDL SDK 6000 已启动");
        } else {
            HDLLog.info("HDLSocket 6000 init");
            new Thread(new Runnable() {

                public void run() {

                    try {
                        datagramSocket6000 = new DatagramSocket(null);
                        datagramSocket6000.setReuseAddress(true);
                        datagramSocket6000.bind(new InetSocketAddress(6000));
                        datagramSocket6000.setBroadcast(true);
                        datagramSocket6000.setReceiveBufferSize(20 * 1024);
                        datagramSocket6000.setReuseAddress(true);

                        while (datagramSocket6000 != null) {
                            try {
                                byte[] receiveBytes = new byte[1024];
                                DatagramPacket dataPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
                                if (datagramSocket6000 != null || !datagramSocket6000.isClosed()) {
                                    datagramSocket6000.receive(dataPacket);
                                }
                                // Logs the whole 1024-byte buffer, including the bytes past the
                                // datagram's length.
                                HDLLog.info("HDL ReceiveBytes22：  " + StringUtil.ByteArrToHex(receiveBytes, 0, receiveBytes.length));
                                HandleHDLdata(receiveBytes, dataPacket,6000);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        datagramSocket6000 = null;
                    }
                }
            }).start();
        }
    }

    /**
     * Binds port 7624 with the same setup and loop pattern as the other ports.
     */
    public static void init7624() {
        if (datagramSocket7624 != null) {
            HDLLog.info("HDL SDK 7624 已启动");
        } else {
            HDLLog.info("HDLSocket 7624 init");
            new Thread(new Runnable() {

                public void run() {

                    try {
                        datagramSocket7624 = new DatagramSocket(null);
                        datagramSocket7624.setReuseAddress(true);
                        datagramSocket7624.bind(new InetSocketAddress(7624));
                        datagramSocket7624.setBroadcast(true);
                        datagramSocket7624.setReceiveBufferSize(20 * 1024);
                        datagramSocket7624.setReuseAddress(true);


                        while (datagramSocket7624 != null) {
                            byte[] receiveBytes = new byte[1024];
                            DatagramPacket dataPacket = new DatagramPacket(receiveBytes, receiveBytes.length);

                            if (datagramSocket7624 != null || !datagramSocket7624.isClosed()) {
                                datagramSocket7624.receive(dataPacket);
                            }

                        }
                    } catch (Exception e) {
                        datagramSocket7624 = null;
                    }
                }
            }).start();
        }
    }

    /**
     * Closing unblocks the listener's receive; clearing the field ends its loop and lets init6008
     * start a new socket.
     */
    public static void closeSocket6008() {
        if (datagramSocket6008 != null) {
            datagramSocket6008.close();
            datagramSocket6008.disconnect();
            datagramSocket6008 = null;
        }
    }

    /**
     * Same as closeSocket6008, for the 6000 listener.
     */
    public static void closeSocket6000() {
        if (datagramSocket6000 != null) {
            datagramSocket6000.close();
            datagramSocket6000.disconnect();
            datagramSocket6000 = null;
        }
    }

    /**
     * Same as closeSocket6008, for the 7624 listener.
     */
    public static void closeSocket7624() {
        if (datagramSocket7624 != null) {
            datagramSocket7624.close();
            datagramSocket7624.disconnect();
            datagramSocket7624 = null;
        }
    }


    /**
     * Synchronized, so packets from the 6000 and 6008 listener threads are parsed and dispatched
     * one at a time.
     */
    private synchronized static void HandleHDLdata(byte[] receiveBytes, DatagramPacket dataPacket,int port) {

        if (receiveBytes.length < 28) {
            return;
        }

        HDLLog.info("HDL ReceiveBytes：  " + StringUtil.ByteArrToHex(receiveBytes, 0, receiveBytes.length));

        // Bytes 4 to 13 must match the fixed marker checked by isHDLData; anything else received
        // on these ports is dropped.
        byte[] HDLdataVerify = new byte[10];
        System.arraycopy(receiveBytes, 4, HDLdataVerify, 0, 10);

        if (!isHDLData(HDLdataVerify)) {
            return;
        }

        // Byte 16 holds a length that counts 11 bytes ahead of the payload, so the payload length
        // is that value minus 11. Example: byte 16 = 15 gives 4 payload bytes at offsets 25 to 28,
        // and the datagram must be at least 29 bytes long or the frame is dropped.
        int addDataLength = (receiveBytes[16] & 0xFF) - 11;
        if (addDataLength < 0 || 25 + addDataLength > dataPacket.getLength()) {
            return;
        }
        byte[] usefulBytes = new byte[addDataLength];
        System.arraycopy(receiveBytes, 25, usefulBytes, 0, addDataLength);

        // The command is big-endian in bytes 21 and 22: 0xE5, 0x49 gives 256 * 229 + 73 = 58697,
        // which is 0xE549.
        int command = 256 * (receiveBytes[21] & 0xFF) + (receiveBytes[22] & 0xFF);
        // The source address sits in bytes 17 and 18 and the target in bytes 23 and 24; & 0xFF
        // turns each signed byte into 0 to 255.
        int sourceSubnetID = (receiveBytes[17] & 0xFF);
        int sourceDeviceID = (receiveBytes[18] & 0xFF);
        int targetSubnetID = (receiveBytes[23] & 0xFF);
        int targetDeviceID = (receiveBytes[24] & 0xFF);

        UdpDataBean getDatas = new UdpDataBean();
        getDatas.sourceSubnetID = sourceSubnetID;
        getDatas.sourceDeviceID = sourceDeviceID;
        getDatas.desSubnetID = targetSubnetID;
        getDatas.desDeviceID = targetDeviceID;
        getDatas.command = command;
        getDatas.addBytes = usefulBytes;
        getDatas.port = port;
        // The sender's IP is kept so that HandleInsideData can match replies against
        // HandleSearch.rcuIp.
        getDatas.ipAddress = dataPacket.getAddress().getHostAddress();

        // Only frames sent to the broadcast address 255/255, or to this node's Crc.localSubnetID
        // and Crc.localDeviceID, are dispatched. The outside forward starts its thread before the
        // inside handling runs.
        if ((targetSubnetID == 0xFF && targetDeviceID == 0xFF) || (targetSubnetID == Crc.localSubnetID && targetDeviceID == Crc.localDeviceID)) {
            //Handle outside data

            HandleOutsideData(targetSubnetID, targetDeviceID, command, usefulBytes, receiveBytes, getDatas);

            //Handle inside data
            HandleInsideData(getDatas);

        }
    }

    /**
     * Passes a parsed frame to HDLDeviceManager.handle only when its command is listed and that
     * command's checks pass; commands not listed are ignored.
     */
    private static void HandleInsideData(UdpDataBean getDatas) {

        switch (getDatas.command) {
            case 0x0003:
            case 0x0032:
            case 0x0034:
            case 0x144B:
            case 0x144D:
            case 0x192F:
            case 0x193B:
            case 0x1971:
            case 0x1C5D:
            case 0x1C5F:
            case 0x2099:
            case 0x209A:
            case 0x20D2:
            case 0xE3D9:
            case 0xE3DB:
            case 0xE3E1:
            case 0xE3E3:
            case 0xE44B:
            case 0xE4FA:
            case 0xE548:
            case 0xF606:
                // While no RCU IP is known, these replies are accepted from any sender; once rcuIp
                // is set, only frames from that address go through.
                if (TextUtils.isEmpty(HandleSearch.rcuIp)) {
                    HDLDeviceManager.handle(getDatas,getDatas.command);
                } else {
                    if (HandleSearch.rcuIp.equals(getDatas.ipAddress)) {
                        HDLDeviceManager.handle(getDatas,getDatas.command);
                    }
                }
                break;
            case 0x6F00:
                // 0x6F00 is filtered by its first two payload bytes, while 0x6F02 below passes
                // with no check.
                if (getDatas.addBytes[0] == (byte) 0xB5 && getDatas.addBytes[1] == (byte) 0xFA) {
                    HDLDeviceManager.handle(getDatas,getDatas.command);
                }
                break;
            case 0x6F02:
                HDLDeviceManager.handle(getDatas,getDatas.command);
                break;
            case 0xE508:
                // Only frames received on the 6008 listener carry port 6006, so this command is
                // accepted there and ignored on 6000.
                if (getDatas.port == 6006) {
                    HDLLog.info("收到读取SDK信息命令");
                    HDLDeviceManager.handle(getDatas,getDatas.command);
                }
                break;
            case 0xE549:
                // Search replies must echo HandleSearch.random1/random2. Outside the bus search
                // they must also come from rcuIp, which must be non-null here.
                if (HandleSearch.curSearchMode == HandleSearch.GET_BUS_DEVICES) {
                    if (getDatas.addBytes[0] == HandleSearch.random1 && getDatas.addBytes[1] == HandleSearch.random2) {
                        HDLDeviceManager.handle(getDatas,getDatas.command);
                    }
                }else{
                    if (getDatas.addBytes[0] == HandleSearch.random1 && getDatas.addBytes[1] == HandleSearch.random2 && HandleSearch.rcuIp.equals(getDatas.ipAddress)) {
                        HDLDeviceManager.handle(getDatas,getDatas.command);
                    }
                }
                break;
            case 0xE54A:
                if (getDatas.port == 6006) {
                    HDLLog.info("收到搜索RCU命令");
                    HDLDeviceManager.handle(getDatas,getDatas.command);
                }
                break;
        }
    }

    /**
     * For six commands, posts the raw receive buffer as a ThirdPartyBgmInfoEvent and copies it to
     * local port 6001, on a new thread so that the listener is not held up. 0x192F and 0x1971 also
     * appear in HandleInsideData, so they take both paths.
     */
    private static void HandleOutsideData(int targetSubnetID, int targetDeviceID, int command, byte[] usefulBytes, byte[] receiveBytes, UdpDataBean getDatas) {
        switch (command) {
            case 0x192E:
            case 0x192F:
            case 0x0218:
            case 0x021A:
            case 0x1970:
            case 0x1971:
                new Thread(new Runnable() {
                    public void run() {
                        // The whole 512- or 1024-byte buffer goes out, zero-padded past the
                        // datagram, not trimmed to the received length.
                        EventBus.getDefault().post(new ThirdPartyBgmInfoEvent(receiveBytes));

                        try {
                            // Uses a fresh socket for each forward, closed after the send;
                            // failures are only logged.
                            int sendPort=6001;
                            // 转发到本机6001端口
                            DatagramSocket sendSocket = new DatagramSocket();
                            InetAddress address = InetAddress.getByName("127.0.0.1");
                            DatagramPacket Dpacket = new DatagramPacket(receiveBytes, receiveBytes.length,
                                    address, sendPort);
                            sendSocket.send(Dpacket);
                            sendSocket.close();

                        } catch (Exception e) {
                            HDLLog.info("HDL 发送命令失败:" + e);
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Returns true only if all ten bytes equal the fixed values below, in order; a mismatch at any
     * position makes it false, though the loop still checks the remaining positions.
     */
    private static boolean isHDLData(byte[] HDLdataVerify) {
        boolean isWant = true;
        for (int i = 0; i < HDLdataVerify.length; i++) {
            switch (i) {
                case 0:
                    if (HDLdataVerify[i] != 72) {
                        isWant = false;
                    }
                    break;
                case 1:
                    if (HDLdataVerify[i] != 68) {
                        isWant = false;
                    }
                    break;
                case 2:
                    if (HDLdataVerify[i] != 76) {
                        isWant = false;
                    }
                    break;
                case 3:
                    if (HDLdataVerify[i] != 77) {
                        isWant = false;
                    }
                    break;
                case 4:
                    if (HDLdataVerify[i] != 73) {
                        isWant = false;
                    }
                    break;
                case 5:
                    if (HDLdataVerify[i] != 82) {
                        isWant = false;
                    }
                    break;
                case 6:
                    if (HDLdataVerify[i] != 65) {
                        isWant = false;
                    }
                    break;
                case 7:
                    if (HDLdataVerify[i] != 67) {
                        isWant = false;
                    }
                    break;
                case 8:
                    if (HDLdataVerify[i] != 76) {
                        isWant = false;
                    }
                    break;
                case 9:
                    if (HDLdataVerify[i] != 69) {
                        isWant = false;
                    }
                    break;

                default:
                    break;
            }
        }
        return isWant;
    }
}
