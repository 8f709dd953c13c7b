/*
 * Stand-in for HDL bus modules on the LAN (devices), for the UDP bus SDK (009_hdlcore). Written from the SDK's
 * callers. It binds UDP :6000 (home mode) and :6006 (RCU mode) with address reuse, so it shares :6000 with the
 * SDK as a bus gateway and the panel do. A frame is: sender IPv4 | "HDLMIRACLE" | AA AA | L=11+n | src sub, dev |
 * src type(2) | opcode(2) | dst sub, dev | data(n) | CRC(2) (left 0: no receiver checks it). It answers frames
 * addressed to FF/FF or to one of its modules from a table of modules, keeps the state that controls change
 * (levels, curtain positions, AC, HVAC, scenes, fresh air, floor heating, sensor values, volume and song) and
 * can push unsolicited frames. Home replies go to the bus broadcast address (hdl.bus.broadcast, here
 * 127.255.255.255) port 6000; RCU replies go to the sender's address, port 6008, and only to loopback senders.
 */
package com.vallavel.standin.bus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HdlBusStandIn implements AutoCloseable {

    /** One bus module: address, remark, the (big, little, count) records of a search reply and its channels. */
    public static class Module {
        public final int subnet;
        public final int device;
        final String remark;
        final List<int[]> records = new ArrayList<>();
        final List<Channel> channels = new ArrayList<>();
        final List<String> songs = new ArrayList<>();
        int song;
        String volume = "79";

        Module(int subnet, int device, String remark) {
            this.subnet = subnet;
            this.device = device;
            this.remark = remark;
        }

        /** Adds count channels of one type, numbered from 1, with remarks "remark ch". */
        public Module channels(int big, int little, int count) {
            records.add(new int[]{big, little, count});
            for (int ch = 1; ch <= count; ch++) {
                channels.add(new Channel(big, little, ch, remark + " " + ch));
            }
            return this;
        }

        /** Songs of the music module's play list. */
        public Module songs(String... names) {
            songs.addAll(Arrays.asList(names));
            return this;
        }

        /** The live state bytes of a channel (layout per type: see Channel). */
        public byte[] state(int big, int little, int ch) {
            Channel c = channel(big, little, ch);
            return c == null ? null : c.state;
        }

        public void setSensorValue(int little, int ch, int unit, float value) {
            byte[] s = state(5, little, ch);
            s[0] = (byte) unit;
            ByteBuffer.wrap(s, 1, 4).putFloat(value);
        }

        Channel channel(int big, int little, int ch) {
            for (Channel c : channels) {
                if (c.big == big && (little < 0 || c.little == little) && c.ch == ch) return c;
            }
            return null;
        }
    }

    /**
     * State bytes: light [level]; curtain [position or 0/1/2]; AC panel (7/3) [switch, mode, temp, fan]; HVAC (7/0)
     * [ch, 12 bytes]; logic (12, 17) [area, scene]; sensor (5) [unit, float BE]; floor heating (8) [ch, on, 0,
     * mode, normal, day, night, leave, auto, room temperature]; fresh air (19) [ch, settings...].
     */
    static class Channel {
        final int big;
        final int little;
        final int ch;
        final String remark;
        byte[] state;

        Channel(int big, int little, int ch, String remark) {
            this.big = big;
            this.little = little;
            this.ch = ch;
            this.remark = remark;
            if (big == 7 && little == 3) state = new byte[]{1, 0, 24, 1};
            else if (big == 7) state = new byte[13];
            else if (big == 12 || big == 17) state = new byte[]{(byte) ch, 1};
            else if (big == 5) state = new byte[5];
            else if (big == 8) state = new byte[]{0, 0, 0, 1, 22, 22, 20, 16, 0, 21};
            else if (big == 19) state = new byte[4];
            else state = new byte[1];
            if (big == 7 && little == 0 || big == 8 || big == 19) state[0] = (byte) ch;
        }
    }

    private static final int HOME_PORT = 6000;
    private static final int RCU_PORT = 6006;
    private static final int RCU_REPLY_PORT = 6008;

    private final String broadcast = System.getProperty("hdl.bus.broadcast", "127.255.255.255");
    private final List<Module> modules = new ArrayList<>();
    private final List<Integer> received = new ArrayList<>();
    private final DatagramSocket home;
    private final DatagramSocket rcu;

    /** Binds :6000 and :6006 (address reuse) and starts answering. */
    public HdlBusStandIn() throws IOException {
        home = bind(HOME_PORT);
        rcu = bind(RCU_PORT);
        start(home);
        start(rcu);
    }

    public synchronized Module addModule(int subnet, int device, String remark) {
        Module m = new Module(subnet, device, remark);
        modules.add(m);
        return m;
    }

    /** Opcodes of the frames the modules took, in order. */
    public synchronized List<Integer> receivedOpcodes() {
        return new ArrayList<>(received);
    }

    public void pushWarning(Module from, int code) {
        push(from, 0xF606, new byte[]{1, 1, (byte) (code >> 8), (byte) code});
    }

    /** Light levels of all light channels of a module, as a dimmer broadcasts them (0x0034). */
    public void pushLightState(Module m) {
        push(m, 0x0034, lightLevels(m));
    }

    /** A configuration tool announces a module (0x6F00, payload as a search reply behind B5 FA). */
    public void pushDevice(Module m) {
        push(m, 0x6F00, searchReply(m, (byte) 0xB5, (byte) 0xFA));
    }

    /** Any unsolicited frame from a module to FF/FF. */
    public void push(Module from, int opcode, byte[] data) {
        push(from, opcode, 0xFF, 0xFF, data);
    }

    /** Any unsolicited frame from a module to one bus address. */
    public void push(Module from, int opcode, int dstSubnet, int dstDevice, byte[] data) {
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
        if (n < 0 || 27 + n > f.length) return;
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
                received.add(op);
                for (Module m : modules) {
                    if (!listedIn(d, m)) send(socket, m, 0xE549, srcSub, srcDev, searchReply(m, d[0], d[1]), ip, port);
                }
            }
            return;
        }
        Module m = module(dstSub, dstDev);
        if (m == null) return;
        received.add(op);
        byte[] reply = answer(m, op, d);
        if (reply != null) send(socket, m, op + 1, srcSub, srcDev, reply, ip, port);
        if (op == 0x0031 && reply != null) send(socket, m, 0x0034, 0xFF, 0xFF, lightLevels(m), ip, port);
    }

    private Module module(int subnet, int device) {
        for (Module m : modules) {
            if (m.subnet == subnet && m.device == device) return m;
        }
        return null;
    }

    /** The payload of the reply (opcode + 1) to a request, or null when the module does not answer. */
    private byte[] answer(Module m, int op, byte[] d) {
        if (d.length < 1) return null;
        Channel c;
        switch (op) {
            case 0xE44A: // remark and state of one channel [big, little, ch]
                if (d.length < 3 || (c = m.channel(d[0] & 0xff, d[1] & 0xff, d[2] & 0xff)) == null) return null;
                return concat(new byte[]{d[0], d[1], d[2]}, remark20(c.remark), remarkState(c));
            case 0x0031: // light [ch, level, 0, 0]
                if (d.length < 2 || (c = m.channel(1, -1, d[0] & 0xff)) == null) return null;
                c.state[0] = d[1];
                return new byte[]{d[0], (byte) 0xF8, d[1]};
            case 0x0002: // scene [area, scene]
                for (Channel l : m.channels) {
                    if ((l.big == 12 || l.big == 17) && d.length > 1 && l.state[0] == d[0]) {
                        l.state[1] = d[1];
                        return new byte[]{l.state[0], l.state[1]};
                    }
                }
                return null;
            case 0xE3D8: // AC panel [function, value]
                int index = acIndex(d[0] & 0xff);
                if (d.length < 2 || index < 0 || (c = firstOf(m, 7, 3)) == null) return null;
                c.state[index] = d[1];
                return new byte[]{d[0], d[1]};
            case 0xE3E0: // curtain [ch or 0x10 + ch, value]
                int ch = (d[0] & 0xff) > 0x10 ? (d[0] & 0xff) - 0x10 : d[0] & 0xff;
                if (d.length < 2 || (c = m.channel(2, -1, ch)) == null) return null;
                c.state[0] = d[1];
                return new byte[]{d[0], d[1]};
            case 0x193A: // HVAC, 13 bytes [ch, ...]
                if ((c = m.channel(7, 0, d[0] & 0xff)) == null) return null;
                System.arraycopy(d, 0, c.state, 0, Math.min(d.length, c.state.length));
                return c.state.clone();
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
            case 0xE4F9: // sensor [5, little, ch]
                if (d.length < 3 || (c = m.channel(5, d[1] & 0xff, d[2] & 0xff)) == null) return null;
                return concat(new byte[]{5, d[1], d[2], 0}, c.state);
            case 0x192E: // music control, ASCII
            case 0x1970: // music request, ASCII
                return firstOf(m, 9, -1) == null ? null : music(m, new String(d, StandardCharsets.US_ASCII).trim());
            default:
                return null;
        }
    }

    private static Channel firstOf(Module m, int big, int little) {
        for (Channel c : m.channels) {
            if (c.big == big && (little < 0 || c.little == little)) return c;
        }
        return null;
    }

    private static int acIndex(int function) {
        switch (function) {
            case 3: return 0;
            case 6: return 1;
            case 4: case 7: case 8: case 0x13: return 2;
            case 5: return 3;
            default: return -1;
        }
    }

    /** State bytes after the remark in a 0xE44B reply, where the SDK reads them for each type. */
    private static byte[] remarkState(Channel c) {
        switch (c.big) {
            case 1:
                return c.little >= 9 ? new byte[]{c.state[0], (byte) c.ch} : new byte[]{c.state[0]};
            case 2:
                return c.little == 0 ? new byte[]{0, 0, c.state[0]} : new byte[]{c.state[0]};
            case 5:
                return new byte[]{0, (byte) ByteBuffer.wrap(c.state, 1, 4).getFloat(), (byte) c.ch};
            case 7:
                return c.little == 3 ? concat(new byte[]{0}, c.state) : c.state.clone();
            case 12:
            case 17:
                return c.state.clone();
            default:
                return new byte[0];
        }
    }

    /**
     * Music module, ASCII lines: "*Z1VOLnn" sets the volume and "*Z1STATUS?" asks for it (reply "Z1,ON,SRC1,VOLnn");
     * "*S1NEXT", "*S1PREV" move in the song list, "...SONG001lllsss2" picks song sss, "*S1PLAY..." keeps it (reply
     * "DISPLINE4,<song>").
     */
    private static byte[] music(Module m, String line) {
        if (line.startsWith("*Z1VOL") && line.length() >= 8) m.volume = line.substring(6, 8);
        if (line.startsWith("*Z1VOL") || line.startsWith("*Z1STATUS")) return ascii("Z1,ON,SRC1,VOL" + m.volume);
        if (m.songs.isEmpty()) return null;
        if (line.startsWith("*S1NEXT")) m.song = (m.song + 1) % m.songs.size();
        else if (line.startsWith("*S1PREV")) m.song = (m.song + m.songs.size() - 1) % m.songs.size();
        else if (line.contains("SONG") && line.length() >= 18) m.song = Math.floorMod(Integer.parseInt(line.substring(15, 18)) - 1, m.songs.size());
        else if (!line.startsWith("*S1PLAY")) return null;
        return ascii("DISPLINE4," + m.songs.get(m.song));
    }

    private static byte[] lightLevels(Module m) {
        List<Channel> lights = new ArrayList<>();
        for (Channel c : m.channels) if (c.big == 1) lights.add(c);
        byte[] levels = new byte[1 + lights.size()];
        levels[0] = (byte) lights.size();
        for (int i = 0; i < lights.size(); i++) levels[i + 1] = lights.get(i).state[0];
        return levels;
    }

    private static boolean listedIn(byte[] search, Module m) {
        for (int i = 2; i + 1 < search.length; i += 2) {
            if ((search[i] & 0xff) == m.subnet && (search[i + 1] & 0xff) == m.device) return true;
        }
        return false;
    }

    private static byte[] searchReply(Module m, byte r1, byte r2) {
        byte[] records = new byte[m.records.size() * 3];
        for (int i = 0; i < m.records.size(); i++) {
            for (int k = 0; k < 3; k++) records[i * 3 + k] = (byte) m.records.get(i)[k];
        }
        return concat(new byte[]{r1, r2}, remark20(m.remark), records);
    }

    private void send(DatagramSocket socket, Module from, int op, int dstSub, int dstDev, byte[] data, String ip, int port) {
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
        try {
            socket.send(new DatagramPacket(f, f.length, InetAddress.getByName(ip), port));
        } catch (IOException e) {
            // closed
        }
    }

    private static byte[] remark20(String remark) {
        return Arrays.copyOf(remark.getBytes(StandardCharsets.UTF_8), 20);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] p : parts) len += p.length;
        byte[] out = new byte[len];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }
}
