package com.vallavel.sdk.socket.codec;

/**
 * Entry point for raw packets as received and bytes about to be sent.
 */
public interface IHandleMessage {

	//receive packet
	void read(byte[] message, String address) throws Exception;

	//send msg
	byte[] write(byte[] message) throws Exception;
}
