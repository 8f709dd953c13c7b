/*
 * Wraps one outgoing frame together with its creation time in epoch milliseconds and its topic.
 * The constructor parses the topic once, from the frame's header, through ProtocolParse.
 */
package com.vallavel.sdk.socket;

import com.vallavel.sdk.connect.utils.ProtocolParse;

/**
 * 一条待发送的数据，行为（action）是帧的 Topic
 */
public class SocketRequest {
    private final byte[] data;
    private final long time = System.currentTimeMillis();
    private final String action;

    public SocketRequest(byte[] data) {
        this.data = data;
        this.action = new ProtocolParse(data).getTopic();
    }

    public byte[] getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public String getAction() {
        return action;
    }
}
