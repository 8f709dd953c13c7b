/*
 * Reassembles framed messages from a byte stream and acts on them. Incoming chunks are appended to
 * a shared buffer; each frame is a set of \r\n-separated header lines, including Topic: and
 * Length:, closed by a blank line and followed by Length bytes of body. decoder repeatedly drops
 * bytes before the first Topic:, waits until a full frame is buffered, cuts it out, AES-decrypts
 * the body with HDLLinkConfig's local secret when required, and reacts to gateway-search,
 * broadcast-reply and delete-notify topics. Bodies that look like JSON are posted to
 * EventDispatcher under their topic; the method itself always returns null.
 */
package com.vallavel.sdk.connect.protocol;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.common.config.TopicConstant;
import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.exception.HDLLinkException;
import com.vallavel.sdk.common.utils.ByteUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.common.utils.gson.GsonConvert;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.bean.response.DeviceDeleteResponse;
import com.vallavel.sdk.connect.bean.response.DeviceInfoResponse;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;
import com.vallavel.sdk.connect.utils.AesUtil;
import com.vallavel.sdk.socket.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息解码器
 */
public class LinkMessageDecoder extends ByteToMessageDecoder<LinkResponse> {

    private final byte[] head = "Topic:".getBytes();

    /**
     * Bytes received but not yet consumed; a frame split across several calls stays here until the
     * rest arrives. Only touched inside decoder's synchronized block.
     */
    private final List<Byte> bytes;

    public LinkMessageDecoder() {
        bytes = new ArrayList<>();
    }

