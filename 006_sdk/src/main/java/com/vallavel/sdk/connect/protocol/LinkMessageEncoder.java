/*
 * Passes each outgoing byte array through to the socket encoder pipeline unchanged.
 */
package com.vallavel.sdk.connect.protocol;

import com.vallavel.sdk.socket.codec.MessageToByteEncoder;

public class LinkMessageEncoder extends MessageToByteEncoder {
    @Override
    protected byte[] encode(byte[] data) throws Exception {
        return data;
    }
}
