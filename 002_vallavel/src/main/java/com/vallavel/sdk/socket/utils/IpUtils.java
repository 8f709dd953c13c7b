package com.vallavel.sdk.socket.utils;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this device's network.
 */
public class IpUtils {

    /**
     * The system property hdl.link.broadcast when it is set; otherwise the IPv4 broadcast address
     * of the first interface that is up and not loopback, or 255.255.255.255.
     */
    public static String getBroadcastAddress() {
        String address = System.getProperty("hdl.link.broadcast");
        if (address != null && !address.isEmpty()) {
            return address;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    if (broadcast != null) {
                        return broadcast.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "255.255.255.255";
    }

    /**
     * True when ip is one of the addresses of any local interface, loopback included.
     */
    public static boolean isOwnNetworkIp(String ip) {
        try {
            InetAddress target = InetAddress.getByName(ip);
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (Collections.list(networkInterface.getInetAddresses()).contains(target)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
