/*
 * Stand-in for HDL bus modules on the LAN (devices), for the UDP bus SDK (009_hdlcore). Written from the SDK's
 * callers. It binds UDP :6000 (home mode) and :6006 (RCU mode) with address reuse, so it shares :6000 with the
 * SDK as a bus gateway and the panel do. A frame is: sender IPv4 | "HDLMIRACLE" | AA AA | L=11+n | src sub, dev |
 * src type(2) | opcode(2) | dst sub, dev | data(n) | CRC-16/XMODEM from L to the end of data; a frame with a wrong
 * CRC is dropped. It answers frames addressed to FF/FF or to one of its modules from a table of modules
 * (BusModule), keeps the state that controls change (levels, curtain positions, AC, HVAC, scenes, fresh air, floor
 * heating, sensor values, volume and song; a song past the play list gets no answer) and can push unsolicited
 * frames. Home replies go to the bus broadcast address (hdl.bus.broadcast, here
 * 127.255.255.255) port 6000; RCU replies go to the sender's address, port 6008, and only to loopback senders.
 */
package com.vallavel.standin.bus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vallavel.standin.bus.BusModule.ascii;
import static com.vallavel.standin.bus.BusModule.crc16;

public class HdlBusStandIn implements AutoCloseable {

    private static final int HOME_PORT = 6000;
    private static final int RCU_PORT = 6006;
    private static final int RCU_REPLY_PORT = 6008;

    private final String broadcast = System.getProperty("hdl.bus.broadcast", "127.255.255.255");
    private final List<BusModule> modules = new ArrayList<>();
    private final DatagramSocket home;
    private final DatagramSocket rcu;

    /** Binds :6000 and :6006 (address reuse) and starts answering. */
    public HdlBusStandIn() throws IOException {
        home = bind(HOME_PORT);
        rcu = bind(RCU_PORT);
        start(home);
        start(rcu);
    }

    public synchronized BusModule addModule(int subnet, int device, String remark) {
        BusModule m = new BusModule(subnet, device, remark);
        modules.add(m);
        return m;
    }

    public void pushWarning(BusModule from, int code) {
        push(from, 0xF606, new byte[]{1, 1, (byte) (code >> 8), (byte) code});
    }

    /** Light levels of all light channels of a module, as a dimmer broadcasts them (0x0034). */
    public void pushLightState(BusModule m) {
        push(m, 0x0034, m.lightLevels());
    }

    /** A configuration tool announces a module (0x6F00, payload as a search reply behind B5 FA). */
    public void pushDevice(BusModule m) {
        push(m, 0x6F00, m.searchReply((byte) 0xB5, (byte) 0xFA));
    }

    /** Any unsolicited frame from a module to FF/FF. */
    public void push(BusModule from, int opcode, byte[] data) {
        push(from, opcode, 0xFF, 0xFF, data);
    }

    /** Any unsolicited frame from a module to one bus address. */
    public void push(BusModule from, int opcode, int dstSubnet, int dstDevice, byte[] data) {
        send(home, from, opcode, dstSubnet, dstDevice, data, broadcast, HOME_PORT);
    }

    @Override
    public void close() {
        home.close();
        rcu.close();
    }

