/*
 * Builds the text frame for one topic message: a Topic line, a Length line, a blank line, then the
 * body. setData keeps length in step with the body's byte count. getMessage either sends that
 * frame as it is or replaces the body with AES ciphertext under the configured local secret, and
 * it records the unencrypted frame so log output stays readable.
 */
package com.vallavel.sdk.link.core;

import androidx.annotation.NonNull;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.utils.AesUtil;
import com.vallavel.sdk.link.utils.ByteUtils;
import com.vallavel.sdk.socket.core.SocketRequest;

import java.io.Serializable;

public class LinkRequest extends SocketRequest implements Serializable {

    private boolean isEncrypt = true;
    private String topic;
    private String data;
    /**
     * Body byte count written into the Length header; setLength can override it until the next
     * setData.
     */
    private int length;
    private String plaintext;

    public LinkRequest() {

    }

    public LinkRequest(String topic, String data) {
        this.topic = topic;
        // Goes through setData so that subclasses such as LinkEncryptRequest can transform the
        // body and so that length is computed.
        setData(data);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        this.length = ByteUtils.getStringByteLength(this.data);
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    @NonNull
    @Override
    public String toString() {
        return "Topic:" + getTopic() + "\r\nLength:" + getLength() + "\r\n\r\n" + getData();
    }

    @Override
    public byte[] getMessage() {
        byte[] sendMessage;
        try {
            plaintext = "Topic:" + getTopic() + "\r\nLength:" + getLength() + "\r\n\r\n" + getData();
            // Encryption needs both the per-request flag and the topic setting in HDLLinkConfig;
            // either one being false turns it off.
            if (isEncrypt() && HDLLinkConfig.getInstance().isTopicEncrypt(topic)) {
                byte[] aesData = AesUtil.aesEncrypt(ByteUtils.stringToByte(data), HDLLinkConfig.getInstance().getLocalSecret());
                // Length is recomputed from the ciphertext, so the header matches the bytes that
                // follow it.
                String headData = "Topic:" + getTopic() + "\r\nLength:" + aesData.length + "\r\n\r\n";
                byte[] headDataByte = headData.getBytes("utf-8");
                sendMessage = ByteUtils.concatBytes(headDataByte, aesData);
            } else {
                sendMessage = ByteUtils.stringToByte("Topic:" + getTopic() + "\r\nLength:" + getLength() + "\r\n\r\n" + getData());
            }
        } catch (Exception e) {
            // Any encoding or encryption failure yields an empty array instead of an exception.
            return new byte[]{};
        }
        return sendMessage;
    }

    @Override
    public String getLogString() {
        // Before the first getMessage call plaintext is null, so the superclass log text is used.
        if (plaintext != null) {
            return plaintext;
        }
        return super.getLogString();
    }
}
