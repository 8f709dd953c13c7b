/*
 * Integer status codes passed to IClient.onConnectStatus and mapped to listener callbacks.
 */
package com.vallavel.sdk.socket.annotation;

public class ConnectStatus {
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int DISCONNECT = 2;
}
