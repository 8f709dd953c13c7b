/*
 * Reads the header of a received frame: the bytes are decoded as UTF-8 and split on CRLF. The
 * first line starting with Topic: gives the topic, and the first line starting with Length: gives
 * the body length. Parsing runs once in the constructor; if it fails, topic stays null and length
 * stays -1.
 */
package com.vallavel.sdk.link.utils;

import android.text.TextUtils;

public class ProtocolParse {

    private int dataIndex;

    private String topic;

    private int length = -1;


    public ProtocolParse(byte[] received) {
        parse(received);
    }

    private void parse(byte[] received) {
        try {
            // A null array throws here and is caught, leaving both fields at their defaults.
            String dataString = new String(received, "utf-8");
            String[] data = dataString.split("\r\n");
            setTopic(parseTopic(data));
            setLength(parseLength(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析数据中的topic值
     * @param data 按行拆分后的数据，主题行以"Topic:"开头
     */
    private static String parseTopic(String[] data) {
        try {
            for (String string : data) {
                if (string.startsWith("Topic:")) {
                    return string.replace("Topic:", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析数据中的length值
     * @param data 按行拆分后的数据，正文长度行以"Length:"开头
     */
    private static int parseLength(String[] data) {
        try {
            for (String string : data) {
                if (!TextUtils.isEmpty(string) && string.startsWith("Length:")) {
                    // No spaces are trimmed, so Length:42 gives 42 while Length: 42 fails to parse
                    // and gives -1.
                    return Integer.parseInt(string.replace("Length:", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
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
