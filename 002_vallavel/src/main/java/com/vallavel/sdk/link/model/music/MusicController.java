/*
 * Builds music-system queries and sends them to the gateway. Each of the three static methods
 * wraps the caller's list in a BaseInfo with a fresh UUID and a millisecond time stamp. It then
 * serializes that object to JSON with the shared Gson and formats a topic with the gateway id from
 * the HDLLinkConfig singleton. Finally it passes the request to LinkSocket.emitThrice. Replies
 * reach the listener through an anonymous LinkCallBack, and the built BaseInfo is returned to the
 * caller.
 */
package com.vallavel.sdk.link.model.music;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.ControlRequest;
import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkSocket;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.music.bean.MusicGroupListInfo;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListByGroupRequest;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListInfo;
import com.vallavel.sdk.link.model.music.callback.MusicGroupListListener;
import com.vallavel.sdk.link.model.music.callback.MusicPlayListListener;
import com.vallavel.sdk.link.utils.IdUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.SocketFactory;

import java.util.List;

/**
 * 音乐控制
 */
public class MusicController {
    /**
     * 获取音乐系统的播放列表
     *
     * @param request  音乐系统
     * @param listener 回调
     * @return BaseInfo<List<ControlRequest>>
     */
    public static BaseInfo getMusicPlayList(SocketFactory socket, List<ControlRequest> request, MusicPlayListListener listener) {
        // The same id goes into the JSON body and into the emitThrice call, so the returned
        // BaseInfo shows the caller which id this request carried.
        String id = IdUtils.getUUId();
        // Epoch milliseconds as a decimal string, taken when the request is built.
        String time_stamp = String.valueOf(System.currentTimeMillis());

        BaseInfo<List<ControlRequest>> info = new BaseInfo<>();
        info.setId(id);
        info.setTime_stamp(time_stamp);
        info.setObjects(request);

        // The gateway id is read from the config singleton on every call, so changing it later
        // only affects requests built after the change.
        String topic = String.format(TopicConstant.GET_MUSIC_PLAYER_LIST, HDLLinkConfig.getInstance().getGatewayId());
        // The payload is serialized here, so changing the caller's request list after this line
        // does not alter what is sent.
        LinkRequest linkRequest = new LinkRequest(topic, GsonUtils.getGson().toJson(info));
        // A wrapper callback is used instead of the listener itself so that a null listener is
        // allowed; replies and errors are then dropped.
        LinkSocket.emitThrice(socket, linkRequest, id, new LinkCallBack<List<MusicPlayListInfo>>() {
            @Override
            public void onSuccess(List<MusicPlayListInfo> response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });

        // This is the object that was serialized, returned after emitThrice returns, carrying the
        // id and time stamp used for this request.
        return info;
    }

    /**
     * 获取分组列表
     *
     * @param request  音乐系统
     * @param listener 回调
     * @return BaseInfo<List<ControlRequest>>
     */
    public static BaseInfo getMusicGroupList(SocketFactory socket, List<ControlRequest> request, MusicGroupListListener listener) {
        // Same build-and-send sequence as getMusicPlayList, differing only in the topic constant
        // and the reply type, which is parsed as a list of MusicGroupListInfo.
        String id = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());

        BaseInfo<List<ControlRequest>> info = new BaseInfo<>();
        info.setId(id);
        info.setTime_stamp(time_stamp);
        info.setObjects(request);

        // Group-list topic constant, filled with the configured gateway id the same way as the
        // play-list topic.
        String topic = String.format(TopicConstant.GET_MUSIC_PLAY_GROUP_LIST, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest linkRequest = new LinkRequest(topic, GsonUtils.getGson().toJson(info));
        LinkSocket.emitThrice(socket, linkRequest, id, new LinkCallBack<List<MusicGroupListInfo>>() {
            @Override
            public void onSuccess(List<MusicGroupListInfo> response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });

        return info;
    }

    /**
     * 获取音乐系统分组的播放列表
     *
     * @param request  音乐系统
     * @param listener 回调
     * @return BaseInfo<List<MusicPlayListByGroupRequest>>
     */
    public static BaseInfo getMusicPlayListByGroup(SocketFactory socket, List<MusicPlayListByGroupRequest> request, MusicPlayListListener listener) {
        // The payload is a list of MusicPlayListByGroupRequest rather than ControlRequest, but the
        // reply type matches getMusicPlayList, hence the shared MusicPlayListListener.
        String id = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());

        BaseInfo<List<MusicPlayListByGroupRequest>> info = new BaseInfo<>();
        info.setId(id);
        info.setTime_stamp(time_stamp);
        info.setObjects(request);

        String topic = String.format(TopicConstant.GET_MUSIC_PLAY_LIST_BY_GROUP, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest linkRequest = new LinkRequest(topic, GsonUtils.getGson().toJson(info));
        LinkSocket.emitThrice(socket, linkRequest, id, new LinkCallBack<List<MusicPlayListInfo>>() {
            @Override
            public void onSuccess(List<MusicPlayListInfo> response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });

        return info;
    }
}
