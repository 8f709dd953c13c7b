/*
 * Finds gateways on the local network by sending one GATEWAY_SEARCH request over UDP and listening
 * for replies for the given search time. Each public method picks a target address (the broadcast
 * address, a multicast group or a given host) and hands off to searchGatewayById or
 * searchGatewayList. Those two methods build the request and register a reply callback with
 * LinkSocket. The id search stops taking replies at the first match, while the list search gathers
 * every reply and reports them together when the search completes. Each call returns the message
 * header it built for the request.
 */
package com.vallavel.sdk.link.model.gateway;

import android.text.TextUtils;

import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.config.TopicConstant;
import com.vallavel.sdk.link.core.BaseInfo;
import com.vallavel.sdk.link.core.LinkLongCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkSocket;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.exception.HDLLinkCode;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.exception.LinkErrorCode;
import com.vallavel.sdk.link.model.gateway.bean.GatewaySearchInfo;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListListener;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListener;
import com.vallavel.sdk.link.utils.IdUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.client.UdpClient;
import com.vallavel.sdk.socket.utils.IpUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 网关信息获取
 */
public class GatewayController {


    /**
     * 搜索网关
     * 默认时间
     *
     * @param gatewayId
     * @param listener
     * @return
     */
    public static BaseInfo broadcastSearchGatewayById(final UdpClient socket, final String gatewayId, final GatewaySearchListener listener) {
        // The default search time passed on here is 90000.
        return broadcastSearchGatewayById(socket, gatewayId, 90000L, listener);
    }

    /**
     * 搜索网关
     * 自定义时间
     *
     * @param gatewayId
     * @param listener
     * @return
     */
    public static BaseInfo broadcastSearchGatewayById(final UdpClient socket, final String gatewayId, final Long searchTime, final GatewaySearchListener listener) {
        // Sends to the network broadcast address on the default UDP port, so any gateway that
        // hears it can answer; the id check in the callback then picks the wanted one.
        String broadCastIP = IpUtils.getBroadcastAddress();
        return searchGatewayById(socket, gatewayId, broadCastIP, HDLLinkConfig.DEF_UDP_PORT, searchTime, listener);
    }

