/*
 * Static entry points that start a request and its wait for a reply by creating a TimeoutTimer,
 * which sends, retries, subscribes to the reply topic and times out. The emit family is one-shot:
 * the timer stops after the first matching reply. The on family keeps the subscription until the
 * time limit and passes each matching reply on. The returned EventListener is that timer.
 */
package com.vallavel.sdk.link.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallavel.sdk.link.event.EventDispatcher;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.socket.client.SendFactory;
import com.vallavel.sdk.socket.core.SocketRequest;

public final class LinkSocket {

    /**
     * Only removes the listener from the EventDispatcher; this call does not cancel the timer's
     * own task.
     */
    public static void unbindEvent(EventListener eventListener) {
        EventDispatcher.getInstance().remove(eventListener);
    }

    private static EventListener send(@NonNull SendFactory sendImpl, SocketRequest socketRequest, String id, String observeTopic, int tryCount, Long tryTime, Long maxLimitTime, boolean isLong, LinkSocketListener linkSocketListener) {
        return new TimeoutTimer(sendImpl, socketRequest, id, observeTopic, tryCount, tryTime, maxLimitTime, isLong, linkSocketListener);
    }

    public static EventListener emit(@NonNull SendFactory sendImpl, SocketRequest socketRequest, String id, String observeTopic, int tryCount, Long tryTime, Long maxLimitTime, LinkSocketListener linkSocketListener) {
        return send(sendImpl, socketRequest, id, observeTopic, tryCount, tryTime, maxLimitTime, false, linkSocketListener);
    }

    /**
     * One send, a 2000 ms tick and a 60000 ms limit; an empty observeTopic falls back to the
     * request topic plus _reply, so topic light becomes light_reply.
     */
    public static EventListener emitOnce(@NonNull SendFactory sendImpl, LinkRequest linkRequest, String id, String observeTopic, LinkSocketListener linkSocketListener) {
        if (TextUtils.isEmpty(observeTopic)) {
            observeTopic = linkRequest.getTopic() + "_reply";
        }
        return emit(sendImpl, linkRequest, id, observeTopic, 1, 2000L, 60000L, linkSocketListener);
    }

    public static EventListener emitOnce(@NonNull SendFactory sendImpl, LinkRequest linkRequest, String id, LinkSocketListener linkSocketListener) {
        String observeTopic = linkRequest.getTopic() + "_reply";
        return emitOnce(sendImpl, linkRequest, id, observeTopic, linkSocketListener);
    }

    /**
     * Up to three sends, one per 2000 ms tick, within 60000 ms; observeTopic is used as given, and
     * if it is empty the timer subscribes to nothing.
     */
    public static EventListener emitThrice(@NonNull SendFactory sendImpl, SocketRequest socketRequest, String id, String observeTopic, LinkSocketListener linkSocketListener) {
        return emit(sendImpl, socketRequest, id, observeTopic, 3, 2000L, 60000L, linkSocketListener);
    }

    public static EventListener emitThrice(@NonNull SendFactory sendImpl, LinkRequest linkRequest, String id, LinkSocketListener linkSocketListener) {
        String observeTopic = linkRequest.getTopic() + "_reply";
        return emitThrice(sendImpl, linkRequest, id, observeTopic, linkSocketListener);
    }

    public static EventListener on(@NonNull SendFactory sendImpl, SocketRequest socketRequest, String id, String observeTopic, int tryCount, Long tryTime, Long maxLimitTime, LinkSocketListener linkSocketListener) {
        return send(sendImpl, socketRequest, id, observeTopic, tryCount, tryTime, maxLimitTime, true, linkSocketListener);
    }

    /**
     * Long subscription with a single send on a 2000 ms tick and a time limit in milliseconds
     * chosen by the caller.
     */
    public static EventListener on(@NonNull SendFactory sendImpl, SocketRequest socketRequest, String id, String observeTopic, Long maxLimitTime, LinkSocketListener linkSocketListener) {
        return on(sendImpl, socketRequest, id, observeTopic, 1, 2000L, maxLimitTime, linkSocketListener);
    }

    /**
     * Here the reply topic is always the request topic plus _reply.
     */
    public static EventListener<LinkResponse> on(SendFactory interfaceImpl, LinkRequest linkRequest, String id, int tryCount, Long tryTime, Long maxLimitTime, LinkSocketListener linkSocketListener) {
        String observeTopic = linkRequest.getTopic() + "_reply";
        return on(interfaceImpl, linkRequest, id, observeTopic, tryCount, tryTime, maxLimitTime, linkSocketListener);
    }

    public static EventListener<LinkResponse> on(SendFactory interfaceImpl, LinkRequest linkRequest, String id, Long maxLimitTime, LinkSocketListener linkSocketListener) {
        String observeTopic = linkRequest.getTopic() + "_reply";
        return on(interfaceImpl, linkRequest, id, observeTopic, maxLimitTime, linkSocketListener);
    }

}
