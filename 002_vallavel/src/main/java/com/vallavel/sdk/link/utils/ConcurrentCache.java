/*
 * Keeps values by string key for a limited time, 60 seconds unless setMaxCacheTime changes it.
 * Each put stamps the entry with the current time, and lookups count an entry as present only
 * while its age is within the limit, so expired values read as null even before removal. A daemon
 * cleaner thread, started on put or get when none is alive, sweeps out expired entries with 500 ms
 * pauses and stops once the map is empty.
 */
package com.vallavel.sdk.link.utils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConcurrentCache<T extends Serializable> {

    private final AtomicBoolean isRunThread = new AtomicBoolean();

    private static final long DEF_CACHE_TIME = 60 * 1000;

    private Thread mClearThread;

    private long mMaxCacheTime = DEF_CACHE_TIME;

    private final ConcurrentHashMap<String, Cache<T>> mCache = new ConcurrentHashMap<>();

    public ConcurrentCache() {

    }

    public void putCache(String key, T t) {
        // Putting an existing key replaces the entry and restarts its age from now.
        Cache<T> cache = new Cache<>(t, System.currentTimeMillis());
        mCache.put(key, cache);

        startCleanThread();
    }

    public T getCache(String cacheKey) {
        // Runs even for a miss, so a read alone restarts a stopped cleaner.
        startCleanThread();

        if (isExist(cacheKey)) {
            Cache<T> cache = mCache.get(cacheKey);
            if (cache != null) {
                return cache.getValue();
            }
        }
        return null;
    }

    public boolean isExist(String cacheKey) {
        if (cacheKey == null) {
            return false;
        }

        if (!mCache.containsKey(cacheKey)) {
            return false;
        }

        Cache<T> cache = mCache.get(cacheKey);
        if (cache == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Example: stored at 1,000 ms with the default 60,000 ms limit, the entry counts as
        // present through 61,000 ms and is expired from 61,001 ms, the same point at which delete
        // removes it.
        return currentTime - cache.cacheTime <= mMaxCacheTime;

    }

    private void startCleanThread() {
        // The flag is set before the liveness check so a cleaner that is already running keeps
        // looping.
        isRunThread.set(true);
        if (mClearThread == null || !mClearThread.isAlive()) {
            mClearThread = new CleanCacheThread();
            mClearThread.setDaemon(true);
            mClearThread.start();
        }
    }

    private static class Cache<K extends Serializable> implements Serializable {
        K value;
        long cacheTime;

        public Cache(K value, long cacheTime) {
            this.value = value;
            this.cacheTime = cacheTime;
        }

        public K getValue() {
            return value;
        }

        @SuppressWarnings("unused")
        public void setValue(K value) {
            this.value = value;
        }

        public long getCacheTime() {
            return cacheTime;
        }

        @SuppressWarnings("unused")
        public void setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
        }
    }


    private class CleanCacheThread extends Thread {
        @Override
        public void run() {
            try {
                while (isRunThread.get()) {
                    delete();
                    try {
                        sleep(500);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除过期数据
     */
    private void delete() {
        List<String> deleteList = new LinkedList<>();

        long currentTime = System.currentTimeMillis();
        for (Map.Entry<String, Cache<T>> cacheEntry : mCache.entrySet()) {
            if (cacheEntry != null) {
                Cache<T> value = cacheEntry.getValue();
                String key = cacheEntry.getKey();
                if (!TextUtils.isEmpty(key) && value != null) {
                    //大于最大缓存时间, 删除

                    if (currentTime - value.getCacheTime() > mMaxCacheTime) {
                        deleteList.add(key);
                    }
                }
            }
        }

        for (String key : deleteList) {
            mCache.remove(key);
        }

        // An empty map ends the loop; the next put or get creates a fresh thread.
        if (mCache.isEmpty()) {
            isRunThread.set(false);

            mClearThread.interrupt();

            mClearThread = null;
        }

    }

    /**
     * 清除所有缓存数据
     */
    public void clear() {
        // Does not stop the cleaner directly; its next sweep finds the map empty and stops it.
        mCache.clear();
    }

    /**
     * 设置缓存的最大超时时间，超时后删除缓存
     */
    public void setMaxCacheTime(long cacheTime) {
        // Ages are compared with the current limit at check time, so the new value also applies to
        // entries already stored.
        mMaxCacheTime = cacheTime;
    }
}
