/*
 * Static entry points for device and function requests to the gateway. Each request method builds
 * a BaseInfo envelope with a new UUID id and the current millisecond timestamp, and puts the
 * caller's payload into objects. It serializes the envelope with GsonUtils' Gson, formats a topic
 * template with the gateway id from HDLLinkConfig, and hands the message to LinkSocket.emitThrice
 * with the same id. The envelope is returned at once, so results arrive only through the listener.
 * The register and cancel methods forward listeners to HDLLink's broadcast registration.
 */
package com.vallavel.sdk.link.model.device;

import com.vallavel.sdk.link.HDLLink;
import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.ControlRequest;
import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkSocket;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.device.bean.DeviceAttributesInfo;
import com.vallavel.sdk.link.model.device.bean.DeviceInfo;
import com.vallavel.sdk.link.model.device.callback.DeviceControlListener;
import com.vallavel.sdk.link.model.device.callback.DeviceReadReplyBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusListListener;
import com.vallavel.sdk.link.model.device.callback.FunctionListListener;
import com.vallavel.sdk.link.model.device.request.DeviceControlRequest;
import com.vallavel.sdk.link.utils.IdUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.SocketFactory;

import java.util.Collections;
import java.util.List;

public class DeviceController {

    /**
     * 控制 读 类型 接收状态
     * @param response
     */
    public static void registerDeviceReadReplyListener(DeviceReadReplyBroadcastListener response) {
        // Both broadcast listener types use the same HDLLink registration; this class keeps no
        // list of its own.
        HDLLink.registerBroadcast(response);
    }

    public static void cancelDeviceReadReplyListener(DeviceReadReplyBroadcastListener response) {
        HDLLink.unbindBroadcast(response);
    }

    public static void registerDeviceStatusListener(DeviceStatusBroadcastListener response) {
        HDLLink.registerBroadcast(response);
    }

    public static void cancelDeviceStatusListener(DeviceStatusBroadcastListener response) {
        HDLLink.unbindBroadcast(response);
    }

    //-----------------pub----------------------------------------------------------------------------

    /**
     * 单个设备控制
     *
     * @param data     数据参数
     * @param response 控制后的回调
     */
    public static BaseInfo deviceControl(SocketFactory socket, final DeviceControlRequest data, final DeviceControlListener response) {
        // Wraps the single request in an immutable one-element list, so it is sent exactly like a
        // batch of one.
        return deviceControl(socket, Collections.singletonList(data), response);
    }


    /**
     * 批量设备控制
     *
     * @param data     数据参数
     * @param response 控制后的回调
     */
    public static BaseInfo deviceControl(SocketFactory socket, final List<DeviceControlRequest> data, final DeviceControlListener response) {
        // A fresh UUID per call gives every request its own id, which is also passed to emitThrice
        // alongside the message.
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseInfo<List<DeviceControlRequest>> json = new BaseInfo<>();
        json.setId(msgId);
        json.setTime_stamp(time);
        json.setObjects(data);
        // Control requests use the PROPERTY_DOWN topic; the reply topic below is built separately
        // with getFullTopic.
        String topic = String.format(TopicConstant.PROPERTY_DOWN, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonUtils.getGson().toJson(json));

        String replyTopic = HDLLinkConfig.getInstance().getFullTopic(TopicConstant.PROPERTY_DOWN_REPLY);
        // Unlike the other requests, the listener is passed straight through together with an
        // explicit reply topic, so no null check wraps it here.
        LinkSocket.emitThrice(socket,message, msgId, replyTopic, response);
        return json;
    }

    /**
     * 设备状态
     *
     * @param requestInfo 控制参数
     * @param response    返回
     */
    public static BaseInfo getDeviceStatus(SocketFactory socket, final List<ControlRequest> requestInfo, final DeviceStatusListListener response) {
        // Same envelope construction as deviceControl; only the topic and the callback's result
        // type differ.
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseInfo<List<ControlRequest>> json = new BaseInfo<>();
        json.setId(msgId);
        json.setTime_stamp(time);
        json.setObjects(requestInfo);
        // Status reads go to the PROPERTY_READ topic, and the request list is sent unchanged as
        // objects.
        String topic = String.format(TopicConstant.PROPERTY_READ, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonUtils.getGson().toJson(json));
        // The wrapper forwards success and error to the listener and does nothing when the
        // listener is null.
        LinkSocket.emitThrice(socket,message, msgId, new LinkCallBack<List<DeviceInfo>>() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                if (response != null) {
                    response.onSuccess(data);
                }
            }

            @Override
            public void onError(HDLLinkException exception) {
                if (response != null) {
                    response.onError(exception);
                }
            }
        });

        // The returned envelope lets the caller read the id and timestamp that were sent.
        return json;
    }


    /**
     * 获取功能属性
     *
     * @param requestInfo 控制参数
     * @param response    返回
     */
    public static BaseInfo getFunctionAttribute(SocketFactory socket, final List<ControlRequest> requestInfo, final LinkCallBack<List<DeviceAttributesInfo>> response) {
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseInfo<List<ControlRequest>> json = new BaseInfo<>();
        json.setId(msgId);
        json.setTime_stamp(time);
        json.setObjects(requestInfo);
        // Attribute queries use the GET_FUNCTION_ATTRIBUTE topic with the same gateway id
        // substitution.
        String topic = String.format(TopicConstant.GET_FUNCTION_ATTRIBUTE, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonUtils.getGson().toJson(json));
        // The caller already supplies a LinkCallBack, yet it is wrapped so that a null callback is
        // tolerated.
        LinkSocket.emitThrice(socket,message, msgId, new LinkCallBack<List<DeviceAttributesInfo>>() {
            @Override
            public void onSuccess(List<DeviceAttributesInfo> data) {
                if (response != null) {
                    response.onSuccess(data);
                }
            }

            @Override
            public void onError(HDLLinkException exception) {
                if (response != null) {
                    response.onError(exception);
                }
            }
        });
        return json;
    }


    /**
     * 功能列表
     *
     * @param response
     */
    public static BaseInfo getFunctionList(SocketFactory socket, final FunctionListListener response) {
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        // Raw BaseInfo with no objects set: the request carries only the id and timestamp, and the
        // topic alone selects the function list.
        BaseInfo json = new BaseInfo<>();
        json.setId(msgId);
        json.setTime_stamp(time);
        String topic = String.format(TopicConstant.GET_FUNCTION_LIST, HDLLinkConfig.getInstance().getGatewayId());
        LinkRequest message = new LinkRequest(topic, GsonUtils.getGson().toJson(json));
        // Results are relayed to the listener as a list of DeviceInfo, and a null listener is
        // skipped.
        LinkSocket.emitThrice(socket,message, msgId, new LinkCallBack<List<DeviceInfo>>() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                if (response != null) {
                    response.onSuccess(data);
                }
            }

            @Override
            public void onError(HDLLinkException exception) {
                if (response != null) {
                    response.onError(exception);
                }
            }
        });
        return json;
    }

}
