/*
 * Turns LinkResponse messages delivered by the event dispatcher into typed callbacks. onMessage
 * passes each LinkResponse to onHandleMessage, which tries the topic handlers in a fixed order.
 * The first handler that returns true consumes the message; anything unclaimed goes to onReceive,
 * or to onReceiveOther when the topic is empty. Each typed handler parses the response data with
 * Gson into a BaseInfo list. Before calling back, it checks a per-listener cache of message id to
 * timestamp and drops a repeat of the same id and timestamp. onCancel empties that cache.
 */
package com.vallavel.sdk.link.event;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.LinkResponse;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;
import com.vallavel.sdk.link.model.music.bean.MusicGroupListInfo;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListInfo;
import com.vallavel.sdk.link.model.security.bean.SecurityStatusInfo;
import com.vallavel.sdk.link.utils.ConcurrentCache;
import com.vallavel.sdk.link.utils.gson.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public abstract class BroadcastListenerImpl implements EventListener {

    /**
     * Field initializers run before this body, so mCache already exists here. The value 30 * 1000
     * = 30000 becomes the cache's maximum keep time.
     */
    public BroadcastListenerImpl() {
        mCache.setMaxCacheTime(CACHE_MAX_TIME);
    }

    protected final static long CACHE_MAX_TIME = 30 * 1000;

    /**
     * Maps message id to the last timestamp seen. All handlers of this listener share it, so an id
     * is not kept apart by topic.
     */
    private final ConcurrentCache<Long> mCache = new ConcurrentCache<>();

    protected abstract void onReceive(String topic, LinkResponse linkResponse);

    protected abstract void onReceiveOther(LinkResponse response);

    protected abstract void onSecurityStatusChangeMessage(String id, Long timeStamp, List<SecurityStatusInfo> objects);

    public abstract void onGatewayNotify(String topic, LinkResponse response);

    public abstract void onDeviceReadReplyMessage(String id, Long timeStamp, List<DeviceStatusChangeInfo> objects);

    public abstract void onDeviceStatusMessageChange(String id, Long timeStamp, List<DeviceStatusChangeInfo> objects);

    public abstract void onMusicPlayerGroupListReplyMessage(String id, Long timeStamp, List<MusicGroupListInfo> objects);

    public abstract void onMusicPlayerListReplyMessage(String id, Long timeStamp, List<MusicPlayListInfo> objects);

    /**
     * Final, so subclasses cannot bypass the routing. Messages that are not LinkResponse are
     * ignored. Any exception from a handler or a subclass callback is printed and swallowed, so it
     * does not stop the dispatcher's loop from reaching the other listeners.
     */
    @Override
    public final void onMessage(Object msg) {
        try {
            if (msg instanceof LinkResponse) {
                onHandleMessage(((LinkResponse) msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHandleMessage(LinkResponse response) {
        String topic = response.getTopic();
        if (!TextUtils.isEmpty(topic)) {
            // A handler returns false for a wrong topic, an empty or null objects list, or a
            // locally caught parse error, and the next check then tries the message. A matching
            // topic with an empty list therefore usually ends up in onReceive.
            if (disposeDeviceStatusMessageChange(topic, response)){
                return;
            }

            if (disposeDeviceReadReplyMessage(topic, response)){
                return;
            }

            if (disposeMusicPlayerListReplyMessage(topic, response)) {
                return;
            }

            if (disposeMusicPlayerGroupListReplyMessage(topic, response)) {
                return;
            }

            if (disposeSecurityStatusUpMessage(topic, response)) {
                return;
            }

            if (disposeGatewayNotify(topic, response)) {
                return;
            }

            onReceive(topic, response);
        }else {
            onReceiveOther(response);
        }

    }

    /**
     * Claims any topic ending in GATEWAY_NOTIFY without parsing the data, so every such message is
     * consumed here.
     */
    private boolean disposeGatewayNotify(String topic, LinkResponse response) {
        if (topic.endsWith(TopicConstant.GATEWAY_NOTIFY)) {
            onGatewayNotify(topic, response);
            return true;
        }

        return false;
    }

    private boolean disposeSecurityStatusUpMessage(String topic, LinkResponse response) {
        // TypeToken keeps the generic element type, which Gson needs to build SecurityStatusInfo
        // objects rather than untyped maps.
        Type type = new TypeToken<BaseInfo<List<SecurityStatusInfo>>>() {}.getType();

        // Both accepted suffixes embed the gateway id from HDLLinkConfig, read on each call, so
        // they follow the currently configured gateway id.
        String upTopic = String.format(TopicConstant.SECURITY_STATUS_UP, HDLLinkConfig.getInstance().getGatewayId());
        String getTopic = String.format(TopicConstant.SECURITY_STATUS_GET_REPLY, HDLLinkConfig.getInstance().getGatewayId());

        if (!TextUtils.isEmpty(topic) && (topic.endsWith(upTopic) || topic.endsWith(getTopic))) {
            try {
                BaseInfo<List<SecurityStatusInfo>> info = GsonUtils.getGson().fromJson(response.getData(), type);
                if (info != null) {
                    if (info.getObjects() != null && !info.getObjects().isEmpty()) {
                        String id = info.getId();
                        Long timeStamp = info.getTimeStamp();
                        // Duplicate check: a non-empty id whose cached timestamp equals this one
                        // is consumed silently. Example: id "a" with timestamp 100 is delivered; a
                        // second "a" with 100 while still cached is dropped; "a" with 101 is
                        // delivered and the cache then holds 101.
                        if (!TextUtils.isEmpty(id) && isExist(id, timeStamp)){
                            return true;
                        }
                        // The entry is stored before the callback runs, so a callback that throws
                        // still leaves the message marked as seen.
                        if (id != null) {
                            putCache(id, timeStamp);
                        }
                        onSecurityStatusChangeMessage(info.getId(), info.getTimeStamp(), info.getObjects());
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }

            } catch (Exception e) {

                // A parse failure returns false, which lets the remaining checks, and finally
                // onReceive, see the raw response.
                return false;

            }
        }

        return false;
    }

    private boolean disposeDeviceReadReplyMessage(String topic, LinkResponse response) {
        Type type = new TypeToken<BaseInfo<List<DeviceStatusChangeInfo>>>() {
        }.getType();
        if (!TextUtils.isEmpty(topic) && topic.endsWith(TopicConstant.PROPERTY_READ_REPLY)) {
            // There is no local try here. A Gson parse error propagates to onMessage's catch, so
            // that message reaches no callback at all.
            BaseInfo<List<DeviceStatusChangeInfo>> info = GsonUtils.getGson().fromJson(response.getData(), type);
            if (info != null && info.getObjects() != null && !info.getObjects().isEmpty()) {
                String id = info.getId();
                Long timeStamp = info.getTimeStamp();
                if (!TextUtils.isEmpty(id) && isExist(id, timeStamp)){
                    return true;
                }
                if (id != null) {
                    putCache(id, timeStamp);
                }
                onDeviceReadReplyMessage(id, info.getTimeStamp(), info.getObjects());
                return true;
            }
        }
        return false;
    }

    private boolean disposeDeviceStatusMessageChange(String topic, LinkResponse response) {
        Type type = new TypeToken<BaseInfo<List<DeviceStatusChangeInfo>>>() {
        }.getType();
        // onHandleMessage checks PROPERTY_UP first, so this suffix takes precedence over every
        // other one.
        if (!TextUtils.isEmpty(topic) && topic.endsWith(TopicConstant.PROPERTY_UP)) {
            try {
                BaseInfo<List<DeviceStatusChangeInfo>> info = GsonUtils.getGson().fromJson(response.getData(), type);
                if (info != null) {
                    if (info.getObjects() != null && !info.getObjects().isEmpty()) {
                        String id = info.getId();
                        Long timeStamp = info.getTimeStamp();
                        if (!TextUtils.isEmpty(id) && isExist(id, timeStamp)){
                            return true;
                        }
                        if (id != null) {
                            putCache(id, timeStamp);
                        }
                        onDeviceStatusMessageChange(info.getId(), info.getTimeStamp(), info.getObjects());
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }

            } catch (Exception e) {

                return false;

            }
        }
        return false;
    }

    private boolean disposeMusicPlayerGroupListReplyMessage(String topic, LinkResponse response) {
        try {
            // The reply topic is the request topic for the configured gateway id with "_reply"
            // appended. The gateway id is read again for every message.
            String replyTopic = String.format(TopicConstant.GET_MUSIC_PLAY_GROUP_LIST,
                    HDLLinkConfig.getInstance().getGatewayId()) + "_reply";
            if (TextUtils.isEmpty(topic) || !topic.endsWith(replyTopic)) {
                return false;
            }
            Type type = new TypeToken<BaseInfo<List<MusicGroupListInfo>>>() {
            }.getType();
            BaseInfo<List<MusicGroupListInfo>> info = GsonUtils.getGson().fromJson(response.getData(), type);
            if (info == null || info.getObjects() == null || info.getObjects().isEmpty()) {
                return false;
            }
            String id = info.getId();
            Long timeStamp = info.getTimeStamp();
            if (!TextUtils.isEmpty(id) && isExist(id, timeStamp)){
                return true;
            }
            if (id != null) {
                putCache(id, timeStamp);
            }

            onMusicPlayerGroupListReplyMessage(info.getId(), info.getTimeStamp(), info.getObjects());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean disposeMusicPlayerListReplyMessage(String topic, LinkResponse response) {
        try {
            // Uses the same reply-topic scheme as the group-list handler, built from
            // GET_MUSIC_PLAYER_LIST.
            String replyTopic = String.format(TopicConstant.GET_MUSIC_PLAYER_LIST,
                    HDLLinkConfig.getInstance().getGatewayId()) + "_reply";
            if (TextUtils.isEmpty(topic) || !topic.endsWith(replyTopic)) {
                return false;
            }
            Type type = new TypeToken<BaseInfo<List<MusicPlayListInfo>>>() {
            }.getType();
            BaseInfo<List<MusicPlayListInfo>> info = GsonUtils.getGson().fromJson(response.getData(), type);
            if (info == null || info.getObjects() == null || info.getObjects().isEmpty()) {
                return false;
            }
            String id = info.getId();
            Long timeStamp = info.getTimeStamp();
            if (!TextUtils.isEmpty(id) && isExist(id, timeStamp)){
                return true;
            }
            if (id != null) {
                putCache(id, timeStamp);
            }
            onMusicPlayerListReplyMessage(info.getId(), info.getTimeStamp(), info.getObjects());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empties the duplicate cache, so a later message with an id and timestamp already seen is
     * delivered again.
     */
    public void clear() {
        if (mCache != null) {
            mCache.clear();
        }
    }

    @Override
    public void onCancel() {
        clear();
    }

    /**
     * True only when the id is cached and the stored timestamp equals the given one. A null stored
     * value never matches, and a null argument never matches a non-null value, so messages without
     * a timestamp are not filtered.
     */
    public boolean isExist(String msgId, Long timestamp) {
        if (mCache != null && msgId != null && mCache.isExist(msgId)) {
            Long cachedTimeStamp = mCache.getCache(msgId);
            return cachedTimeStamp != null && cachedTimeStamp.equals(timestamp);
        }
        return false;
    }

    public void putCache(String msgId, Long timestamp) {
        // Empty or null ids are never stored, so such messages always reach their callback.
        if (mCache != null && !TextUtils.isEmpty(msgId)) {
            mCache.putCache(msgId, timestamp);
        }
    }

}
