/*
 * Part of the HDL Link gateway stand-ins (link for 002_vallavel, link2 for 006_sdk): the wire pieces both use alike,
 * the frame "Topic:<t>\r\nLength:<n>\r\n\r\n<body>", daemon threads and the UDP receive loop. Each stand-in reads
 * and answers the frames of its own protocol.
 */
package com.vallavel.standin.link;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class LinkWire {

    /** Takes one datagram: its bytes and its sender. */
    public interface Receiver {
        void onPacket(byte[] data, SocketAddress from) throws Exception;
    }

    private LinkWire() {
    }

    public static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Hands each datagram to the receiver until the socket closes; one that fails is reported and dropped. */
    public static void receive(DatagramSocket udp, String name, Receiver receiver) {
        byte[] buffer = new byte[64 * 1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                receiver.onPacket(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
            } catch (Exception e) {
                if (!udp.isClosed()) System.err.println(name + ": udp " + e);
            }
        }
    }

    public static byte[] frame(String topic, byte[] body) {
        byte[] head = ("Topic:" + topic + "\r\nLength:" + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] frame = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        return frame;
    }
}
