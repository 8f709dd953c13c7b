/*
 * Part of the HDL bus stand-ins (HdlBusStandIn for 009_hdlcore, McuStandIn for 011_ttl): one bus module of their
 * tables, with its channels and their state, and the answers to the bus requests that both stand-ins answer alike
 * (remarks, light, logic, AC panel, curtain, HVAC, sensor), and the CRC of a bus frame. Written from the SDKs'
 * callers; each stand-in frames and carries the replies itself and answers the rest (music, fresh air, floor
 * heating, security) on its own.
 */
package com.vallavel.standin.bus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One bus module: address, remark, the (big, little, count) records of a search reply and its channels. */
public class BusModule {
    public final int subnet;
    public final int device;
    final String remark;
    final List<int[]> records = new ArrayList<>();
    final List<Channel> channels = new ArrayList<>();
    public final List<List<String>> playlists = new ArrayList<>();
    int song;
    public String volume = "79";

    public BusModule(int subnet, int device, String remark) {
        this.subnet = subnet;
        this.device = device;
        this.remark = remark;
    }

    /** Adds count channels of one type, numbered from 1, with remarks "remark ch". */
    public BusModule channels(int big, int little, int count) {
        records.add(new int[]{big, little, count});
        for (int ch = 1; ch <= count; ch++) {
            channels.add(new Channel(big, little, ch, remark + " " + ch));
        }
        return this;
    }

    /** Songs of one play list of the music module. */
    public BusModule playlist(String... songs) {
        playlists.add(Arrays.asList(songs));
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

    public Channel firstOf(int big, int little) {
        for (Channel c : channels) {
            if (c.big == big && (little < 0 || c.little == little)) return c;
        }
        return null;
    }

    /**
     * State bytes: light [level]; curtain [position or 0/1/2]; AC panel (7/3) [switch, mode, temp, fan]; HVAC (7/0)
     * [ch, 12 bytes]; logic (12, 17) [area, scene]; security (10) [arm state]; sensor (5) [unit, float BE]; floor
     * heating (8) [ch, on, 0, mode, normal, day, night, leave, auto, room temperature]; fresh air (19) [ch,
     * settings...].
     */
    public static class Channel {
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

    /**
     * The payload of the reply (opcode + 1) to a request that both stand-ins answer alike, or null when the module
     * does not answer. A control sets the state and gets it back; its state request gets the state alone.
     */
    public byte[] answer(int op, byte[] d) {
        if (d.length < 1) return null;
        Channel c;
        switch (op) {
            case 0xE44A: // remark and state of one channel [big, little, ch]
                if (d.length < 3 || (c = channel(d[0] & 0xff, d[1] & 0xff, d[2] & 0xff)) == null) return null;
                return concat(new byte[]{d[0], d[1], d[2]}, remark20(c.remark), remarkState(c));
            case 0x0031: // light [ch, level, 0, 0]
                if (d.length < 2 || (c = channel(1, -1, d[0] & 0xff)) == null) return null;
                c.state[0] = d[1];
                return new byte[]{d[0], (byte) 0xF8, d[1]};
            case 0x0002: // scene [area, scene]
            case 0x000C: // scene state [area]
                for (Channel l : channels) {
                    if ((l.big == 12 || l.big == 17) && l.state[0] == d[0]) {
                        if (op == 0x0002 && d.length > 1) l.state[1] = d[1];
                        return new byte[]{l.state[0], l.state[1]};
                    }
                }
                return null;
            case 0xE3D8: // AC panel [function, value]
            case 0xE3DA: // AC panel state [function]
                int index = acIndex(d[0] & 0xff);
                if (index < 0 || (c = firstOf(7, 3)) == null) return null;
                if (op == 0xE3D8 && d.length > 1) c.state[index] = d[1];
                return new byte[]{d[0], c.state[index]};
            case 0xE3E0: // curtain [ch or 0x10 + ch, value]
            case 0xE3E2: // curtain state [ch]
                int ch = (d[0] & 0xff) > 0x10 ? (d[0] & 0xff) - 0x10 : d[0] & 0xff;
                if ((c = channel(2, -1, ch)) == null) return null;
                if (op == 0xE3E0 && d.length > 1) c.state[0] = d[1];
                return new byte[]{d[0], c.state[0]};
            case 0x193A: // HVAC, 13 bytes [ch, ...]
            case 0x1938: // HVAC state [ch]
                if ((c = channel(7, 0, d[0] & 0xff)) == null) return null;
                if (op == 0x193A) System.arraycopy(d, 0, c.state, 0, Math.min(d.length, c.state.length));
                return c.state.clone();
            case 0xE4F9: // sensor [5, little, ch]
                if (d.length < 3 || (c = channel(5, d[1] & 0xff, d[2] & 0xff)) == null) return null;
                return concat(new byte[]{5, d[1], d[2], 0}, c.state);
            default:
                return null;
        }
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

    /** State bytes after the remark in a 0xE44B reply, where the SDKs read them for each type. */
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

    /** Light levels of all light channels, as a dimmer broadcasts them (0x0034). */
    public byte[] lightLevels() {
        List<Channel> lights = new ArrayList<>();
        for (Channel c : channels) if (c.big == 1) lights.add(c);
        byte[] levels = new byte[1 + lights.size()];
        levels[0] = (byte) lights.size();
        for (int i = 0; i < lights.size(); i++) levels[i + 1] = lights.get(i).state[0];
        return levels;
    }

    /** Whether a search (0xE548: two bytes, then the addresses already found) lists this module. */
    public boolean listedIn(byte[] search) {
        for (int i = 2; i + 1 < search.length; i += 2) {
            if ((search[i] & 0xff) == subnet && (search[i + 1] & 0xff) == device) return true;
        }
        return false;
    }

    /** The payload of a search reply: r1, r2, the remark and the channel records. */
    public byte[] searchReply(byte r1, byte r2) {
        byte[] bytes = new byte[records.size() * 3];
        for (int i = 0; i < records.size(); i++) {
            for (int k = 0; k < 3; k++) bytes[i * 3 + k] = (byte) records.get(i)[k];
        }
        return concat(new byte[]{r1, r2}, remark20(remark), bytes);
    }

    private static byte[] remark20(String remark) {
        return Arrays.copyOf(remark.getBytes(StandardCharsets.UTF_8), 20);
    }

    public static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** CRC-16/XMODEM of a bus frame, from its length byte to the end of its data. */
    public static int crc16(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xffff;
    }

    public static byte[] concat(byte[]... parts) {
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
