/*
 * Runs the added stages in insertion order: read feeds each stage's result into the next and
 * discards the final value, while write chains byte arrays and returns the last one.
 */
package com.vallavel.sdk.socket.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessagePipeLine implements IMessagePipeLine,IHandleMessage {

	public final List<IHandleFlow> queue;

	public MessagePipeLine() {
		queue = new ArrayList<>();
	}

	@Override
	public void add(IHandleFlow flow) {
		queue.add(flow);
	}

	@Override
	public synchronized void clear() {
		queue.clear();
	}

	@Override
	public void read(byte[] message, String address) throws Exception {
		Object buffer = message;
		for (int idx = 0; idx < queue.size(); idx++) {
			IHandleFlow flow = queue.get(idx);
			Object read = flow.read(buffer, address);
			// a null result keeps the previous buffer
			try {
				// requireNonNull throws on null and the empty catch swallows it, so a stage
				// returning null is skipped.
				buffer = Objects.requireNonNull(read);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public byte[] write(byte[] message) throws Exception {
		byte[] buffer = message;
		for (int idx = 0; idx < queue.size(); idx++) {
			IHandleFlow flow = queue.get(idx);
			byte[] write = flow.write(buffer);
			// a null result keeps the previous buffer
			try {
				buffer = Objects.requireNonNull(write);
			} catch (Exception e) {
			}
		}
		// With no stages, the input array comes back as is.
		return buffer;
	}
}