    /**
     * Returns the value of the first Length: line, or -1 when there is none or it is not an
     * integer; e.g. "Length: 42" gives 42.
     */
    int getLenght(String[] msgs) {
        for (int i = 0; i < msgs.length; i++) {
            String str = msgs[i].trim();
            if (str.startsWith("Length:")) {
                try {
                    return Integer.parseInt(str.replace("Length:", "").trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * 获取topic
     *
     * @param msgs
     * @return
     */
    private String getTopic(String[] msgs) {
        // Returns null when no line starts with Topic:, which makes decoder stop and wait for more
        // data.
        for (int i = 0; i < msgs.length; i++) {
            String str = msgs[i].trim();
            if (str.startsWith("Topic:")) {
                return str.replace("Topic:", "");
            }
        }
        return null;
    }

    /**
     * 开始的索引
     */
    int getDataIndex(List<Byte> arr) {
        // Finds the first \r\n\r\n ending the headers and returns the index just past it, or -1;
        // e.g. the bytes T, \r, \n, \r, \n, B give 5, the index of B.
        byte r = '\r';
        byte n = '\n';
        for (int i = 0; i < arr.size(); i++) {
            if (3 <= i) {
                byte b0 = arr.get(i - 3);
                byte b1 = arr.get(i - 2);
                byte b2 = arr.get(i - 1);
                byte b3 = arr.get(i);
                if (b0 == r && b1 == n && b2 == r && b3 == n) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * 丢弃第一个 "Topic:" 之前的数据
     *
     * @param list
     */
    void initReceiveData(List<Byte> list) {
        // Shifts the list so it begins at the first full Topic: match; the scan stops head.length
        // bytes before the end, and a list with no match is left as it is.
        int point = 0;
        boolean equal = false;
        for (int i = 0; i < list.size() - head.length; i++) {
            equal = true;
            for (int j = 0, d = i; j < head.length; j++, d++) {
                if (head[j] != list.get(d)) {
                    equal = false;
                    break;
                }
            }
            if (equal) {
                point = i;
                break;
            }

        }

        // point stays 0 both when nothing matched and when the match is already first, so the copy
        // runs only when there are leading bytes to drop.
        if (0 < point && equal) {
            List<Byte> tempList = new ArrayList<>();
            for (int i = point; i < list.size(); i++) {
                tempList.add(list.get(i));
            }
            list.clear();
            for (int i = 0; i < tempList.size(); i++) {
                list.add(tempList.get(i));
            }
        }
    }

    @Override
    protected LinkResponse decoder(Object msg, String ipaddress) throws Exception {
        synchronized (this) {
            if (msg instanceof byte[]) {
                bytes.addAll(ByteUtils.toByteList((byte[]) msg));
                // Loops so that several frames arriving in one chunk are all decoded; each break
                // leaves the incomplete frame in bytes for the next call.
                for (; ; ) {
                    initReceiveData(bytes);
                    byte[] br = ByteUtils.toByteArray(bytes);
                    //消息头
                    String[] msgs = new String(br).split("\r\n");
                    String topic = getTopic(msgs);
                    if (topic == null) {
                        break;
                    }
                    //消息体的长度
                    int lenght = getLenght(msgs);
                    if (lenght <= 0) {
                        // Drops a whole header, else every later frame waits behind it.
                        int end = getDataIndex(bytes);
                        if (end < 0) {
                            break;
                        }
                        bytes.subList(0, end).clear();
                        continue;
                    }
                    //消息体的开始索引
                    int index = getDataIndex(bytes);
                    if (index < 0) {
                        break;
                    }
                    // Waits until the whole body is buffered; the long cast keeps index + lenght
                    // from overflowing int. E.g. index 30 and Length 100 need at least 130
                    // buffered bytes.
                    if (br.length < (long) index + lenght) {
                        break;
                    }
                    byte[] bodyBytes = new byte[lenght];
                    System.arraycopy(br, index, bodyBytes, 0, bodyBytes.length);
                    // Rebuilds the buffer from the bytes after this frame, so the next pass starts
                    // at the following header.
                    bytes.clear();
                    for (int i = index + lenght; i < br.length; i++) {
                        bytes.add(br[i]);
                    }

                    LinkResponse resp = new LinkResponse();
                    resp.setSource_ipAddress(ipaddress);
                    resp.setTopic(topic);

                    //需要解码
                    if (HDLLinkConfig.getInstance().ifNeedEncrypt(resp.getTopic())) {
                        byte[] bodydecode = AesUtil.aesDecrypt(bodyBytes, HDLLinkConfig.getInstance().getLocalSecret());
                        if (bodydecode != null) {
                            bodyBytes = bodydecode;
                        } else {
                            try {
                                if (!topic.contains("heartbeat_reply")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        LogUtils.e("解密失败，数据内容是：\r\n" + Base64.encodeToString(bodyBytes, Base64.NO_WRAP));
                                    } else {
                                        LogUtils.e("解密失败，数据内容是：\r\n" + new String(bodyBytes, "utf-8"));
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    String body = new String(bodyBytes, "utf-8");
                    resp.setData(body);
                    LogUtils.i("接收到数据:" + resp.getTopic() + "\r\n" + resp.getData());

                    // A broadcast reply is matched both with the gateway id filled in and against
                    // the raw template.
                    String broadcastReplyTopic = String.format(TopicConstant.BROADCAST_REPLY, HDLLinkConfig.getInstance().getGatewayId());
                    String deleteDeviceTopic = "";
                    if (HDLLinkConfig.getInstance().getDeviceInfoBean() != null) {
                        deleteDeviceTopic = String.format(TopicConstant.DELETE_NOTIFY, HDLLinkConfig.getInstance().getDeviceInfoBean().getOID());
                    }
                    if (resp.getTopic().equals(TopicConstant.GATEWAY_SEARCH)) {
                        // A gateway search calls HDLAuthSocket.UploadGatewayInfo; its outcome is
                        // only logged.
                        HDLAuthSocket.getInstance().UploadGatewayInfo(new HDLLinkCallBack() {
                            @Override
                            public void onSuccess(String msg) {
                                LogUtils.i("UploadGatewayInfo onSucceed");
                            }

                            @Override
                            public void onError(HDLLinkException e) {
                                LogUtils.i("UploadGatewayInfo onError");
                            }
                        });

                    } else if (resp.getTopic().equals(broadcastReplyTopic) || resp.getTopic().equals(TopicConstant.BROADCAST_REPLY)) {//获取网关的配网密钥
                        try {
                            DeviceInfoResponse deviceInfoResponse = GsonConvert.getGson().fromJson(resp.getData(), new TypeToken<DeviceInfoResponse>() {
                            }.getType());
                            // The secret arrives Base64-encoded and AES-encrypted with the last 16
                            // characters of the stored mac key, and is skipped when no key is
                            // stored; any parse or decrypt error is caught and only logged.
                            if (!TextUtils.isEmpty(deviceInfoResponse.getObjects().getLocalSecret())) {
                                byte[] baseBytes = Base64.decode(deviceInfoResponse.getObjects().getLocalSecret(), Base64.NO_WRAP);
                                String mackey = "";
                                if (!TextUtils.isEmpty(SPUtils.getString("auth_mackey_key", ""))) {
                                    mackey = SPUtils.getString("auth_mackey_key", "");
                                    byte[] baseByte = AesUtil.aesDecrypt(baseBytes, mackey.substring(mackey.length() - 16));

                                    String localSecretStr = new String(baseByte, "utf-8");
                                    Log.d("link_debug", "更新密钥");
                                    HDLLinkConfig.getInstance().setLocalSecret(localSecretStr);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.i("LinkMessageDecoder.java:getLocalSecret----->e= " + e.getMessage());
                        }
                    } else if (resp.getTopic().equals(deleteDeviceTopic)) {//删除组网信息
                        try {
                            DeviceDeleteResponse deviceDeleteResponse = GsonConvert.getGson().fromJson(resp.getData(), new TypeToken<DeviceDeleteResponse>() {
                            }.getType());
                            // Only the first object's OID is used; success and failure are passed
                            // on to HDLLink's listener when one is set.
                            HDLSocket.getInstance().deleteNetwork(deviceDeleteResponse.getObjects().get(0).getOID(), new HDLLinkCallBack() {
                                @Override
                                public void onSuccess(String msg) {
                                    LogUtils.i("deleteNetwork onSucceed");
                                    if (HDLLink.getInstance().listener != null) {
                                        HDLLink.getInstance().listener.onSuccess(msg);
                                    }
                                }

                                @Override
                                public void onError(HDLLinkException e) {
                                    LogUtils.i("deleteNetwork onError");
                                    if (HDLLink.getInstance().listener != null) {
                                        HDLLink.getInstance().listener.onFailure();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.i("LinkMessageDecoder.java:deleteNetwork----->e= " + e.getMessage());
                        }
                    }

                    // Only bodies framed as a JSON object or array reach subscribers, so a body
                    // that stayed encrypted or is plain text gets no handling beyond the topic
                    // checks above.
                    if ((body.startsWith("{") && body.endsWith("}")) || body.startsWith("[") && body.endsWith("]")) {
                        EventDispatcher.getInstance().post(resp.getTopic(), resp);
                    }
                }
            }
        }
        // Decoded messages reach callers through EventDispatcher, not through this return value.
        return null;
    }

}
