package com.vallavel.sdk.socket.core;

import java.io.Serializable;
import java.util.UUID;

/**
 * One message to send. The request id is a random UUID by default, because MessageManager sends
 * nothing for a request without one. An empty toIp or a toPort of 0 lets UdpClient fill in the
 * broadcast address and port 8585.
 */
public class SocketRequest implements Serializable {

    private String requestId = UUID.randomUUID().toString();
    private byte[] message;
    private String toIp;
    private int toPort;
    private String fromIp;
    private int fromPort;

    public String getRequestId() {
        return requestId;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public String getLogString() {
        return message == null ? "" : new String(message);
    }

    public String getToIp() {
        return toIp;
    }

    public void setToIp(String toIp) {
        this.toIp = toIp;
    }

    public int getToPort() {
        return toPort;
    }

    public void setToPort(int toPort) {
        this.toPort = toPort;
    }

    public String getFromIp() {
        return fromIp;
    }

    public int getFromPort() {
        return fromPort;
    }

    public static class Builder {
        private final SocketRequest request = new SocketRequest();

        public Builder setToIp(String toIp) {
            request.setToIp(toIp);
            return this;
        }

        public Builder setToPort(int toPort) {
            request.setToPort(toPort);
            return this;
        }

        public Builder setMessage(byte[] message) {
            request.setMessage(message);
            return this;
        }

        public SocketRequest build() {
            return request;
        }
    }
}
