package com.vallavel.sdk.socket.exception;

/**
 * A failed send, handed to SendStateListener.onError.
 */
public class SocketException extends Exception {

    public SocketException(String message) {
        super(message);
    }

    public SocketException(Throwable cause) {
        super(cause);
    }
}
