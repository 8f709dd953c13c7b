/*
 * Decoding stage for the pipeline: read hands each inbound object and its address to the
 * subclass's decoder.
 */
package com.vallavel.sdk.socket.codec;

public abstract class ByteToMessageDecoder<T> implements IHandleFlow<T> {

    @SuppressWarnings("unchecked")
    @Override
    public final T read(Object message, String address) throws Exception {
        return decoder(message, address);
    }

    @Override
    public final byte[] write(byte[] msg) {
        // Outbound bytes pass through unchanged, so a decoder never alters sends.
        return msg;
    }

    protected abstract T decoder(Object msg, String address) throws Exception;

}
