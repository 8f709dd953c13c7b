/*
 * Owns the single serial port to the panel MCU. Outgoing bus frames are wrapped in MCU frames and
 * written under a lock. Each opened port gets a daemon reader thread that reassembles MCU frames
 * from the incoming bytes. Bus data with an AA AA header is decoded into a UdpDataBean, filtered
 * by address and search random, and passed to HDLDeviceManager.handle; other replies go to
 * HDLDeviceManager.HandleMCUData. Before openSerialPort and after closeSerialPort, sends are
 * dropped with a log line.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Core;

import android.text.TextUtils;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.UdpDataBean;
import com.vallavel.sdk.ttl.HDLDeviceManger.Bean.MCUDataBean;
import com.vallavel.sdk.ttl.Utils.LogUtils.HDLLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 与面板MCU的串口通讯：MCU帧见 MCUCrc，HDL总线帧见 Crc
 * 发送总线数据用MCU命令 0x06（MCU回复 0x86，数据 F8 表示成功）。
 * MCU上传总线数据所用的命令 0x85 是推定的：代码里只处理 0x80-0x86 中除 0x85 以外的回复，0x85 是唯一的空位。
 * 设备路径由调用者给出（系统属性 hdl.ttl.serial），波特率由系统配置，代码中没有。
 */
public class HDLSerialPortCore {
    private static final int MCU_SEND_BUS_DATA = 0x06;
    private static final int MCU_UPLOAD_BUS_DATA = 0x85;

    /**
     * The port currently open, or null when closed. Reader threads compare against it to know when
     * to stop.
     */
    private static RandomAccessFile serialPort = null;

