/*
 * Callback SocketBoot invokes after ten seconds without a receive return.
 */
package com.vallavel.sdk.socket.client;

public interface IHeartbeat {
    void heartbeat();
}
