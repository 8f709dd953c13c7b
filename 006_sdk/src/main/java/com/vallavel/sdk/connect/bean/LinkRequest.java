/*
 * Models one outgoing text frame: a "Topic:" line, a "Length:" line, a blank line, then the body.
 * setData keeps length equal to the body's byte count. getSendBytes turns the request into bytes:
 * when HDLLinkConfig says the topic needs encryption, it encrypts the body with the local secret;
 * otherwise it sends toString() as UTF-8.
 */
package com.vallavel.sdk.connect.bean;

import android.text.TextUtils;

import com.vallavel.sdk.common.utils.ByteUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.utils.AesUtil;

public class LinkRequest {
    private String topic;
    private String data;
    /**
     * Body length in bytes as counted by ByteUtils.stringToBytes, not in characters; it changes
     * only through setData, since setLength is private.
     */
    private int length;

    public LinkRequest() {
    }

    public LinkRequest(String topic, String data) {
        this.topic = topic;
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
        // Null or empty data short-circuits to length 0, so stringToBytes is never handed null.
        if (!TextUtils.isEmpty(data)) {
            setLength(getBytesLength(data));
        } else {
            setLength(0);
        }
    }

    public int getLength() {
        return length;
    }

    private void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "Topic:" + getTopic() + "\r\n"
                + "Length:" + getLength() + "\r\n"
                + "\r\n"
                + getData();
    }


    private int getBytesLength( final String data) {
        return ByteUtils.stringToBytes(data).length;
    }

    public byte[] getSendBytes() {
        try {

            if (HDLLinkConfig.getInstance().ifNeedEncrypt(topic)) {
                // 如果需要加密
                byte[] dataBytes = AesUtil.aesEncrypt(ByteUtils.stringToBytes(data), HDLLinkConfig.getInstance().getLocalSecret());
                // Here Length is the ciphertext size from dataBytes, not the length field, because
                // the body actually sent is the encrypted bytes and the length field holds the
                // plain body size.
                final String head = "Topic:" + getTopic() + "\r\n"
                        + "Length:" + dataBytes.length + "\r\n"
                        + "\r\n";
                final byte[] headBytes = head.getBytes("utf-8");
                byte[] sendBytes = ByteUtils.concatBytes(headBytes, dataBytes);

                // The log line shows the plaintext body, not the encrypted bytes that are sent.
                LogUtils.i("发送数据：\r\n" + head + "\r\n" + data);
                return sendBytes;
            } else {
                // 无需加密
                final String target = toString();
                LogUtils.i("发送数据：\r\n" + target);
                return target.getBytes("utf-8");
            }

        } catch (Exception e) {
            // Any failure, in encryption or in encoding, is logged and thrown on, so the caller's
            // send fails instead of sending an empty frame.
            LogUtils.e("发送数据异常：" + e.getMessage());
            throw new RuntimeException("发送数据异常：" + e.getMessage(), e);
        }

    }

}
