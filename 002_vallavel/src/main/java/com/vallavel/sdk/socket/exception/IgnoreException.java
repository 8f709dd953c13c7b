package com.vallavel.sdk.socket.exception;

/**
 * Marks a normal close: status listeners get it in onClosed when the socket was closed on purpose.
 */
public class IgnoreException extends Exception {

    public IgnoreException() {
        super("closed");
    }
}
