/*
 * Keeps a process-wide registry of EventListener callbacks keyed by arbitrary tag objects, plus a
 * list of listeners that receive every post regardless of tag. register and registerIo append to
 * the tag's list and record a mode in TYPE; post then hands the object to each listener of that
 * tag, then to each all-topics listener, each through its own runOnUiThread call. post never reads
 * TYPE, so the recorded mode does not change which thread delivers. Removal of an all-topics
 * listener is queued on a small pool rather than done inline.
 */
package com.vallavel.sdk.common.event;

import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.ThreadToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Routes posted objects to listeners registered per tag and to listeners that get every tag. Every
 * change and every post holds this instance's lock, the deferred task in removeAllTopicsListener
 * too.
 */
public class EventDispatcher {

    private static final List<EventListener> ALL_TOPICS_EVENT = new ArrayList<>();
    /**
     * Maps each tag to its listener list; a tag can map to an empty list, since register creates
     * the entry before checking the listener, and the same listener may appear twice in one list.
     */
    private static final ConcurrentHashMap<Object, List<EventListener>> EVENT = new ConcurrentHashMap<>();
    /**
     * Keyed by listener only, so a listener under two tags has one entry, holding whichever mode
     * was registered last.
     */
    private static final ConcurrentHashMap<EventListener, Integer> TYPE = new ConcurrentHashMap<>();
    private static final int MAIN_TYPE = 0;
    private static final int IO_TYPE = 1;
    /**
     * Only removeAllTopicsListener submits work here; release shuts it down, and being static
     * final it is never recreated.
     */
    private static final ExecutorService ioThread = ThreadToolUtils.getInstance().newFixedThreadPool(3);

    private EventDispatcher() {
    }

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * 注册
     */
    public void register(Object tag, EventListener listener) {
        // Duplicates are not filtered, so a listener registered twice for a tag gets onMessage
        // twice per post; requireNonNull cannot throw here because the entry was ensured under the
        // same lock.
        synchronized (this) {
            try {
                LogUtils.i("注册主题：" + tag);
                if (null == tag) {
                    return;
                }
                if (!EVENT.containsKey(tag)) {
                    EVENT.put(tag, new ArrayList<>());
                }
                if (null == listener) {
                    LogUtils.i("监听事件为空");
                    return;
                }
                Objects.requireNonNull(EVENT.get(tag)).add(listener);
                TYPE.put(listener, MAIN_TYPE);
            } catch (Exception e) {
                LogUtils.e("register：" + e.getMessage());
            }
        }
    }


    /**
     * Same steps as register except the listener is marked IO_TYPE; here the try block covers only
     * the listener part.
     */
    public void registerIo(Object tag, EventListener listener) {
        synchronized (this) {
            LogUtils.i("注册主题：" + tag);
            if (null == tag) {
                return;
            }
            if (!EVENT.containsKey(tag)) {
                EVENT.put(tag, new ArrayList<>());
            }
            try {
                if (null == listener) {
                    LogUtils.i("监听事件为空");
                    return;
                }
                Objects.requireNonNull(EVENT.get(tag)).add(listener);
                TYPE.put(listener, IO_TYPE);
            } catch (Exception e) {
                LogUtils.e("registerIo：" + e.getMessage());
            }
        }
    }

    /**
     * Clears the TYPE entry of every listener in the tag's list before dropping the tag, which
     * also drops those listeners' modes for any other tag they are registered under.
     */
    public void remove(Object tag) {
        synchronized (this) {
            if (null == tag) {
                return;
            }
            try {
                if (EVENT.containsKey(tag)) {
                    LogUtils.i("移除key：" + tag);
                    List<EventListener> list =  EVENT.get(tag);
                    for (EventListener eventListener : list) {
                        if (null == eventListener) {
                            continue;
                        }
                        TYPE.remove(eventListener);
                    }
                    EVENT.remove(tag);
                }
            } catch (Exception e) {
                LogUtils.e("移除event异常1：" + e.getMessage());
            }
        }
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice stays once; its
     * TYPE entry is removed whenever the tag's list is non-empty, even if the listener was not in
     * it.
     */
    public void remove(Object tag, EventListener listener) {
        synchronized (this) {
            try {
                if (null == tag || null == listener) {
                    return;
                }
                if (EVENT.containsKey(tag)) {
                    LogUtils.i("移除key：" + tag);
                    List<EventListener> ev = EVENT.get(tag);
                    if (null != ev && !ev.isEmpty()) {
                        TYPE.remove(listener);
                        ev.remove(listener);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("移除event异常1：" + e.getMessage());
            }
        }
    }

    /**
     * 推送
     */
    public synchronized void post(Object tag, Object o) {
        // A null tag reaches neither tag listeners nor all-topics listeners.
        if (null == tag) {
            LogUtils.i("post tag为空");
            return;
        }
        try {
            if (EVENT.containsKey(tag)) {
                LogUtils.i("post：" + tag);
                List<EventListener> list = EVENT.get(tag);
                if (null != list && !list.isEmpty()) {
                    for (EventListener listener : list) {
                        if (null == listener) {
                            continue;
                        }
                        // Each listener gets its own task, and an exception from one onMessage is
                        // logged without affecting the others.
                        ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (null != listener) {
                                        listener.onMessage(o);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("post异常1：" + e.getMessage());
                                }
                            }
                        });
                    }
                }
            }

            // This return only skips the all-topics loop; the tag listeners above are already
            // scheduled.
            if (null == ALL_TOPICS_EVENT || ALL_TOPICS_EVENT.isEmpty()) {
                return;
            }

            for (EventListener listener : ALL_TOPICS_EVENT) {

                if (null == listener) {
                    continue;
                }

                ThreadToolUtils.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the tag loop, exceptions from all-topics listeners are dropped
                        // without logging.
                        try {
                            if (null != listener) {
                                listener.onMessage(o);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
            }

        } catch (Exception e) {
            LogUtils.e("post异常2：" + e.getMessage());
        }
    }

    /**********************给监听所有topic用的************************/
    public synchronized void registerAllTopicsListener(EventListener listener) {

        if (null == listener) {
            return;
        }
        try {
            // contains uses equals, so registering the same listener again keeps one copy but
            // resets its TYPE entry to MAIN_TYPE.
            if (!ALL_TOPICS_EVENT.contains(listener)) {
                ALL_TOPICS_EVENT.add(listener);
            }
            TYPE.put(listener, MAIN_TYPE);
        } catch (Exception e) {
            LogUtils.e("registerAllTopicsListener：" + e.getMessage());
        }
    }

    public synchronized void removeAllTopicsListener(EventListener listener) {
        try {
            // Removal is deferred to ioThread, so the listener can still receive posts until that
            // task takes the lock.
            ioThread.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null == listener) {
                            return;
                        }
                        synchronized (EventDispatcher.this) {
                            if (null != ALL_TOPICS_EVENT && !ALL_TOPICS_EVENT.isEmpty()) {
                                TYPE.remove(listener);
                                ALL_TOPICS_EVENT.remove(listener);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("移除event异常1：" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("移除event异常2：" + e.getMessage());
        }
    }

    /**
     * Leaves ioThread running, so the dispatcher stays usable after clear.
     */
    public synchronized void clear() {
        ALL_TOPICS_EVENT.clear();
        EVENT.clear();
        TYPE.clear();
    }

    /**
     * After this, removeAllTopicsListener can no longer run its deferred task, since the static
     * pool is shut down for good.
     */
    public synchronized void release() {
        clear();
        ioThread.shutdownNow();
    }

}
