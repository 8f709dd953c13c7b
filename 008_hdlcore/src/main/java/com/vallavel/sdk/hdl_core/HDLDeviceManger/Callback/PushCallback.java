package com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLCommandText;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLZigbeeMqtt;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Callback for the Paho MQTT client. connect1 creates one per connection, carrying the broker host.
 */
public class PushCallback implements MqttCallbackExtended {

    private String host;

    /**
     * The broker host of this connection, set by connect1.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Static, so shared by every instance. Cleared after it triggers one re-search.
     */
    private static boolean isGateway=false;

    public static void setIsGateway(boolean isGateway) {
        PushCallback.isGateway = isGateway;
    }



    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // after Paho's automatic reconnect the broker may have lost the subscriptions; the
        // blocking subscribe runs off Paho's callback thread, which must deliver what comes first
        if (reconnect) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HDLZigbeeMqtt.subscribe();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        //连接丢失后，一般在这里面进行重连
        HDLCommandText.reportError("Connection is broken,Trying to reconnect");
        // Paho's automatic reconnect, set in connect1, brings the client back and connectComplete
        // subscribes again. With the gateway flag set, a lost connection also triggers a device
        // re-search, and the flag resets.
        if(isGateway){
            HDLCommandText.reSearch();
            isGateway=false;
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        //publish后会执行到这里
        HDLLog.info("deliveryComplete---------" + token.isComplete());
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // subscribe后得到的消息会执行到这里面
        String json = new String(message.getPayload());
        // The payload is decoded with the platform default charset, which is UTF-8 on Android.
        HDLLog.info("接收消息主题 : " + topic);
        HDLLog.info("接收消息Qos : " + message.getQos());
        HDLLog.info("接收消息内容 : " + json);
        HDLCommandText.handleDeviceInfoReportData(topic, json);

    }
}
