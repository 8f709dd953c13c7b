/*
 * Connects the socket layer to LinkMessage. Every incoming chunk goes to the one LinkMessage this
 * pipeline owns, so its buffer persists across reads, while outgoing bytes are returned unchanged.
 */
package com.vallavel.sdk.link.messge;

import com.vallavel.sdk.socket.codec.IHandleMessage;

import java.net.InetAddress;

public class MessagePipeLine implements IHandleMessage {
    private final LinkMessage message;
    public MessagePipeLine(){
        message = new LinkMessage();
    }
    @Override
    public void read(byte[] message, InetAddress fromAddr, int fromPort, InetAddress toAddr, int toPort) throws Exception {
        this.message.read(message, fromAddr, fromPort, toAddr, toPort);
    }

    @Override
    public byte[] write(byte[] message) throws Exception {
        return message;
    }
}
