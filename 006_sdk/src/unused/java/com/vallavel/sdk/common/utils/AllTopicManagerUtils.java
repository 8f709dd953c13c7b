/*
 * Dispatches incoming MQ messages by topic. manager splits the topic on "/" and treats the third
 * segment as the target id. It drops the message unless that id matches this device's MAC, OID or
 * gateway id from HDLLinkConfig, or equals "all" in any letter case. It then compares the topic
 * against four TopicConstant templates, ignoring the id segment, and routes the JSON body to a
 * handler. Remote edit stores the home id and replies, search uploads gateway info, broadcast
 * reply decrypts and stores a local secret, and delete notify deletes the network of the first
 * listed gateway. Any exception is logged, not thrown.
 */
package com.vallavel.sdk.common.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.exception.HDLLinkException;
import com.vallavel.sdk.common.utils.gson.GsonConvert;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.bean.request.GatewayRemoteEditRequest;
import com.vallavel.sdk.connect.bean.response.DeviceDeleteResponse;
import com.vallavel.sdk.connect.bean.response.DeviceInfoResponse;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;
import com.vallavel.sdk.connect.utils.AesUtil;

public class AllTopicManagerUtils {
    /**
     * 全局处理 mq数据
     *
     * @param linkResponse
     */
    public static void manager(LinkResponse linkResponse) {
        try {
            if (linkResponse == null) {
                return;
            }
            String topic = linkResponse.getTopic();
            if (TextUtils.isEmpty(topic)) {
                return;
            }

            // Example: "a/b/GW1/c" splits into four segments and GW1 is the id. A topic with fewer
            // than three segments has no id slot and is dropped.
            String[] topics = topic.split("/");
            if (topics.length < 3) {
                // topic格式有问题
                return;
            }

            // 获取网关id
            String mac_Oid_GatewayId = topics[2];
            if (!isLocalDevice(mac_Oid_GatewayId)) {
                // 不是当前设备的网关id
                LogUtils.i("不是当前设备的网关Id，Id是" + mac_Oid_GatewayId);
                return;
            }

            // Only the first matching template runs. A topic that matches none is ignored without
            // logging.
            if (isSameTopic(TopicConstant.GATEWAY_EDIT_REMOTE, topic)) {
                // 下发验证信息及网关修改
                gatewayRemoteEditRequest(mac_Oid_GatewayId, linkResponse.getData());
            } else if (isSameTopic(TopicConstant.GATEWAY_SEARCH, topic)) {
                // 云端发送指令要求上报信息
                HDLAuthSocket.getInstance().UploadGatewayInfo(null);
            } else if (isSameTopic(TopicConstant.BROADCAST_REPLY, topic)) {
                // 接受组网广播
                managerLinkBroadcast(linkResponse.getData());
            } else if (isSameTopic(TopicConstant.DELETE_NOTIFY, topic)) {
                // 接收删除通知
                managerDeleteNofity(linkResponse.getData());
            }
        } catch (Exception e) {
            LogUtils.e("全局处理模块异常：" + e.getMessage());
        }
    }


    private static boolean isLocalDevice( String mac_Oid_GatewayId) {
        if (TextUtils.isEmpty( mac_Oid_GatewayId)) {
            return false;
        }
        // If getDeviceInfoBean returns null, the NullPointerException here is caught and logged in
        // manager.
        String mac = HDLLinkConfig.getInstance().getDeviceInfoBean().getDeviceMAC();
        String oid = HDLLinkConfig.getInstance().getDeviceInfoBean().getOID();
        String gatewayId = HDLLinkConfig.getInstance().getGatewayId();
        // MAC, OID and gateway id are compared case-sensitively, while "all", "ALL" or "All" all
        // match. A null config value only fails its own equals check.
        return  mac_Oid_GatewayId.equals(mac) ||  mac_Oid_GatewayId.equals(oid) || mac_Oid_GatewayId.equals(gatewayId)
                ||  mac_Oid_GatewayId.toLowerCase().equals("all");
    }

