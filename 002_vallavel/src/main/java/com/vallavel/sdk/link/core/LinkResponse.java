package com.vallavel.sdk.link.core;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * One received frame: its topic, its body as text (decrypted when the topic is encrypted), and
 * the addresses it travelled between.
 */
public class LinkResponse implements Serializable {

    private String topic;
    private String data;
    private InetAddress toAddress;
    private int toPort;
    private InetAddress fromAddress;
    private int fromPort;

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

    public InetAddress getToAddress() {
        return toAddress;
    }

    public void setToAddress(InetAddress toAddress) {
        this.toAddress = toAddress;
    }

    public int getToPort() {
        return toPort;
    }

    public void setToPort(int toPort) {
        this.toPort = toPort;
    }

    public InetAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(InetAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public int getFromPort() {
        return fromPort;
    }

    public void setFromPort(int fromPort) {
        this.fromPort = fromPort;
    }
}
