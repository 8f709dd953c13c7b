/*
 * Connection progress callbacks for connecting, connected and failed; each defaults to doing
 * nothing.
 */
package com.vallavel.sdk.socket.listener;

public interface ConnectStatusListener {

	/**
	 * 正在连接
	 */
	default void onConnecting() {
	}

	/**
	 * 连接成功
	 */
	default void onConnected() {
	}

	/**
	 * 连接错误，连接失败
	 */
	default void onConnectFailed() {
	}

}
