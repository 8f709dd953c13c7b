/*
 * Reads header-style metadata from a raw frame: the constructor decodes the bytes as UTF-8, splits
 * them on CRLF and keeps the first Topic: and Length: values; for example "Topic:abc\r\nLength:12"
 * gives topic abc and length 12.
 */
package com.vallavel.sdk.connect.utils;

import android.text.TextUtils;

public class ProtocolParse {
    private int length;
    private String topic;
    private int dataIndex;

    public ProtocolParse(byte[] bytes) {
        parse(bytes);
    }

    private void parse(byte[] bytes) {
        try {
            String str = new String(bytes, "utf-8");
            String[] split = str.split("\r\n");
            setTopic(parseTopic(split));
            setLength(parseLength(split));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析topic
     *
     * @param lines lines
     * @return topic
     */
    private static String parseTopic(String[] lines) {
        String topic = null;
        try {
            for (String s : lines) {
                if (s.startsWith("Topic:")) {
                    // replace removes every Topic: occurrence, not just the prefix, and keeps any
                    // space after the colon.
                    topic = s.replace("Topic:", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topic;
    }

    /**
     * 解析length
     *
     * @param lines lines
     * @return length
     */
    private static int parseLength(String[] lines) {
        int length = -1;
        try {
            for (String s : lines) {
                if (!TextUtils.isEmpty(s) && s.startsWith("Length:")) {
                    // parseInt accepts no spaces, so "Length: 12" throws and the catch keeps -1,
                    // as does a missing line.
                    length = Integer.parseInt(s.replace("Length:", ""));
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

}
