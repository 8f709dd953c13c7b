/*
 * Rebuilds text frames from byte chunks that arrive in arbitrary pieces and posts each complete
 * frame to EventDispatcher under its topic. Every call to decoder appends its chunk to one shared
 * 200 KB buffer and then loops. Each pass drops bytes before the first "Topic:", finds the end of
 * the header at CR LF CR LF, and reads the Topic and Length lines. It then either waits for the
 * rest of the body or cuts the whole frame out of the buffer. Bodies framed by braces or brackets
 * are read as UTF-8 text, and other bodies are decrypted with the local secret from HDLLinkConfig.
 * decoder itself always returns null, so results reach callers only through the dispatcher.
 */
package com.vallavel.sdk.connect.protocol;

import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.utils.AesUtil;
import com.vallavel.sdk.connect.utils.ByteBufferUtils;
import com.vallavel.sdk.socket.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LinkMessageDecoder extends ByteToMessageDecoder<LinkResponse> {

    private final static String TAG = LinkMessageDecoder.class.getName();
    private static volatile LinkMessageDecoder instance = null;

    /**
     * Returns one shared decoder. Any decoder made with the public constructor keeps a buffer of
     * its own, so its partial frames are not joined with this one's.
     */
    public static synchronized LinkMessageDecoder getInstance() {
        if (instance == null) {
            synchronized (LinkMessageDecoder.class) {
                if (instance == null) {
                    instance = new LinkMessageDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the unread bytes between calls. position marks the end of the data, and every read
     * uses an absolute index below it, so the buffer is never flipped for reading.
     */
    private final ByteBuffer byteBuffer;
    private final byte[] head = "Topic:".getBytes();


    public LinkMessageDecoder() {
        // A chunk that does not fit in the remaining space makes put throw, and decoder then drops
        // everything buffered so far.
        byteBuffer = ByteBuffer.allocate(1024 * 200);
    }

    /**
     * Parses the number on the first "Length:" line, so "Length: 42" gives 42. It returns -1 when
     * there is no such line or the number cannot be parsed.
     */
    int getLenght(String[] topMsgs) {
        try {
            for (int i = 0; i < topMsgs.length; i++) {
                String topMsg = topMsgs[i].trim();
                if (topMsg.startsWith("Length:")) {
                    return Integer.parseInt(topMsg.replace("Length:", "").trim());
                }
            }

        } catch (Exception e) {
            LogUtils.e("异常数据：" + topMsgs[0] + "\r\n" + topMsgs[1]);
        }
        return -1;
    }

    /**
     * Returns the text after "Topic:" on the first matching line, so "Topic:/a/b" gives "/a/b". It
     * returns null when no line matches.
     */
    private String getTopic(String[] topMsgs) {
        for (int i = 0; i < topMsgs.length; i++) {
            String topMsg = topMsgs[i].trim();
            if (topMsg.startsWith("Topic:")) {
                return topMsg.replace("Topic:", "");
            }
        }

        return null;
    }

    /**
     * Returns the index just past the first CR LF CR LF, which is where the body starts. For
     * "T\r\n\r\nX" the match ends at index 4, so the result is 5. It returns -1 while the blank
     * line has not yet arrived.
     */
    int getBodyIndex() {
        byte r = 0x0d;
        byte n = 0x0a;
        for (int i = 0; i < byteBuffer.position(); i++) {
            if (3 <= i && byteBuffer.get(i - 3) == r && byteBuffer.get(i - 2) == n && byteBuffer.get(i - 1) == r && byteBuffer.get(i) == n) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * The header text spans everything before the body, including the blank line, and is built
     * with the platform default charset. It is null until the header is complete.
     */
    String getHeader() {
        int bodyIndex = getBodyIndex();
        if (bodyIndex < 0) {
            return null;
        }

        byte[] bodyBytes = ByteBufferUtils.copyBytes(byteBuffer, bodyIndex);
        return new String(bodyBytes);
    }

    /**
     * Returns null when index is negative or fewer than the requested bytes have arrived after it,
     * which tells decoder to stop and wait for the next chunk.
     */
    byte[] getBody(int index, int lenght) {
        byte[] bodyBytes = new byte[lenght];
        if (index < 0 || byteBuffer.position() < index + lenght) {
            return null;
        }
        for (int i = 0; i < bodyBytes.length; i++) {
            bodyBytes[i] = byteBuffer.get(index + i);
        }
        return bodyBytes;
    }

    byte[] geBody() {
        int len = 11 + ((byteBuffer.get(7) & 0xFF) * 256 * 256 * 256) + ((byteBuffer.get(8) & 0xFF) * 256 * 256) + ((byteBuffer.get(9) & 0xFF) * 256) + ((byteBuffer.get(10) & 0xFF));
        byte[] bodyBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bodyBytes[i] = byteBuffer.get(i);
        }
        int endIndex = byteBuffer.position();
        byteBuffer.clear();
        for (int i = len; i < endIndex; i++) {
            byteBuffer.put(byteBuffer.get(i));
        }
        return bodyBytes;
    }

    /**
     * Shifts the buffer so that the first "Topic:" sits at index 0, discarding stray bytes before
     * it. When no match is found, or the match is already at 0, the buffer is left as it is.
     */
    void removeInVoidBytes() {
        int index = 0;
        boolean isMatch = false;
        for (int i = 0; i < byteBuffer.position() - head.length; i++) {
            isMatch = true;
            for (int j = 0, k = 0; j < head.length; j++, k++) {
                if (head[j] != byteBuffer.get(i + k)) {
                    isMatch = false;
                    break;
                }
            }

            if (isMatch) {
                index = i;
                break;
            }
        }
        if (0 < index && isMatch) {
            int endIndex = byteBuffer.position();
            byteBuffer.clear();
            for (int i = index; i < endIndex; i++) {
                byteBuffer.put(byteBuffer.get(i));
            }
        }
    }

    /**
     * Drops the first position bytes. clear resets the write position to 0, and each byte is then
     * copied forward to a lower index, so every source byte is read before it can be overwritten.
     */
    void remove(int position) {
        int endIndex = byteBuffer.position();
        byteBuffer.clear();
        for (int i = position; i < endIndex; i++) {
            byteBuffer.put(byteBuffer.get(i));
        }
    }


    int bytes2int(byte[] bytes) {
        int result = 0;
        if (bytes.length == 2) {
            int a = (bytes[0] & 0xff) << 8;
            int b = (bytes[0] & 0xff) << 8;
            int c = (bytes[1] & 0xff);
            int d = c | b;
            return a | d;
        } else if (bytes.length == 4) {
            int a = (bytes[0] & 0xff) << 24;
            int b = (bytes[1] & 0xff) << 16;
            int c = (bytes[2] & 0xff) << 8;
            int d = (bytes[3] & 0xff);
            return a | b | c | d;
        }
        return result;
    }

    /**
     * Gives two-digit lowercase hex with a trailing space after each byte, so {0x0A, 0xFF} becomes
     * "0a ff ".
     */
    public String byte2hex(byte[] buffer) {
        String h = "";

        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + temp + " ";
        }

        return h;

    }


    @Override
    protected synchronized LinkResponse decoder(Object msg, String ipaddress) throws Exception {
        if (msg == null || !(msg instanceof byte[])) {
            return null;
        }
        byte[] bytes = (byte[]) msg;


        try {
            byteBuffer.put(bytes);
        } catch (Exception e) {
            LogUtils.e("接收到数据异常:\r\n" + e.getMessage());
            // On overflow the buffered bytes are dropped, and the chunk that did not fit is lost
            // too.
            byteBuffer.flip();
            byteBuffer.clear();
        }

        try {
            while (true) {
                // This runs first on every pass, so each header search starts exactly at a
                // "Topic:" marker.
                removeInVoidBytes();

                String header = getHeader();
                if (header == null) {
                    break;
                }
                String[] topMsgs = header.split("\r\n");

                String topic = getTopic(topMsgs);
                int lenght = getLenght(topMsgs);

                if (topic == null || lenght <= 0) {
                    // A header without a topic, or with a length of zero or less, is discarded up
                    // to the body start, and the loop tries the next frame.
                    remove(getBodyIndex());
                    continue;
                }
                int bodyIndex = getBodyIndex();
                byte[] body = getBody(bodyIndex, lenght);
                if (body == null) {
                    // The body is not complete yet, so the bytes stay in the buffer until a later
                    // chunk completes the frame.
                    break;
                }
                remove(bodyIndex + lenght);

                // Heartbeat replies are removed from the buffer but never posted.
                if (topic.contains("heartbeat_reply")) {
                    continue;
                }
                LinkResponse response = new LinkResponse();
                response.setSource_ipAddress(ipaddress);
                response.setTopic(topic);
                if (isEncrypted(body)) {
                    byte[] bodyBytes = AesUtil.aesDecrypt(body, HDLLinkConfig.getInstance().getLocalSecret());
                    // When decryption fails the frame is logged and skipped, so nothing is posted
                    // for it.
                    if (bodyBytes == null) {
                        LogUtils.e("解密失败\r\n" + topic);
                        response.setData(new String(body, "utf-8"));
                        continue;
                    } else {
                        response.setData(new String(bodyBytes, StandardCharsets.UTF_8));
                    }
                } else {
                    response.setData(new String(body, "utf-8"));

                }
                LogUtils.i("本地接收到数据:\r\n" + response.getTopic() + "\r\n" + response.getData() + "\r\n" + response.getData().length());

                EventDispatcher.getInstance().post(response.getTopic(), response);
            }
        } catch (Exception ee) {
            LogUtils.e("处理接收的数据异常:\r\n" + ee.getMessage());
        }

        return null;
    }

    /**
     * A body counts as plain only when it starts and ends with matching braces or brackets.
     * Anything else, including plain text, is sent for decryption. The body is never empty here,
     * because the length must be positive.
     */
    private boolean isEncrypted(byte[] bytes) {
        if ((bytes[0] == '{' && bytes[bytes.length - 1] == '}') || (bytes[0] == '[' && bytes[bytes.length - 1] == ']')) {
            return false;
        }
        return true;
    }


}
