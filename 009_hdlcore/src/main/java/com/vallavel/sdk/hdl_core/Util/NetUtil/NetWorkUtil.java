/*
 * Finds the first IPv4 address on an interface that is up and not loopback. From it, getLocalIp
 * returns the four raw bytes Crc puts at the front of every frame, and getLocalBroadCast returns
 * the broadcast address unless the hdl.bus.broadcast system property overrides it.
 */
package com.vallavel.sdk.hdl_core.Util.NetUtil;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络信息
 */
public class NetWorkUtil {

    /**
     * 获取本地广播地址；系统属性 hdl.bus.broadcast 有值时用它
     */
    public static String getLocalBroadCast() {
        String broadcast = System.getProperty("hdl.bus.broadcast");
        if (broadcast != null && !broadcast.isEmpty()) {
            return broadcast;
        }
        InterfaceAddress address = getLanAddress();
        if (address == null || address.getBroadcast() == null) {
            // Returns an empty string, not null, when no address or broadcast is found, so callers
            // must check for empty.
            return "";
        }
        return address.getBroadcast().getHostAddress();
    }

    /**
     * 获取本机IPv4地址（4字节），没有网络时为 0.0.0.0
     */
    public static byte[] getLocalIp() {
        InterfaceAddress address = getLanAddress();
        // Four zero bytes are returned when no address is found.
        return address == null ? new byte[4] : address.getAddress().getAddress();
    }

    /**
     * 第一个已启用、非回环网卡的IPv4地址
     */
    private static InterfaceAddress getLanAddress() {
        try {
            // Interfaces are tried in the order the platform lists them, and the first IPv4
            // address of the first usable one is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including the NullPointerException from a null interface enumeration,
            // is printed and treated as no address.
            e.printStackTrace();
        }
        return null;
    }
}
