/*
 * Contract to append pipeline stages and to remove them all.
 */
package com.vallavel.sdk.socket.codec;

public interface IMessagePipeLine {

	void add(IHandleFlow flow);

	void clear();

}
