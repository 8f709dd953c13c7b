/*
 * A plain serializable bean holding one message's topic, body text and sender address, with a
 * getter and a setter for each.
 */
package com.vallavel.sdk.connect.bean;

import java.io.Serializable;

/**
 * 网关发来的一帧消息：topic、body 和发送方 IP
 */
public class LinkResponse implements Serializable {

    private String topic;
    private String data;
    private String source_ipAddress;

    /**
     * 回复的 body 原文
     */
    @Override
    public String toString() {
        // Only the body is printed, so logging an instance shows neither the topic nor the sender,
        // and a missing body prints as null.
        return data;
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
    }

    public String getSource_ipAddress() {
        return source_ipAddress;
    }

    public void setSource_ipAddress(String source_ipAddress) {
        this.source_ipAddress = source_ipAddress;
    }
}
