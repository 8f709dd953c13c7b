/*
 * Walks this host's network interfaces to find the broadcast address to send on, and to tell
 * whether an address belongs to this host. Both methods catch lookup failures, log them and fall
 * back to a fixed answer.
 */
package com.vallavel.sdk.common.utils;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IP 工具
 */
public class IpUtils {

    /**
     * 局域网广播地址：系统属性 hdl.link.broadcast 优先，否则取第一个启用的非回环 IPv4 网卡的广播地址
     */
    public static String getBroadcastAddress() {
        String setting = System.getProperty("hdl.link.broadcast");
        if (setting != null && !setting.isEmpty()) {
            return setting;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    // Only IPv4 addresses carry a broadcast address, so this null check skips IPv6
                    // entries. The first match wins, in the order the system lists the interfaces.
                    if (address.getBroadcast() != null) {
                        return address.getBroadcast().getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("获取广播地址失败:" + e.getMessage());
        }
        // Reached when no interface qualifies or the lookup throws; the limited broadcast address
        // is used instead.
        return "255.255.255.255";
    }

    /**
     * 是否本机网卡上的地址
     */
    public static boolean isLocalIpAddress(String ip) {
        // Compares text forms exactly, so the same address written differently does not match.
        // Unlike the broadcast lookup, down and loopback interfaces are searched too, and a null
        // ip returns false.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.getHostAddress().equals(ip)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("获取本机IP失败:" + e.getMessage());
        }
        return false;
    }
}
