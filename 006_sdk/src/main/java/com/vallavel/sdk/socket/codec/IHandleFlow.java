/*
 * One pipeline stage: read transforms inbound objects, write transforms outbound bytes.
 */
package com.vallavel.sdk.socket.codec;

public interface IHandleFlow<T> {

	T read(Object message, String address) throws Exception;

	byte[] write(byte[] message) throws Exception;

}
