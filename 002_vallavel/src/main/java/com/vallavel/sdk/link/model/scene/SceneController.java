/*
 * Sends scene execute commands and scene queries to the gateway. Both methods build a BaseInfo
 * with a fresh UUID, a millisecond time stamp and a payload list, then serialize it with the
 * shared Gson. The topic comes from HDLLinkConfig.getFullTopic rather than a formatted gateway id.
 * The request is handed to LinkSocket.emitThrice, and replies go to the listener through a
 * LinkCallBack that checks for null. The built BaseInfo is returned to the caller.
 */
package com.vallavel.sdk.link.model.scene;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkSocket;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.scene.bean.SceneInfo;
import com.vallavel.sdk.link.model.scene.callback.SceneExecuteListener;
import com.vallavel.sdk.link.model.scene.callback.SceneListListener;
import com.vallavel.sdk.link.model.scene.request.SceneRequest;
import com.vallavel.sdk.link.utils.IdUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.SocketFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景控制
 */
public class SceneController {

    /**
     * 控制场景
     *
     * @param listener 控制场景回调
     */
    public static BaseInfo executeScene(SocketFactory socket, SceneExecuteListener listener, String... sids) {
        String id = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());

        // Each sid becomes its own SceneRequest in argument order: sids "a" and "b" give two
        // requests, with sid "a" first. Calling with no sids sends an empty list, while an
        // explicit null array makes the loop throw NullPointerException.
        List<SceneRequest> sceneRequests = new ArrayList<>();
        for (String sid : sids) {
            SceneRequest sceneRequest = new SceneRequest();
            sceneRequest.setSid(sid);
            sceneRequests.add(sceneRequest);
        }

        BaseInfo<List<SceneRequest>> info = new BaseInfo<>();
        info.setId(id);
        info.setTime_stamp(time_stamp);
        info.setObjects(sceneRequests);

        String topic = HDLLinkConfig.getInstance().getFullTopic(TopicConstant.SCENE_EXECUTE);
        LinkRequest request = new LinkRequest(topic, GsonUtils.getGson().toJson(info));
        // The gateway reply is typed as a String; SceneExecuteListener discards it and calls its
        // no-argument onSuccess.
        LinkSocket.emitThrice(socket, request, id, new LinkCallBack<String>() {
            @Override
            public void onSuccess(String response) {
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
     * 获取场景
     *
     * @param sids     场景 sid
     * @param listener 获取场景回调
     */
    public static BaseInfo getScene(SocketFactory socket, List<String> sids, SceneListListener listener) {
        String id = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());

        BaseInfo<List<String>> info = new BaseInfo<>();
        info.setId(id);
        info.setTime_stamp(time_stamp);
        // Unlike executeScene, the sid strings are placed in the payload as they are, without
        // wrapping each one in a SceneRequest.
        info.setObjects(sids);

        String topic = HDLLinkConfig.getInstance().getFullTopic(TopicConstant.GET_SCENE);
        LinkRequest request = new LinkRequest(topic, GsonUtils.getGson().toJson(info));
        // The reply is parsed as a list of SceneInfo; with a null listener it is dropped.
        LinkSocket.emitThrice(socket, request, id, new LinkCallBack<List<SceneInfo>>() {
            @Override
            public void onSuccess(List<SceneInfo> response) {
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
