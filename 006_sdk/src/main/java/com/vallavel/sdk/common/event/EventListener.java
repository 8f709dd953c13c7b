/*
 * Callback that EventDispatcher calls with each posted object, for tag and all-topics
 * registrations.
 */
package com.vallavel.sdk.common.event;

public interface EventListener {
    void onMessage(Object msg);
}
