/*
 * Routes each message received on any topic to a handler chosen by the topic's path. manager reads
 * the target from the third path segment, drops messages not addressed to this device, then
 * compares the topic with four TopicConstant templates while ignoring that segment. A remote-edit
 * request stores the home id and replies, a gateway search uploads gateway info, a broadcast reply
 * decrypts and stores the local secret, and a delete notification removes the first listed
 * device's network. Exceptions raised while handling are caught and logged, not passed to the
 * caller.
 */
package com.vallavel.sdk.common.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.exception.HDLLinkException;
import com.vallavel.sdk.common.utils.gson.GsonConvert;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.bean.request.GatewayRemoteEditRequest;
import com.vallavel.sdk.connect.bean.response.DeviceDeleteResponse;
import com.vallavel.sdk.connect.bean.response.DeviceInfoResponse;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;
import com.vallavel.sdk.connect.utils.AesUtil;

/**
 * @description : 全局类型的Topic处理
 */
public class AllTopicManagerUtils {

    /**
     * topic 事件处理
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
            // For "/user/all/custom/gateway/search" the split gives "", "user", "all", and so on,
            // so index 2 is the target; a topic with fewer than three parts has no target and is
            // ignored.
            String[] topics = topic.split("/");
            if (topics.length < 3) {
                return;
            }
            String mac_Oid_GatewayId = topics[2];
            // Checked before topic matching, so a message for another gateway is logged and
            // dropped even when its path matches a handled template.
            if (!isLocalDevice(mac_Oid_GatewayId)) {
                LogUtils.i("不是当前设备的网关Id，Id是" + mac_Oid_GatewayId);
                return;
            }
            // Only the first matching branch runs; topics matching none of the four templates fall
            // through silently.
            if (isSameTopic(TopicConstant.GATEWAY_EDIT_REMOTE, topic)) {
                //网关远程连接设置请求处理
                gatewayRemoteEditRequest(mac_Oid_GatewayId, linkResponse.getData());
            } else if (isSameTopic(TopicConstant.GATEWAY_SEARCH, topic)) {
                //组网扫码回复网关信息
                HDLAuthSocket.getInstance().UploadGatewayInfo(null);
            } else if (isSameTopic(TopicConstant.BROADCAST_REPLY, topic)) {
                //链路层的广播信息管理
                managerLinkBroadcast(linkResponse.getData());
            } else if (isSameTopic(TopicConstant.DELETE_NOTIFY, topic)) {
                //用户操作设备删除功能管理，整个用户设备删除管理
                managerDeleteNofity(linkResponse.getData());
            }

        } catch (Exception e) {
            LogUtils.e("全局处理模块异常：" + e.getMessage());
        }
    }

    /**
     * 判断是否是本地的平台设备Id
     */
    private static boolean isLocalDevice(String mac_Oid_GatewayId) {
        if (TextUtils.isEmpty(mac_Oid_GatewayId)) {
            return false;
        }
        String mac = HDLLinkConfig.getInstance().getDeviceInfoBean().getDeviceMAC();
        String oid = HDLLinkConfig.getInstance().getDeviceInfoBean().getOID();
        String gatewayId = HDLLinkConfig.getInstance().getGatewayId();

        // String.equals returns false for a null config value, so an unset MAC, OID or gateway id
        // simply fails to match; the literal all, in any letter case, addresses every device.
        return mac_Oid_GatewayId.equals(mac)
            || mac_Oid_GatewayId.equals(oid)
            || mac_Oid_GatewayId.equals(gatewayId)
            || mac_Oid_GatewayId.toLowerCase().equals("all");
    }

    /**
     * 判断Topic是否相同，略过网关Id，所有的都是匹配用的
     */
    private static boolean isSameTopic(String currentTopic, String topic) {
        if (TextUtils.isEmpty(currentTopic) || TextUtils.isEmpty(topic)) {
            return false;
        }
        String[] currentTopics = currentTopic.split("/");
        String[] topics = topic.split("/");
        // Segment counts must be equal, so the same path with an extra segment appended never
        // matches; split drops trailing empty strings, so a trailing slash does not change the
        // count.
        if (currentTopics.length != topics.length) {
            return false;
        }
        for (int i = 0; i < currentTopics.length; i++) {
            // Index 2 is the target id, so "/user/%s/custom/gateway/search" matches
            // "/user/ABC/custom/gateway/search": both split into six parts and differ only at
            // index 2.
            if (i == 2) {
                continue;
            }
            if (!currentTopics[i].equals(topics[i])) {
                return false;
            }

        }

        return true;
    }

