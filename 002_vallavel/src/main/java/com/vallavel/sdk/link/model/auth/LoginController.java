/*
 * Sends the login request to the gateway over a TCP client. The request envelope gets a fresh UUID
 * id and the current millisecond timestamp, carries the client type and version, and is serialized
 * to JSON on the login topic for the configured gateway id. It is emitted once, and the envelope
 * is returned right away, before any reply reaches the listener.
 */
package com.vallavel.sdk.link.model.auth;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkSocket;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.auth.bean.LoginRequest;
import com.vallavel.sdk.link.model.auth.callback.LoginListener;
import com.vallavel.sdk.link.utils.IdUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.TcpClient;

/**
 * @Brief 认证
 */
public class LoginController {

    /**
     * 认证 tcp
     * @param response 认证回调
     */
    public static BaseInfo tcpLogin(TcpClient socket, final String clientType, final String version, final LoginListener response) {
        String msgId = IdUtils.getUUId();
        String time = String.valueOf(System.currentTimeMillis());
        BaseInfo<LoginRequest> data = new BaseInfo<>();
        data.setId(msgId);
        data.setTime_stamp(time);
        LoginRequest request = new LoginRequest();
        request.setVersion(version);
        request.setClientType(clientType);
        data.setObjects(request);

        // The gateway id is read from HDLLinkConfig at call time and substituted into the topic
        // template.
        String topic = String.format(TopicConstant.GATEWAY_LOGIN, HDLLinkConfig.getInstance().getGatewayId());

        LinkRequest message = new LinkRequest(topic, GsonUtils.toJson(data));
        LinkSocket.emitOnce(socket, message, msgId, new LinkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply text is discarded: success is reported to the listener as true, and a
                // null listener is skipped.
                if (response != null) {
                    response.onSuccess(true);
                }
            }

            @Override
            public void onError(HDLLinkException exception) {
                if (response != null) {
                    response.onError(exception);
                }
            }
        });

        return data;
    }
}
