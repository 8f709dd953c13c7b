/*
 * Stand-in for the wall panel's MCU (a device) and the HDL bus modules behind it, for the ttl SDK (011_ttl).
 * Written from the SDK's callers: it sits on the peer end of a socat pty pair and speaks the MCU frame
 * A8 | cmd | len_hi len_lo | data | sum (sum makes the frame add up to 0 mod 256). Commands: 0x02/0x03 read/set
 * the configuration (reply 0x82/0x83), 0x00/0x01/0x04 answer 0x80/0x81/0x84, 0x06 carries a bus frame for the
 * bus (ack 0x86 F8). Bus replies come back as 0x85 frames; 0x85 for the uplink is the SDK's inferred choice.
 * The bus frame is AA AA | L=11+n | src sub, dev | src type(2) | opcode(2) | dst sub, dev | data(n) | CRC-16/XMODEM.
 * It answers from a table of modules (BusModule, shared with the bus stand-in) and keeps their state (levels,
 * positions, AC settings, scenes, arming, HVAC bytes, sensor values, volume); it can also push unsolicited frames.
 */
package com.vallavel.standin.mcu;

import com.vallavel.standin.bus.BusModule;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vallavel.standin.bus.BusModule.ascii;
import static com.vallavel.standin.bus.BusModule.concat;
import static com.vallavel.standin.bus.BusModule.crc16;

public class McuStandIn implements AutoCloseable {

    private final RandomAccessFile port;
    private final List<BusModule> modules = new ArrayList<>();
    private final byte[] configuration = {1, 3, 1, 8, 0, 1};
    private final List<Integer> received = new ArrayList<>();