    /**
     * 搜索网关
     * 自定义时间
     *
     * @param gatewayId
     * @param listener
     * @return
     */
    public static BaseInfo searchGatewayById(final UdpClient socket, final String gatewayId, final String address, final int port, final Long searchTime, final GatewaySearchListener listener) {
        // An empty or null id with a listener present stops here: the listener gets the data-null
        // error and null is returned, so callers must check the result for null. With no listener
        // the check is skipped.
        if (TextUtils.isEmpty(gatewayId) && listener != null) {
            listener.onError(new HDLLinkException(LinkErrorCode.HDL_DATA_NULL_ERROR));
            return null;
        }
        // A fresh UUID becomes the message id, and the current time in milliseconds, as a decimal
        // string, becomes the time stamp. Both go into the JSON body, and the id is also given to
        // LinkSocket along with the callback.
        String messageId = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseInfo<String> data = new BaseInfo<>();
        data.setId(messageId);
        data.setTime_stamp(time_stamp);
        LinkRequest request = new LinkRequest(TopicConstant.GATEWAY_SEARCH, GsonUtils.toJson(data));
        request.setToIp(address);
        request.setToPort(port);
        // The callback may receive several replies. Each reply comes with the EventListener that
        // delivered it, which is what unbindEvent needs.
        LinkSocket.on(socket, request, messageId, 5, 4000L, searchTime, new LinkLongCallBack<GatewaySearchInfo>() {
            // Set while replies are delivered and read in onComplete, which may run on another
            // thread, hence volatile. It decides whether the end of the search counts as a
            // timeout.
            private volatile boolean found;

            @Override
            public void onSuccess(GatewaySearchInfo response, EventListener eventListener) {
                // Without a listener every reply is dropped and found is never set, so onComplete
                // will call onFailure.
                if (listener == null || response == null) return;
                // A reply matches when the requested id equals either its gatewayId or its oid.
                // Example: searching "A", a reply with gatewayId "B" and oid "A" counts as found,
                // while gatewayId "B" with oid "C" goes to onOther.
                if (gatewayId == null || (!gatewayId.equals(response.getGatewayId()) && !gatewayId.equals(response.getOid()))) {
                    listener.onOther(response);
                } else {
                    found = true;
                    listener.onSuccess(response);
                    // Unbinds the listener that delivered this reply, so later replies stop
                    // reaching this callback after the first match.
                    LinkSocket.unbindEvent(eventListener);
                }
            }

            @Override
            public void onComplete() {
                // Only other gateways answered: the time limit ends the search as when none answers.
                if (!found) onFailure(new HDLLinkException(HDLLinkCode.TIMEOUT));
            }

            // Errors passed in by LinkSocket go straight to the caller's listener; found is left
            // unchanged.
            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
        // The returned header holds the message id and time stamp just sent; its payload is never
        // set.
        return data;
    }

    /**
     * 搜索网关列表
     *
     * @param listener
     * @return
     */
    public static BaseInfo broadcastSearchGatewayList(final SocketFactory socket, final Long searchTime, final GatewaySearchListListener listener) {
        // Uses the same broadcast address and default port as the id search, but every reply is
        // collected instead of matched.
        String broadCastIP = IpUtils.getBroadcastAddress();
        return searchGatewayList(socket, broadCastIP, HDLLinkConfig.DEF_UDP_PORT, searchTime, listener);
    }

    /**
     * 搜索网关列表
     *
     * @param socket
     * @param searchTime
     * @param listener
     * @return
     */
    public static BaseInfo multicastSearchGatewayList(final UdpClient socket, final Long searchTime, final GatewaySearchListListener listener) {
        // A system property, when set, overrides the default group address, so another group can
        // be chosen without code changes.
        String multicastIp = System.getProperty("hdl.link.multicast", HDLLinkConfig.DEF_UDP_GROUP_IP);
        try {
            // The socket joins the multicast group before the search request is sent to that
            // group. A configured address that is no group is sent to without joining.
            InetAddress group = new InetSocketAddress(multicastIp, HDLLinkConfig.DEF_UDP_PORT).getAddress();
            if (group.isMulticastAddress()) socket.joinGroup(group);
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(new HDLLinkException(e));
            }
            return null;
        }
        // After joining, the list search sends to that same group address on the default UDP port.
        return searchGatewayList(socket, multicastIp, HDLLinkConfig.DEF_UDP_PORT, searchTime, listener);
    }

    /**
     * 搜索网关列表
     *
     * @param listener
     * @return
     */
    public static BaseInfo searchGatewayList(final SocketFactory socket, final String address, final int port, final Long searchTime, final GatewaySearchListListener listener) {
        // Builds the request the same way as searchGatewayById, but LinkSocket.on below gets only
        // the search time, without the two extra numbers the id search passes.
        String messageId = IdUtils.getUUId();
        String time_stamp = String.valueOf(System.currentTimeMillis());
        BaseInfo<String> data = new BaseInfo<>();
        data.setTime_stamp(time_stamp);
        data.setId(messageId);
        LinkRequest request = new LinkRequest(TopicConstant.GATEWAY_SEARCH, GsonUtils.toJson(data));
        request.setToIp(address);
        request.setToPort(port);
        LinkSocket.on(socket, request, messageId, searchTime, new LinkLongCallBack<GatewaySearchInfo>() {
            // Replies collect here in arrival order. Repeats from one gateway stay as separate
            // entries, and the list is handed over as is, without a copy.
            private final List<GatewaySearchInfo> infos = new ArrayList<>();

            @Override
            public void onSuccess(GatewaySearchInfo response, EventListener eventListener) {
                // Every reply is added, with no id filter and no null check.
                infos.add(response);
            }

            @Override
            public void onError(HDLLinkException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onComplete() {
                // The base onComplete runs first, then the listener gets the whole list. When no
                // gateway answered, the list is empty, not null.
                super.onComplete();
                if (listener != null) {
                    listener.onSuccess(infos);
                }
            }
        });
        return data;
    }
}
