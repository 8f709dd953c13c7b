/*
 * Reassembles framed messages from byte chunks received on a socket and publishes each complete
 * one. A frame is a text header of CRLF-separated lines including "Topic:" and "Length:", closed
 * by an empty line and followed by exactly Length body bytes. read appends each chunk to one
 * buffer that persists between calls, discards bytes before the first "Topic:", and extracts
 * frames while a whole one is present; an incomplete frame stays buffered for the next chunk. Each
 * extracted body is AES-decrypted when the configuration marks its topic as encrypted, then posted
 * through EventDispatcher.
 */
package com.vallavel.sdk.link.messge;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.core.LinkResponse;
import com.vallavel.sdk.link.event.EventDispatcher;
import com.vallavel.sdk.link.utils.AesUtil;
import com.vallavel.sdk.link.utils.ByteUtils;
import com.vallavel.sdk.socket.utils.LogUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkMessage implements IMessageDecode {

    private static final String TAG = "LinkMessage";
    private final byte[] head = "Topic:".getBytes();
    /**
     * Shared reassembly buffer; it holds leftover bytes of a partial frame between read calls, and
     * read guards it by synchronizing on it.
     */
    private final List<Byte> bytes;

    public LinkMessage() {
        this.bytes = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Returns the number after the first "Length:" line, or -1 when there is none; a non-numeric
     * value throws, and read answers that by clearing the buffer.
     */
    int getLength(String[] topMsgs) {
        for (String msg : topMsgs) {
            String topMsg = msg.trim();
            if (topMsg.startsWith("Length:")) {
                return Integer.parseInt(topMsg.replace("Length:", ""));
            }
        }
        return -1;
    }

    private String getTopic(String[] topMsgs) {
        for (String msg : topMsgs) {
            String topMsg = msg.trim();
            if (topMsg.startsWith("Topic:")) {
                return topMsg.replace("Topic:", "");
            }

        }
        return null;
    }

    /**
     * 返回头部结束标记 \r\n\r\n 之后第一个字节的位置，没有则返回 -1
     */
    private int getDataIndex(List<Byte> arrayList) {
        byte CR = '\r';
        byte LF = '\n';
        for (int i = 0; i < arrayList.size(); i++) {

            // Example: for "Topic:x\r\nLength:2\r\n\r\nab" the four terminator bytes sit at 17 to
            // 20, so the match at i = 20 returns 21, where the body starts.
            if (3 <= i && (CR == arrayList.get(i - 3)) && LF == arrayList.get(i - 2) && CR == arrayList.get(i - 1) && LF == arrayList.get(i)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 丢弃第一个 "Topic:" 之前的字节
     */
    private void initReceiveData(List<Byte> list) {

        if (list == null || list.isEmpty()) {
            return;
        }
        boolean isMatch = false;
        int startIndex = 0;
        for (int i = 0; i < list.size() - head.length; i++) {
            isMatch = true;
            for (int j = 0; j < head.length; j++) {
                if (head[j] != list.get(i + j)) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                startIndex = i;
                break;
            }
        }

        // A startIndex of 0 means the buffer already begins with "Topic:"; when no match is found,
        // the buffer is left unchanged.
        if (0 < startIndex && isMatch) {
            List<Byte> tempList = new ArrayList<>();
            for (int i = startIndex; i < list.size(); i++) {
                tempList.add(list.get(i));
            }
            list.clear();
            list.addAll(tempList);
        }
    }

    private void sendBroadcast(LinkResponse message) {
        EventDispatcher.getInstance().post(HDLLinkConfig.BROADCAST_ACTION, message);
    }

    @Override
    public void read(byte[] message, InetAddress fromAddr, int fromPort, InetAddress toAddr, int toPort) throws Exception {
        try {
            synchronized (bytes) {
                if (message != null) {
                    bytes.addAll(ByteUtils.toByteList(message));
                    // Loops so that one chunk carrying several frames yields several messages in a
                    // single call.
                    while (true) {
                        initReceiveData(bytes);
                        if (bytes.isEmpty()) {
                            break;
                        }
                        byte[] recevieBytes = ByteUtils.toByteArray(bytes);
                        if (recevieBytes != null && recevieBytes.length > 0) {

                            // The whole buffer is decoded only to read header lines; the body
                            // offset comes from the byte list, so multibyte characters cannot
                            // shift it.
                            String data = new String(recevieBytes);
                            String[] topMsgs = data.split("\r\n");
                            String topic = getTopic(topMsgs);
                            // Each break below leaves the buffer untouched so the frame can
                            // complete with a later chunk.
                            if (topic == null) {
                                break;
                            }
                            int lenght = getLength(topMsgs);
                            if (lenght <= 0) {
                                break;
                            }
                            int index = getDataIndex(bytes);
                            if (index < 0) break;
                            // With the 21-byte example header and Length 2, the buffer needs at
                            // least 23 bytes before the frame is taken.
                            if (bytes.size() - index < lenght) {
                                break;
                            }
                            byte[] body = new byte[lenght];
                            System.arraycopy(recevieBytes, index, body, 0, body.length);
                            // Rebuilds the buffer from the bytes after this frame so the next
                            // iteration parses the following one.
                            bytes.clear();
                            for (int i = index + lenght; i < recevieBytes.length; i++) {
                                bytes.add(recevieBytes[i]);
                            }

                            LinkResponse linkMessageInfo = new LinkResponse();
                            linkMessageInfo.setTopic(topic);

                            if (HDLLinkConfig.getInstance().isTopicEncrypt(linkMessageInfo.getTopic())) {
                                byte[] bodyBytes = AesUtil.aesDecrypt(body, HDLLinkConfig.getInstance().getLocalSecret());
                                // If decryption yields null, the raw body is delivered instead.
                                if (bodyBytes != null) {
                                    linkMessageInfo.setData(ByteUtils.byteToString(bodyBytes));
                                } else {
                                    linkMessageInfo.setData(ByteUtils.byteToString(body));
                                }
                            } else {

                                linkMessageInfo.setData(ByteUtils.byteToString(body));
                            }


                            try {
                                linkMessageInfo.setToAddress(toAddr);
                                linkMessageInfo.setToPort(toPort);
                                linkMessageInfo.setFromAddress(fromAddr);
                                linkMessageInfo.setFromPort(fromPort);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LogUtils.logSocket("收到数据", "decoder:" + linkMessageInfo.getTopic() + "\r\n" + linkMessageInfo.getData());

                            // Each message is posted twice: under its own topic here, then under
                            // HDLLinkConfig.BROADCAST_ACTION through sendBroadcast.
                            EventDispatcher.getInstance().post(linkMessageInfo.getTopic(), linkMessageInfo);

                            sendBroadcast(linkMessageInfo);
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a malformed Length, drops the whole buffer, including bytes of
            // any frames that followed.
            LogUtils.logError(TAG, "清空缓存");
            bytes.clear();
        }
    }
}