    /**
     * 判断两个topic是否相等
     * 1、topic相同，但 用户id、网关id不一样
     * 2、topic类型，根据"/"进行切割,判断两个topic切割大小一样为前提
     *
     * @param targetTopic 目标topic
     * @param sourceTopic mq收到的目标topic
     * @return
     */
    private static boolean isSameTopic(String targetTopic, String sourceTopic) {
        if (TextUtils.isEmpty(targetTopic) || TextUtils.isEmpty(sourceTopic)) {
            return false;
        }
        String[] targetTopics = targetTopic.split("/");
        String[] sourceTopics = sourceTopic.split("/");
        // Topics with different segment counts never match, so a template must have the same depth
        // as the incoming topic.
        if (targetTopics.length != sourceTopics.length) {
            return false;
        }
        for (int i = 0; i < targetTopics.length; i++) {
            // Index 2 holds the id already checked by isLocalDevice, so skipping it lets one
            // template serve any gateway. For example, "a/b/X/c" and "a/b/Y/c" count as equal.
            if (i == 2) {
                continue;
            } else {
                if (!targetTopics[i].equals(sourceTopics[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 下发验证信息及网关修改
     */
    private static void gatewayRemoteEditRequest(String mac_Oid_GatewayId, String body) {
        // An empty body returns here, so no reply is sent to the platform.
        if(TextUtils.isEmpty(body)){
            return;
        }
        GatewayRemoteEditRequest gatewayRemoteEditRequest =
                GsonConvert.getGson().fromJson(body, new TypeToken<GatewayRemoteEditRequest>() {
                }.getType());
        if (gatewayRemoteEditRequest == null || gatewayRemoteEditRequest.getObjects() == null) {
            return;
        }

        // The home id is stored even when null. The reply then echoes the request's id together
        // with the matched target id.
        String homeId = gatewayRemoteEditRequest.getObjects().getHomeId();
        HDLLinkConfig.getInstance().setHomeId(homeId);

        // 回复平台指令
        HDLSocket.getInstance().gatewayRemoteEditReply(mac_Oid_GatewayId, gatewayRemoteEditRequest.getId(), null);
    }

    /**
     * 广播组网
     */
    private static void managerLinkBroadcast(String body) {
        try {
            DeviceInfoResponse deviceInfo =
                    GsonConvert.getGson().fromJson(body, new TypeToken<DeviceInfoResponse>() {
                    }.getType());

            if (deviceInfo == null || deviceInfo.getObjects() == null) {
                return;
            }
            if (!TextUtils.isEmpty(deviceInfo.getObjects().getLocalSecret())) {
                // localSecret arrives Base64-encoded and AES-encrypted. It is decoded with
                // NO_WRAP, then decrypted with the last 16 characters of the stored mackey as the
                // key.
                byte[] baseBytes = Base64.decode(deviceInfo.getObjects().getLocalSecret(), Base64.NO_WRAP);
                String mackey = "";
                // With no stored mackey, the current local secret stays unchanged. A mackey
                // shorter than 16 characters makes substring throw, and the catch below logs it.
                if (!TextUtils.isEmpty(SPUtils.getString("auth_mackey_key", ""))) {
                    mackey = SPUtils.getString("auth_mackey_key", "");
                    // 使用mackey的后16位解密localSecret
                    byte[] bodyBytes = AesUtil.aesDecrypt(baseBytes, mackey.substring(mackey.length() - 16));
                    // The decrypted bytes are read as UTF-8 before being stored in HDLLinkConfig.
                    String localSecret = new String(bodyBytes, "utf-8");
                    Log.d("devuser", "更新密钥----->localSecret");
                    HDLLinkConfig.getInstance().setLocalSecret(localSecret);
                }
            }
        } catch (Exception e) {
            LogUtils.i("LinkMessageDecoder.java:getLocalSecret----->e= " + e.getMessage());
        }
    }

    private static void managerDeleteNofity(String body) {
        try {
            final DeviceDeleteResponse deviceDeleteResponse = GsonConvert.getGson().fromJson(body,
                    new TypeToken<DeviceDeleteResponse>() {
                    }.getType());

            if (deviceDeleteResponse == null || deviceDeleteResponse.getObjects() == null) {
                return;
            }

            // Only the first gateway in the list is handled. An empty list throws
            // IndexOutOfBoundsException, which the catch below logs.
            DeviceDeleteResponse.GatewayObjects gatewayInfo = deviceDeleteResponse.getObjects().get(0);

            // Both callback methods are empty, so the result of deleteNetwork is neither logged
            // nor acted on here.
            HDLSocket.getInstance().deleteNetwork(gatewayInfo.getOID(), new HDLLinkCallBack() {
                @Override
                public void onSuccess(String message) {

                }

                @Override
                public void onError(HDLLinkException e) {

                }
            });
        } catch (Exception e) {
            LogUtils.i("LinkMessageDecoder.java:deleteNetwork----->e= " + e.getMessage());
        }
    }

}
