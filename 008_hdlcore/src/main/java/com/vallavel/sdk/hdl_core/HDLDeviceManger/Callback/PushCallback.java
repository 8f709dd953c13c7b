package com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback;

import android.util.Log;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLCommandText;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLZigbeeMqtt;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Callback for the Paho MQTT client. connect1 creates one per connection, carrying the broker host
 * used for reconnection.
 */
public class PushCallback implements MqttCallbackExtended {

    private String host;

    /**
     * Must be called before the connection can drop; connectionLost reconnects to this host.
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
    public void connectComplete(boolean b, String s) {
        // after Paho's automatic reconnect the broker may have lost the subscriptions
        if (b) {
            try {
                HDLZigbeeMqtt.subscribe();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        //连接丢失后，一般在这里面进行重连
        HDLCommandText.reportError("Connection is broken,Trying to reconnect");
        // With the gateway flag set, a lost connection triggers a device re-search instead of a
        // reconnect, and the flag resets so the next loss reconnects.
        if(isGateway){
            HDLCommandText.reSearch();
            isGateway=false;
        }else{
            // Reconnects after 2 s on a Timer thread. connect1 builds a new client and callback
            // rather than reusing this one.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    HDLZigbeeMqtt.connect1(host);//重连
                    Log.d("1111","正在重连 ");

                }
            }, 2000); // 延迟2秒执行任务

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
