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
     * The client ID is fixed, so a second client with this ID on the same broker takes over the
     * connection, and with cleanSession false the broker keeps the session under this ID.
     */
    private static final String clientid = "HDLZigbeeDriver";
    private static MqttClient client;
    private static boolean isCancel = false;

    public static void setIsCancel(boolean isCancel) {
        HDLZigbeeMqtt.isCancel = isCancel;
    }
    public static void connect1(String host){
        try {
            String url = "tcp://" + host + ":1883";
            // host为主机名，clientid即连接MQTT的客户端ID，一般以唯一标识符表示，MemoryPersistence设置clientid的保存形式，默认为以内存保存
            client = new MqttClient(url, clientid,
                    new MemoryPersistence());
            // MQTT的连接设置
            MqttConnectOptions options = new MqttConnectOptions();
            // 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，这里设置为true表示每次连接到服务器都以新的身份连接
            options.setCleanSession(false);
            // 设置连接的用户名
            options.setUserName("admin");
            // 设置连接的密码
            options.setPassword("password".toCharArray());
            // 设置自动重连
            options.setAutomaticReconnect(true);
            // 设置连接超时时间，单位为秒
            options.setConnectionTimeout(10);
            // 设置心跳
            options.setKeepAliveInterval(20);
            // 设置回调
            PushCallback pushCallback = new PushCallback();
            pushCallback.setHost(host);
            client.setCallback(pushCallback);
            // 建立连接
            client.connect(options);
            // The cancel flag is checked only after connect() returns, so a cancel requested
            // during the blocking connect disconnects the new connection here, and resetting the
            // flag makes it apply only once.
            if(isCancel){
                client.disconnect();
                isCancel = false;
            }
        } catch (MqttException e) {
            // A failed connect is printed and reported to the app's state listener. Paho reconnects
            // only a client that was connected: one that isn't goes, so that the next send
            // connects again.
            e.printStackTrace();
            HDLCommandText.reportError("mqtt connect failed: " + e.getMessage());
            if (client != null && !client.isConnected()) {
                client = null;
            }
        }
    }
    /**
     * Connects lazily to HDLCommandText.getIpAddr() when no client is kept. If that connect
     * fails, the send fails as on a client that isn't connected.
     */
    public static void sendMqttData1(String topic, String needsend) {
        HDLLog.info("send Mqtt to gateway:" + needsend);
        Log.d("111133","sendMqttData1: "+needsend);
        try {
            if (client == null) {
                connect1(HDLCommandText.getIpAddr());
                if (client == null) {
                    throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
                }
            }
            MqttMessage message = new MqttMessage();
            message.setQos(2);
            message.setRetained(false);
            message.setPayload(needsend.getBytes());

            MqttDeliveryToken token = client.getTopic(topic).publish(message);
            // This blocks the calling thread until the QoS 2 delivery handshake completes.
            token.waitForCompletion();
            Log.d("111133","已经发送");
            HDLLog.info("message is published completely!");
        } catch (MqttException e) {
            Log.d("111133","sendMqttData1: "+e.getMessage());
            HDLLog.info("发送mqtt信息出错");
            e.printStackTrace();
        }
    }
}
