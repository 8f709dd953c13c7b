package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import android.util.Log;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback.PushCallback;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class HDLZigbeeMqtt {
    /**
     * Fixed client id. With clean session off, the broker keeps this id's session state between
     * connections.
     */
    private static final String clientid="HDLZigbeeDriver";
    private static MqttClient client;

    private static boolean isCancel=false;

    public static void setIsCancel(boolean isCancel) {
        HDLZigbeeMqtt.isCancel = isCancel;
    }

    /**
     * Keeps the connected client for the same host; otherwise closes it and connects a new one on
     * port 1883, subscribed to the gateway replies. Connection timeout is 10 s, keep-alive 20 s.
     * MemoryPersistence keeps in-flight state only in memory.
     */
    public static synchronized void connect1(String host){
        try {
            String username="admin";
            String password="password";

            String serverURI = "tcp://" + host + ":1883";
            if (client != null) {
                if (client.isConnected() && client.getServerURI().equals(serverURI)) {
                    return;
                }
                try {
                    client.disconnectForcibly(0, 1000);
                } catch (MqttException e) {
                    // already disconnected
                }
                client.close();
            }
            client = new MqttClient(serverURI, clientid, new MemoryPersistence());
            // 创建连接配置对象   
            MqttConnectOptions options = new MqttConnectOptions();
            //是否清除会话
            options.setCleanSession(false);
            //服务的用户名
            options.setUserName(username);
            //服务器的密码
            options.setPassword(password.toCharArray());
            //自动重连
            options.setAutomaticReconnect(true);
            //设置超时时间
            options.setConnectionTimeout(10);
            //设置心跳间隔
            options.setKeepAliveInterval(20);

            PushCallback pushCallback=new PushCallback();
            pushCallback.setHost(host);
            client.setCallback(pushCallback);
            client.connect(options);
            subscribe();
            // A cancel request is checked only after connect returns. It disconnects the new client
            // once (the next connect1 closes it) and clears the flag.
            if(isCancel){
                client.disconnect();
                isCancel=false;
            }

        } catch (MqttException e) {
            e.printStackTrace();
            HDLCommandText.reportError("mqtt connect failed: " + e.getMessage());
            // Paho reconnects only a client that was connected: one that isn't goes, so that the
            // next send connects again.
            if (client != null && !client.isConnected()) {
                client = null;
            }
        }
    }

    /**
     * Subscribes the client to the gateway replies, on connect and again after Paho's automatic
     * reconnect (a broker that lost the session keeps no subscription).
     */
    public static void subscribe() throws MqttException {
        client.subscribe(new String[]{"+/DeviceInfoRespon", "+/DeviceInfoResponEnd", "+/DeviceStatusReport",
                "+/Scene/GetInfo_Respon", "+/Scene/Open_Respon"}, new int[]{2, 2, 2, 2, 2});
    }


    public static void sendMqttData1(String topic,String json) {


        HDLLog.info("send Mqtt to gateway:" + json);
        Log.d("ZigbeeMqtt", "sendMqttData1: "+json);
        try {

            // Connects lazily to HDLCommandText.getIpAddr(). If that connect fails, no client is
            // kept: the send fails as on a client that isn't connected, and the next send connects
            // again.
            if(client==null){
                connect1(HDLCommandText.getIpAddr());
                if(client==null){
                    throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
                }
            }
            MqttMessage message = new MqttMessage();
            //设置消息质量
            message.setQos(2);
            //设置是否保留消息
            message.setRetained(false);
            // Uses the platform default charset, UTF-8 on Android.
            message.setPayload(json.getBytes());
            MqttDeliveryToken token = client.getTopic(topic).publish(message);
            // Blocks the caller until the QoS 2 delivery handshake completes or fails.
            token.waitForCompletion();
            Log.d("ZigbeeMqtt", "已经发送");
            HDLLog.info("message is published completely!");
        } catch (MqttException e) {
            Log.d("ZigbeeMqtt", "sendMqttData1 catch: "+e.getMessage());
            HDLLog.info("发送mqtt信息出错");
        }

    }
}
