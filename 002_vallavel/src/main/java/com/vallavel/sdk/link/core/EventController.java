/*
 * Static helpers that add a BroadcastListener to the EventDispatcher singleton under the fixed
 * HDLLinkConfig.BROADCAST_ACTION key, and remove it again; removal does not need the key.
 */
package com.vallavel.sdk.link.core;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.event.BroadcastListener;
import com.vallavel.sdk.link.event.EventDispatcher;

public class EventController {

    public static void registerBroadcast(BroadcastListener broadcastListener) {
        EventDispatcher.getInstance().register(HDLLinkConfig.BROADCAST_ACTION, broadcastListener);
    }

    public static void unbindBroadcast(BroadcastListener broadcastListener) {
        EventDispatcher.getInstance().remove(broadcastListener);
    }
}
