/*
 * Encoding stage: inbound objects pass through untouched, while outbound bytes are handed to the
 * subclass's encode and its result returned.
 */
package com.vallavel.sdk.socket.codec;

public abstract class MessageToByteEncoder implements IHandleFlow {

    @Override
    public final Object read(Object message, String address) {
        return message;
    }

    @Override
    public byte[] write(byte[] message) throws Exception {
        return encode(message);
    }

    /**
     * encode one message into another message
     */
    protected abstract byte[] encode(byte[] msg) throws Exception;

}