    /**
     * 处理网关远程连接设置请求处理
     */
    private static void gatewayRemoteEditRequest(String mac_Oid_GatewayId, String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        GatewayRemoteEditRequest gatewayRemoteEditRequest = GsonConvert.getGson().fromJson(body
            , new TypeToken<GatewayRemoteEditRequest>() {
            }.getType());
        if (gatewayRemoteEditRequest == null || gatewayRemoteEditRequest.getObjects() == null) {
            return;
        }
        // The home id is saved before the reply is sent; the reply carries the request's id and is
        // addressed with the same target segment the request used.
        String homeId = gatewayRemoteEditRequest.getObjects().getHomeId();

        // 更新HomeId
        HDLLinkConfig.getInstance().setHomeId(homeId);
        // 远程连接设置回复
        HDLSocket.getInstance().gatewayRemoteEditReply(mac_Oid_GatewayId, gatewayRemoteEditRequest.getId(), null);
    }

    /**
     * 管理链路层的广播信息
     */
    private static void managerLinkBroadcast(String body) {
        try {
            DeviceInfoResponse deviceInfoResponse = GsonConvert.getGson().fromJson(body
                , new TypeToken<DeviceInfoResponse>() {
                }.getType());
            // 更新固定密钥
            if (deviceInfoResponse == null || deviceInfoResponse.getObjects() == null) {
                return;
            }
            if (!TextUtils.isEmpty(deviceInfoResponse.getObjects().getLocalSecret())) {
                // The secret arrives Base64 encoded without line wrapping and AES encrypted; it is
                // decrypted with the last 16 characters of the stored auth_mackey_key preference
                // and read as UTF-8. With no stored key the current secret is kept, and a key
                // shorter than 16 characters makes substring throw, which the catch below logs.
                byte[] baseBytes = Base64.decode(deviceInfoResponse.getObjects().getLocalSecret(), Base64.NO_WRAP);
                String mackey = "";
                if (!TextUtils.isEmpty(SPUtils.getString("auth_mackey_key", ""))) {
                    mackey = SPUtils.getString("auth_mackey_key", "");
                    byte[] bodyBytes = AesUtil.aesDecrypt(baseBytes, mackey.substring(mackey.length() - 16));
                    String localSecret = new String(bodyBytes, "utf-8");

                    Log.d("linkdebug", "更新密钥");
                    HDLLinkConfig.getInstance().setLocalSecret(localSecret);
                }
            }
        } catch (Exception e) {
            LogUtils.i("LinkMessageDecoder.java:getLocalSecret----->e= " + e.getMessage());
        }
    }

    /**
     * 用户操作设备删除功能管理，整个用户设备删除管理
     */
    private static void managerDeleteNofity(String body) {
        try {
            DeviceDeleteResponse deviceDeleteResponse = GsonConvert.getGson().fromJson(
                body,
                new TypeToken<DeviceDeleteResponse>() {
                }.getType());
            // Only the first object's OID is deleted; any further objects in the notification are
            // not processed.
            if (deviceDeleteResponse == null || deviceDeleteResponse.getObjects() == null) {
                return;
            }
            // 按第一个对象的OID删除设备
            HDLSocket.getInstance().deleteNetwork(
                deviceDeleteResponse.getObjects().get(0).getOID(),
                new HDLLinkCallBack() {
                    @Override
                    public void onError(HDLLinkException e) {
                        // The listener is public HDLLink state that may be unset; failures reach
                        // it without the exception's details, since onFailure takes no arguments.
                        if (HDLLink.getInstance().listener != null) {
                            HDLLink.getInstance().listener.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(String message) {
                        if (HDLLink.getInstance().listener != null) {
                            HDLLink.getInstance().listener.onSuccess(message);
                        }
                    }
                });

        } catch (Exception e) {
            LogUtils.i("LinkMessageDecoder.java:deleteNetwork----->e= " + e.getMessage());
        }
    }


}