    private static DatagramSocket bind(int port) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(port));
        return s;
    }

    private void start(DatagramSocket socket) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    handle(socket, Arrays.copyOf(buf, p.getLength()), p.getAddress());
                } catch (IOException e) {
                    // closed
                }
            }
        }, "hdl-bus-standin-" + socket.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private synchronized void handle(DatagramSocket socket, byte[] f, InetAddress from) {
        if (f.length < 27 || !new String(f, 4, 10, StandardCharsets.US_ASCII).equals("HDLMIRACLE")) return;
        int n = (f[16] & 0xff) - 11;
        if (n < 0 || 27 + n > f.length || crc16(f, 16, 9 + n) != ((f[25 + n] & 0xff) << 8 | (f[26 + n] & 0xff))) return;
        int srcSub = f[17] & 0xff, srcDev = f[18] & 0xff;
        int op = (f[21] & 0xff) << 8 | (f[22] & 0xff);
        int dstSub = f[23] & 0xff, dstDev = f[24] & 0xff;
        byte[] d = Arrays.copyOfRange(f, 25, 25 + n);
        if (module(srcSub, srcDev) != null) return; // our own frame coming back
        String ip = broadcast;
        int port = HOME_PORT;
        if (socket == rcu) {
            if (!from.isLoopbackAddress()) return;
            ip = from.getHostAddress();
            port = RCU_REPLY_PORT;
        }
        if (dstSub == 0xFF && dstDev == 0xFF) {
            if (op == 0xE548 && d.length >= 2) {
                for (BusModule m : modules) {
                    if (!m.listedIn(d)) send(socket, m, 0xE549, srcSub, srcDev, m.searchReply(d[0], d[1]), ip, port);
                }
            }
            return;
        }
        BusModule m = module(dstSub, dstDev);
        if (m == null) return;
        byte[] reply = answer(m, op, d);
        if (reply != null) send(socket, m, op + 1, srcSub, srcDev, reply, ip, port);
        if (op == 0x0031 && reply != null) send(socket, m, 0x0034, 0xFF, 0xFF, m.lightLevels(), ip, port);
    }

    private BusModule module(int subnet, int device) {
        for (BusModule m : modules) {
            if (m.subnet == subnet && m.device == device) return m;
        }
        return null;
    }

    /** The payload of the reply (opcode + 1) to a request, or null when the module does not answer. */
    private byte[] answer(BusModule m, int op, byte[] d) {
        if (d.length < 1) return null;
        BusModule.Channel c;
        switch (op) {
            case 0x144A: // fresh air [ch, settings...]
            case 0x144C: // fresh air state [ch]
                if ((c = m.channel(19, -1, d[0] & 0xff)) == null) return null;
                if (op == 0x144A) c.state = d.clone();
                return c.state.clone();
            case 0x1C5C: // floor heating [ch, on, 0, mode, normal, day, night, leave, 0, 0]
            case 0x1C5E: // floor heating state [ch]
                if ((c = m.channel(8, -1, d[0] & 0xff)) == null) return null;
                if (op == 0x1C5C) System.arraycopy(d, 1, c.state, 1, Math.min(d.length, 8) - 1);
                return c.state.clone();
            case 0x192E: // music control, ASCII
            case 0x1970: // music request, ASCII
                return m.firstOf(9, -1) == null ? null : music(m, new String(d, StandardCharsets.US_ASCII).trim());
            default:
                return m.answer(op, d);
        }
    }

    /**
     * Music module, ASCII lines: "*Z1VOLnn" sets the volume and "*Z1STATUS?" asks for it (reply "Z1,ON,SRC1,VOLnn");
     * "*S1NEXT", "*S1PREV" move in the module's first play list, "...SONG001lllsss2" picks song sss, "*S1PLAY..."
     * keeps it (reply "DISPLINE4,<song>").
     */
    private static byte[] music(BusModule m, String line) {
        if (line.startsWith("*Z1VOL") && line.length() >= 8) m.volume = line.substring(6, 8);
        if (line.startsWith("*Z1VOL") || line.startsWith("*Z1STATUS")) return ascii("Z1,ON,SRC1,VOL" + m.volume);
        if (m.playlists.isEmpty() || m.playlists.get(0).isEmpty()) return null;
        List<String> songs = m.playlists.get(0);
        if (line.startsWith("*S1NEXT")) m.song = (m.song + 1) % songs.size();
        else if (line.startsWith("*S1PREV")) m.song = (m.song + songs.size() - 1) % songs.size();
        else if (line.contains("SONG") && line.length() >= 18) {
            int song = Integer.parseInt(line.substring(15, 18));
            if (song < 1 || song > songs.size()) return null;
            m.song = song - 1;
        } else if (!line.startsWith("*S1PLAY")) return null;
        return ascii("DISPLINE4," + songs.get(m.song));
    }

    private void send(DatagramSocket socket, BusModule from, int op, int dstSub, int dstDev, byte[] data, String ip, int port) {
        byte[] f = new byte[27 + data.length];
        System.arraycopy(new byte[]{127, 0, 0, 1}, 0, f, 0, 4);
        System.arraycopy("HDLMIRACLE".getBytes(StandardCharsets.US_ASCII), 0, f, 4, 10);
        f[14] = (byte) 0xAA;
        f[15] = (byte) 0xAA;
        f[16] = (byte) (11 + data.length);
        f[17] = (byte) from.subnet;
        f[18] = (byte) from.device;
        f[21] = (byte) (op >> 8);
        f[22] = (byte) op;
        f[23] = (byte) dstSub;
        f[24] = (byte) dstDev;
        System.arraycopy(data, 0, f, 25, data.length);
        int crc = crc16(f, 16, 9 + data.length);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        try {
            socket.send(new DatagramPacket(f, f.length, InetAddress.getByName(ip), port));
        } catch (IOException e) {
            // closed
        }
    }
}
