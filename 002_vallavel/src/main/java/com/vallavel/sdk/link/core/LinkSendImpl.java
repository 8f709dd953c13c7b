/*
 * Abstract ISend base that makes send final, so no subclass can change how a SocketRequest is
 * sent.
 */
package com.vallavel.sdk.link.core;

import com.vallavel.sdk.socket.core.SocketRequest;
import com.vallavel.sdk.socket.listener.ISend;
import com.vallavel.sdk.socket.listener.SendStateListener;

public abstract class LinkSendImpl implements ISend {

    @Override
    public final void send(SocketRequest request, SendStateListener sendStateListener) {

    }
}
