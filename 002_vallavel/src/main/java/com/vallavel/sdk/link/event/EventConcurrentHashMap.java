/*
 * Plain ConcurrentHashMap subtype that the dispatcher uses as its listener-to-flag registry.
 */
package com.vallavel.sdk.link.event;

import java.util.concurrent.ConcurrentHashMap;

public class EventConcurrentHashMap<K,V> extends ConcurrentHashMap<K,V> {}