    /** Opens the peer end of the pty pair and starts answering. */
    public McuStandIn(String peerPath) throws IOException {
        port = new RandomAccessFile(peerPath, "rw");
        Thread reader = new Thread(this::readLoop, "mcu-standin");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized BusModule addModule(int subnet, int device, String remark) {
        BusModule m = new BusModule(subnet, device, remark);
        modules.add(m);
        return m;
    }

    /** Bus opcodes received so far, in order. */
    public synchronized List<Integer> receivedOpcodes() {
        return new ArrayList<>(received);
    }

    public void pushWarning(BusModule from, int code) {
        sendBus(from.subnet, from.device, 0xF606, 0xFF, 0xFF, new byte[]{1, 1, (byte) (code >> 8), (byte) code});
    }

    /** A configuration tool announces a module (0x6F00, payload as a search reply). */
    public void pushDevice(BusModule m) {
        sendBus(m.subnet, m.device, 0x6F00, 0xFF, 0xFF, m.searchReply((byte) 0xB5, (byte) 0xFA));
    }

    public void pushDryContact(BusModule m, int ch, int state) {
        sendBus(m.subnet, m.device, 0x15CF, 0xFF, 0xFF, new byte[]{0, (byte) ch, (byte) state});
    }

    /** Any other unsolicited bus frame. */
    public void push(BusModule from, int opcode, int dstSubnet, int dstDevice, byte[] data) {
        sendBus(from.subnet, from.device, opcode, dstSubnet, dstDevice, data);
    }

    @Override
    public void close() throws IOException {
        port.close();
    }

    private void readLoop() {
        try {
            while (true) {
                int b = port.read();
                if (b < 0) return;
                if (b != 0xA8) continue;
                int cmd = port.read();
                int len = port.read() * 256 + port.read();
                byte[] frame = new byte[5 + len];
                frame[0] = (byte) 0xA8;
                frame[1] = (byte) cmd;
                frame[2] = (byte) (len >> 8);
                frame[3] = (byte) len;
                port.readFully(frame, 4, len + 1);
                if (sum(frame, frame.length) != 0) continue;
                handleMcu(cmd, Arrays.copyOfRange(frame, 4, 4 + len));
            }
        } catch (IOException e) {
            // port closed
        }
    }

    private synchronized void handleMcu(int cmd, byte[] data) throws IOException {
        switch (cmd) {
            case 0x00:
            case 0x01:
            case 0x04:
                sendMcu(cmd | 0x80, new byte[0]);
                break;
            case 0x03:
                if (data.length >= 6) System.arraycopy(data, 0, configuration, 0, 6);
                sendMcu(0x83, configuration);
                break;
            case 0x02:
                sendMcu(0x82, configuration);
                break;
            case 0x06:
                if (!validBusFrame(data)) return;
                sendMcu(0x86, new byte[]{(byte) 0xF8});
                handleBus(data);
                break;
            default:
                break;
        }
    }

    private static boolean validBusFrame(byte[] f) {
        if (f.length < 13 || (f[0] & 0xff) != 0xAA || (f[1] & 0xff) != 0xAA) return false;
        int n = (f[2] & 0xff) - 11;
        if (n < 0 || 13 + n != f.length) return false;
        return crc16(f, 2, 9 + n) == ((f[11 + n] & 0xff) << 8 | (f[12 + n] & 0xff));
    }

    private void handleBus(byte[] f) throws IOException {
        int srcSub = f[3] & 0xff, srcDev = f[4] & 0xff;
        int op = (f[7] & 0xff) << 8 | (f[8] & 0xff);
        int dstSub = f[9] & 0xff, dstDev = f[10] & 0xff;
        byte[] d = Arrays.copyOfRange(f, 11, f.length - 2);
        received.add(op);
        if (dstSub == 0xFF && dstDev == 0xFF) {
            if (op == 0xE548 && d.length >= 2) {
                for (BusModule m : modules) {
                    if (!m.listedIn(d)) sendBus(m.subnet, m.device, 0xE549, srcSub, srcDev, m.searchReply(d[0], d[1]));
                }
            }
            return;
        }
        BusModule m = null;
        for (BusModule x : modules) {
            if (x.subnet == dstSub && x.device == dstDev) m = x;
        }
        if (m == null) return;
        byte[] reply = answer(m, op, d);
        if (reply != null) sendBus(m.subnet, m.device, op + 1, srcSub, srcDev, reply);
        if (op == 0x0031) sendBus(m.subnet, m.device, 0x0034, 0xFF, 0xFF, m.lightLevels());
    }

    /** The payload of the reply (opcode + 1) to a request, or null when the module does not answer. */
    private byte[] answer(BusModule m, int op, byte[] d) {
        byte[] s;
        switch (op) {
            case 0x0104: // arming [area, state]
            case 0x011E: // arming state [area]
                if (d.length < 1 || (s = m.state(10, 0, d[0] & 0xff)) == null) return null;
                if (op == 0x0104 && d.length > 1) s[0] = d[1];
                return new byte[]{d[0], s[0]};
            case 0x010C: // alarm setting [area, ...]: confirmed as set
                if (d.length < 3 || m.state(10, 0, d[0] & 0xff) == null) return null;
                return d;
            case 0x192E: // music control, ASCII
            case 0x1970: // music request, ASCII
                return m.firstOf(9, -1) == null ? null : music(m, new String(d, StandardCharsets.US_ASCII).trim());
            default:
                return m.answer(op, d);
        }
    }

    /**
     * Music module, ASCII lines: "*Z1VOLnn" sets the volume (reply with ",ON,SRC" and VOLnn); "...TYPE..." answers
     * TYPE; "...LIST001lll1" answers LIST001lll; "...SONG001lllsss1" answers song sss of list lll as
     * "#Z011SONG001lllsssF," + STX + UTF-16BE name + one pad byte + ETX, F = 1 on the last song, else 0.
     */
    private static byte[] music(BusModule m, String line) {
        if (line.startsWith("*Z1VOL") && line.length() >= 8) {
            m.volume = line.substring(6, 8);
            return ascii("#Z1,ON,SRC1,VOL" + m.volume);
        }
        if (line.contains("TYPE")) return ascii("#Z011TYPE001" + m.playlists.size());
        if (line.length() < 15) return null;
        int list = Integer.parseInt(line.substring(12, 15));
        if (list < 1 || list > m.playlists.size()) return null;
        List<String> songs = m.playlists.get(list - 1);
        if (line.contains("LIST")) return ascii("#Z011LIST001" + line.substring(12, 15) + songs.size());
        if (line.contains("SONG") && line.length() >= 18) {
            int song = Integer.parseInt(line.substring(15, 18));
            if (song < 1 || song > songs.size()) return null;
            String head = "#Z011SONG001" + line.substring(12, 18) + (song == songs.size() ? "1" : "0") + ",";
            return concat(ascii(head), new byte[]{2}, songs.get(song - 1).getBytes(StandardCharsets.UTF_16BE), new byte[]{0, 3});
        }
        return null;
    }

    private void sendBus(int srcSub, int srcDev, int op, int dstSub, int dstDev, byte[] data) {
        byte[] f = new byte[13 + data.length];
        f[0] = (byte) 0xAA;
        f[1] = (byte) 0xAA;
        f[2] = (byte) (11 + data.length);
        f[3] = (byte) srcSub;
        f[4] = (byte) srcDev;
        f[7] = (byte) (op >> 8);
        f[8] = (byte) op;
        f[9] = (byte) dstSub;
        f[10] = (byte) dstDev;
        System.arraycopy(data, 0, f, 11, data.length);
        int crc = crc16(f, 2, 9 + data.length);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        try {
            sendMcu(0x85, f);
        } catch (IOException e) {
            // port closed
        }
    }

    private synchronized void sendMcu(int cmd, byte[] data) throws IOException {
        byte[] frame = new byte[5 + data.length];
        frame[0] = (byte) 0xA8;
        frame[1] = (byte) cmd;
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[frame.length - 1] = (byte) -sum(frame, frame.length - 1);
        port.write(frame);
    }

    private static int sum(byte[] b, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) s += b[i];
        return s & 0xff;
    }
}
