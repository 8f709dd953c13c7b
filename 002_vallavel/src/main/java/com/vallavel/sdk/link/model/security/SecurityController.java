/*
 * Sends security-status requests to the gateway and hands each reply to the caller's listener.
 * Both methods wrap the request list in a BaseInfo envelope with a fresh id and a millisecond
 * timestamp. They fill the topic pattern with the gateway id from the HDLLinkConfig singleton,
 * serialize the envelope to JSON with the shared Gson, and pass the message and its id to
 * LinkSocket.emitThrice. The reply callback forwards success or error to the listener only when
 * one was given, and each method returns the envelope it built.
 */
package com.vallavel.sdk.link.model.security;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.ControlRequest;
import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkSocket;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.security.bean.SecurityStatusInfo;
import com.vallavel.sdk.link.model.security.callback.SecurityStatusListener;
import com.vallavel.sdk.link.model.security.callback.SetSecurityStatusListener;
import com.vallavel.sdk.link.model.security.request.SecuritySetRequest;
import com.vallavel.sdk.link.utils.IdUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.SocketFactory;

import java.util.List;

public class SecurityController {

    /**
     * 设置安防状态
     */
    public static BaseInfo setSecurityStatus(SocketFactory socket, List<SecuritySetRequest> request,
                                             final SetSecurityStatusListener listener) {
        // Generated once and used both inside the JSON body and as the id argument to emitThrice.
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseInfo<List<SecuritySetRequest>> data = new BaseInfo<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        data.setObjects(request);
        // The gateway id is read at call time to fill the topic's format placeholder.
        String topic = String.format(TopicConstant.SECURITY_STATUS_SET, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonUtils.getGson().toJson(data));
        LinkSocket.emitThrice(socket, message, msgId, new LinkCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                // A null listener is allowed; the result is then dropped.
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
        // Returns the same envelope that was serialized, with its id, timestamp and objects.
        return data;
    }

    /**
     * 获取设备的安防状态
     */
    public static BaseInfo getSecurityStatus(SocketFactory socket, List<ControlRequest> request,
                                      final SecurityStatusListener listener) {
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseInfo<List<ControlRequest>> data = new BaseInfo<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        data.setObjects(request);
        String topic = String.format(TopicConstant.SECURITY_STATUS_GET, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonUtils.getGson().toJson(data));
        // Unlike the set path, this callback is typed to a list of SecurityStatusInfo, and that
        // list is passed unchanged to the listener.
        LinkSocket.emitThrice(socket, message, msgId, new LinkCallBack<List<SecurityStatusInfo>>() {

            @Override
            public void onSuccess(List<SecurityStatusInfo> data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
        return data;
    }

}