    public static void openSerialPort(String path) {
        // An empty path returns before closing, so a port that is already open stays open.
        if (TextUtils.isEmpty(path)) {
            HDLLog.I("no serial device configured");
            return;
        }
        // Closing first ends the previous reader, because its loop stops once the field no longer
        // holds its port.
        closeSerialPort();
        try {
            final RandomAccessFile port = new RandomAccessFile(path, "rw");
            // Set before the reader starts, so its loop condition holds from the first check.
            serialPort = port;
            Thread readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readSerialPort(port);
                }
            }, "HDL_TTL_READ");
            // Marked as a daemon so the reader never keeps the process alive.
            readThread.setDaemon(true);
            readThread.start();
        } catch (IOException e) {
            HDLLog.E("打开串口失败：" + e.getMessage());
        }
    }

    public static void closeSerialPort() {
        RandomAccessFile port = serialPort;
        // Cleared before closing, so senders and reader loops see the port as gone. A second call
        // finds null and does nothing.
        serialPort = null;
        if (port != null) {
            try {
                port.close();
            } catch (IOException e) {
                HDLLog.E("关闭串口失败：" + e.getMessage());
            }
        }
    }

    public static void sendData(Crc crc) {
        // The whole bus frame, from AA AA through the CRC, becomes the data of one MCU frame with
        // command 0x06.
        sendMCUData(new MCUCrc(MCU_SEND_BUS_DATA, crc.getBusBytes()));
    }

    /**
     * Synchronized so frames written from different threads never interleave.
     */
    public static synchronized void sendMCUData(MCUCrc mcuCrc) {
        if (serialPort == null) {
            HDLLog.E("串口未打开，丢弃数据");
            return;
        }
        try {
            serialPort.write(mcuCrc.getMCUSendBytes());
        } catch (IOException e) {
            HDLLog.E("串口发送失败：" + e.getMessage());
        }
    }

    /**
     * 只在有数据时读取，关闭后的读线程不会再取走新端口的数据
     */
    private static void readSerialPort(RandomAccessFile port) {
        // Bytes of a frame not yet complete, carried over into the next read.
        byte[] buffer = new byte[0];
        try {
            FileInputStream in = new FileInputStream(port.getFD());
            // An identity check, so after a reopen this thread exits even though the field is not
            // null.
            while (serialPort == port) {
                int available = in.available();
                // Polling available() with a 5 ms sleep keeps read from blocking, so the loop
                // condition is checked regularly.
                if (available <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                byte[] bytes = new byte[available];
                int len = in.read(bytes);
                // New bytes are appended to the leftover. A 22-byte frame arriving as 10 bytes and
                // then 12 is parsed after the second read.
                byte[] all = Arrays.copyOf(buffer, buffer.length + len);
                System.arraycopy(bytes, 0, all, buffer.length, len);
                buffer = handleFrames(all);
            }
        } catch (IOException | InterruptedException e) {
            HDLLog.I("串口读取结束：" + e.getMessage());
        }
    }

    /**
     * A8 命令 长度(2B) data 校验和；返回尚未收全的数据
     */
    private static byte[] handleFrames(byte[] bytes) {
        int start = 0;
        while (start < bytes.length) {
            // Bytes before an A8 marker are skipped and dropped.
            if ((bytes[start] & 0xff) != 0xA8) {
                start++;
                continue;
            }
            // The marker, command, two length bytes and checksum must all be present before the
            // length can be read; otherwise the rest is kept from the marker on.
            if (bytes.length - start < 5) break;
            // Big-endian: 0x00 0x11 means 17 data bytes, so the frame spans 22 bytes.
            int dataLen = (bytes[start + 2] & 0xff) * 256 + (bytes[start + 3] & 0xff);
            if (bytes.length - start < 5 + dataLen) break;
            byte[] frame = Arrays.copyOfRange(bytes, start, start + 5 + dataLen);
            // On a bad checksum the A8 may have been a data byte, so the scan moves one byte
            // forward to resync instead of skipping the whole span.
            if (MCUCrc.getMcuChecksum(frame) != frame[frame.length - 1]) {
                start++;
                continue;
            }
            try {
                // Passes the command byte and only the data between the length bytes and the
                // checksum.
                handleMCUFrame(frame[1] & 0xff, Arrays.copyOfRange(frame, 4, frame.length - 1));
            } catch (Exception e) {
                HDLLog.E("处理串口数据出错：" + e);
            }
            start += frame.length;
        }
        // Empty when everything was consumed or skipped; otherwise it starts at the marker of the
        // incomplete frame.
        return Arrays.copyOfRange(bytes, start, bytes.length);
    }

    private static void handleMCUFrame(int command, byte[] data) {
        // 13 bytes is the smallest bus frame: 11 header bytes plus the CRC, with no payload.
        // Shorter or headerless data, even under 0x85, goes on as a plain MCU reply.
        if (command == MCU_UPLOAD_BUS_DATA && data.length >= 13 && (data[0] & 0xff) == 0xAA && (data[1] & 0xff) == 0xAA) {
            handleBusData(data);
            return;
        }
        MCUDataBean mcuDataBean = new MCUDataBean();
        mcuDataBean.command = command;
        mcuDataBean.receiveBytes = data;
        HDLDeviceManager.HandleMCUData(mcuDataBean);
    }

    private static void handleBusData(byte[] data) {
        // A length byte of 15 gives 4 payload bytes, which need at least 17 bytes in data.
        int addDataLength = (data[2] & 0xff) - 11;
        if (addDataLength < 0 || 13 + addDataLength > data.length) {
            return;
        }
        UdpDataBean bean = new UdpDataBean();
        bean.sourceSubnetID = data[3] & 0xff;
        bean.sourceDeviceID = data[4] & 0xff;
        // The source device type in bytes 5 and 6 is not read; the opcode is big-endian.
        bean.command = (data[7] & 0xff) * 256 + (data[8] & 0xff);
        bean.desSubnetID = data[9] & 0xff;
        bean.desDeviceID = data[10] & 0xff;
        bean.addBytes = Arrays.copyOfRange(data, 11, 11 + addDataLength);
        // 只处理广播或发给本机的数据
        if (!(bean.desSubnetID == 0xFF && bean.desDeviceID == 0xFF)
                && !(bean.desSubnetID == Crc.localSubnetID && bean.desDeviceID == Crc.localDeviceID)) {
            return;
        }
        // 搜索回复须带回本次搜索的随机数
        if (bean.command == Configuration.DEVICES_SEARCH_BACK_COMMAND && (bean.addBytes.length < 2
                || bean.addBytes[0] != HandleSearch.random1 || bean.addBytes[1] != HandleSearch.random2)) {
            return;
        }
        HDLDeviceManager.handle(bean, bean.command);
    }
}
