/*
 * Process-wide singleton that routes posted messages to listeners registered under a string flag.
 * Registration writes straight into a static concurrent map from listener to flag. post and both
 * remove methods only queue work on a shared two-thread pool, and that work holds the map's lock
 * while it scans entries. Delivery and removal therefore happen on pool threads, not on the
 * caller's. A removed listener gets onCancel after it leaves the map, and release clears the map
 * and shuts the pool down.
 */
package com.vallavel.sdk.link.event;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventDispatcher {

    private static class SingletonInstance {
        private final static EventDispatcher INSTANCE = new EventDispatcher();
    }

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Keyed by listener, so one listener has exactly one flag. Registering it again under another
     * flag replaces the old flag.
     */
    private final static EventConcurrentHashMap<EventListener, String> mEventMap = new EventConcurrentHashMap<>();

    private final static int maxCoreSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    /**
     * maxCoreSize is at least 3, since availableProcessors is at least 1, so the pool always has 2
     * threads. For example, 4 processors give 9, and min(2, 9) is 2.
     */
    private final static ExecutorService ioThread = Executors.newFixedThreadPool(Math.min(2, maxCoreSize));

    public void register(String flag, EventListener listener) {
        if (flag == null || listener == null) return;
        mEventMap.put(listener, flag);
    }

    /**
     * Cancels every listener registered under this flag, matched with equals on the flag string.
     * An exception for one entry is printed and the scan continues.
     */
    public void remove(final String flag) {
        if (flag == null) return;
        ioThread.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mEventMap) {
                    if (mEventMap.isEmpty()) return;
                    Iterator<Map.Entry<EventListener, String>> iterator = mEventMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        try {
                            Map.Entry<EventListener, String> next = iterator.next();
                            if (flag.equals(next.getValue())) {
                                EventListener key = next.getKey();
                                iterator.remove();
                                if (key != null) {
                                    key.onCancel();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * onCancel runs even when the listener was not registered.
     */
    public void remove(final EventListener listener){
        if (listener == null) return;
        ioThread.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mEventMap) {
                    try {
                        if (!mEventMap.isEmpty()) {
                            mEventMap.remove(listener);
                        }
                        listener.onCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A null flag or message is ignored. Listeners run while the map lock is held, so a remove
     * called from inside onMessage only queues and takes effect after this delivery finishes.
     */
    public void post(final String flag, final Object msg) {
        if (flag == null || msg == null) return;
        ioThread.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    synchronized (mEventMap){
                        if (mEventMap.isEmpty()) return;
                        Set<Map.Entry<EventListener, String>> entries = mEventMap.entrySet();
                        for (Map.Entry<EventListener, String> next : entries) {
                            if (flag.equals(next.getValue())) {
                                next.getKey().onMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void clear() {
        mEventMap.clear();
    }

    /**
     * The pool is static and shutdownNow is final for it, so for the rest of the process the pool
     * rejects any later post or remove.
     */
    public synchronized void release(){
        clear();
        if (ioThread != null && !ioThread.isShutdown()) {
            ioThread.shutdownNow();
        }
    }
}
