/*
 * Holds the message handler for the UDP socket; it stays null until setHandleMessage is called.
 */
package com.vallavel.sdk.socket.udp;

import com.vallavel.sdk.socket.codec.IHandleMessage;

public class UdpSocketOptions {

	private IHandleMessage handleMessage;

	public IHandleMessage getHandleMessage() {
		return handleMessage;
	}

	public void setHandleMessage(IHandleMessage handleMessage) {
		this.handleMessage = handleMessage;
	}
}
