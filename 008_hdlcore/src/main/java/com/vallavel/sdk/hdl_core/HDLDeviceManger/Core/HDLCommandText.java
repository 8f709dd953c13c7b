/*
 * Connects an app to Zigbee devices behind a gateway over MQTT. Each public send method packs a
 * command and value into a small cmd/value JSON. sendThirdPartyJson parses it back and, by device
 * type, builds a gateway packet that it publishes on a DeviceControl, GetDeviceStatus or
 * SetWritableValue topic. Replies come back through handleDeviceInfoReportData, which collects
 * device and scene lists during a search and turns status reports into JSON events for the single
 * registered StateListener. All state is static and shared by every caller, including the search
 * list, the finished flag polled by handleDeviceData's timer, the thermostat bean that gathers
 * attributes across reports, and airTag and airMode, which must be set before a thermostat write
 * is dispatched.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import android.util.Log;

import com.google.gson.Gson;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.CommonErrorBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceListBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceSaveBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeSceneListBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans.GatewayCommondBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans.GatewayCurtainBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans.StatusReadBackBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans.StatusThermostatReadBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeCtrlBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeDimmableCtrlBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeReadBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeReportBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeSceneCtrlBackBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeSceneCtrlBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeThermostatCtrlBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans.ZigbeeWriteCtrlBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback.StateEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback.StateListener;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*************************************************
 * Description：与第三方设备交互的总调度方法
 *************************************************/
public class HDLCommandText {
    /**
     * Device-list responses gathered during a search. initData replaces it with an empty list, and
     * handleDeviceList appends one parsed entry per matching message. It must be initialised
     * before any DeviceInfoRespon topic arrives, because both the append and the later get(0)
     * dereference it.
     */
    private static List<ZigbeeDeviceListBean> zigbeeDeviceListBeans;
    /**
     * Most recent scene-list response, replaced whole on each Scene/GetInfo_Respon message and
     * handed to the search callback as it is. It stays null if no scene response has come before
     * the search finishes.
     */
    private static ZigbeeSceneListBean zigbeeSceneListBean;
    /**
     * Shared across reports: each thermostat report overwrites only the fields it carries. Values
     * from earlier reports stay in the bean and are emitted together once mode and fan have both
     * arrived.
     */
    private static StatusThermostatReadBean thermostatReadBackBean = new StatusThermostatReadBean();
    /**
     * Single receiver for every state, scene and error event. Each emitting path checks it for
     * null and drops the event silently when no listener is set.
     */
    private static StateListener stateListener;
    /**
     * Raised by the report handler when the end-of-list topic arrives for the gateway of the first
     * collected entry. The polling timer lowers it again just before it calls back.
     */
    private static boolean isFinished = false;
    /**
     * Polling timer created by handleDeviceData. Both reSearch and the timer task itself cancel it
     * and set it back to null.
     */
    public static Timer timer = null;
    /**
     * Gateway address passed to HDLZigbeeMqtt.connect1 at the start of every sendThirdPartyJson
     * call.
     */
    private static String ipAddr;
    /**
     * Set when a thermostat report carries the mode attribute or the fan attribute; both must be
     * set before the thermostat state is emitted.
     */
    private static boolean isModeReported = false;
    private static boolean isFanReported = false;
    /**
     * Selects the thermostat write path in sendThirdPartyJson: 0 pairs a mode write with a fan
     * write, 1 writes mode only, 2 writes fan only, and 3 sends a control command. It is also
     * copied into the emitted thermostat state as its tag.
     */
    private static int airTag = 0;
    /**
     * Mode passed to contrlThermostat when airTag is 3. Only 0, 1 and 2 lead to a send; any other
     * value makes that write do nothing. It is changed only by sendAirStatus.
     */
    private static int airMode = 1;
    /**
     * Scene id of the last sendSceneStatus call. reportSceneStatus copies a result only when the
     * reply names this same id.
     */
    private static int scenesId = 0;

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public static void setStateListener(StateListener newStateListener) {
        stateListener = newStateListener;
    }

    public static String getIpAddr() {
        return ipAddr;
    }

    /**
     * Instance method that writes the static address, so the value applies to every later send no
     * matter which instance set it.
     */
    public void setIpAddr(String ipAddr) {
        HDLCommandText.ipAddr = ipAddr;
    }

    /**
     * Discards any device list collected so far. initStatus calls this too, so a status read also
     * empties the search list.
     */
    public static void initData() {
        zigbeeDeviceListBeans = new ArrayList<>();
    }

    /**************************
     * 此方法由mqtt回调而来，根据topic不同，去处理对应数据
     ********************************************/
    public static void handleDeviceInfoReportData(String topic, String message) {
        // The first two '/'-separated segments are taken as the gateway id and the topic kind. A
        // topic with no '/' makes arrTopic[1] throw ArrayIndexOutOfBoundsException.
        String[] arrTopic = topic.split("/");
        String gatewayId = arrTopic[0];
        String topicString = arrTopic[1];


        // Topic checks use contains, not equality, and the first two do not return. A scene-list
        // or device-list message therefore falls through to the later checks and stops at the
        // DeviceStatusReport filter.
        if (topic.contains("Scene/GetInfo_Respon")) {
            handleSceneList(message);
        }

        // DeviceInfoResponEnd also contains DeviceInfoRespon, so the end-of-list message is parsed
        // and appended here as well, before the end check below.
        if (topic.contains("DeviceInfoRespon")) {
            handleDeviceList(message);
        }
        /*****************************场景报告******************************/

        if (topic.contains("Scene/Open_Respon")) {
            // Scene-open replies are handled completely here; returning skips the device-status
            // parsing.
            reportSceneStatus(message);
            return;
        }
        // The check above has just appended this message, so once initData has run the list holds
        // at least one entry here. Only a gateway id matching the first collected entry marks the
        // search done; an end message from another gateway leaves the flag unchanged.
        if (topic.contains("DeviceInfoResponEnd") && zigbeeDeviceListBeans.get(0).getData().getGwId().equals(gatewayId)) {
            Log.d("11113", "程序接受完进来处理: ");
            isFinished = true;
        }
        // Every topic except status reports stops here, including the list and scene topics
        // handled above.
        if (!topicString.equalsIgnoreCase("DeviceStatusReport")) {
            HDLLog.info("不处理的topic:" + topicString);
            return;
        }

        ZigbeeReportBean zigbeeReportBean = JsonUtil.parseJsonWithGson(message, ZigbeeReportBean.class);
        int cluterId = zigbeeReportBean.getData().getCluterID();
        // Only these five cluster ids become events. A report on any other cluster is logged and
        // dropped before its device type is examined.
        if (cluterId != 6 && cluterId != 8 && cluterId != 0x0102 && cluterId != 0x0201 && cluterId != 0x0202) {
            HDLLog.info("不处理的cluterId:" + cluterId);
            return;
        }
        // The reporting device's type decides how its attributes become a value. A type with no
        // case here produces no event.
        int deviceID = zigbeeReportBean.getDevice_ID();
        switch (deviceID) {
            /*****************************公用数据********************************/
            case 0x02:
                // Only attribute 0 is used. If several attribute-0 entries appear the last one
                // wins, and if none appears the bean is emitted without a value being set.
                StatusReadBackBean lightReadBackBean = new StatusReadBackBean();
                //遍历结构体
                for (ZigbeeReportBean.DataBean.AttriButeBean attriButeBean : zigbeeReportBean.getData().getAttriBute()) {
                    if (attriButeBean.getAttriButeId() == 0) {
                        lightReadBackBean.setValue(attriButeBean.getAttriButeData());
                    }
                }
                String lightReadBackJson = JsonUtil.toJson(lightReadBackBean);
                if (stateListener != null) {
                    StateEvent event = new StateEvent(lightReadBackJson);
                    stateListener.onData(event); //回调出去后，由用户自行处理
                }

                break;

            /*****************************可调光设备******************************/
            case 0x101:
                StatusReadBackBean dimmableLightReadBackBean = new StatusReadBackBean();
                //遍历结构体
                for (ZigbeeReportBean.DataBean.AttriButeBean attriButeBean : zigbeeReportBean.getData().getAttriBute()) {
                    if (attriButeBean.getAttriButeId() == 0 && cluterId == 8) {
                        Log.d("2222", "调光器数据: " + attriButeBean.getAttriButeData());
                        // The level is divided by 2.55 and truncated back to a percentage. For
                        // example, a written 50 goes out as 128, and 128 / 2.55 ≈ 50.2 reads back
                        // as 50. Attribute 0 reported on any other cluster is ignored for this
                        // device type.
                        dimmableLightReadBackBean.setValue((int) (attriButeBean.getAttriButeData() / 2.55));
                    }
                }
                String dimmableLightReadBackJson = JsonUtil.toJson(dimmableLightReadBackBean);
                if (stateListener != null) {
                    StateEvent event = new StateEvent(dimmableLightReadBackJson);
                    stateListener.onData(event); //回调出去后，由用户自行处理
                }


                break;

            /*****************************窗帘，电动套******************************/
            case 0x202:
                StatusReadBackBean curtainReadBackBean = new StatusReadBackBean();
                //遍历结构体
                for (ZigbeeReportBean.DataBean.AttriButeBean attriButeBean : zigbeeReportBean.getData().getAttriBute()) {
                    // Only attribute 8 carries the curtain value, and it is passed through
                    // unscaled.
                    if (attriButeBean.getAttriButeId() == 8) {
                        curtainReadBackBean.setValue(attriButeBean.getAttriButeData());
                    }
                }
                String curtainReadBackJson = JsonUtil.toJson(curtainReadBackBean);
                if (stateListener != null) {
                    StateEvent event = new StateEvent(curtainReadBackJson);
                    stateListener.onData(event);
                }

                break;

            /*****************************温控器******************************/
            case 0x301:
                //遍历结构体
                for (ZigbeeReportBean.DataBean.AttriButeBean attriButeBean : zigbeeReportBean.getData().getAttriBute()) {
                    // Attributes 28 and 0 count only with data type 0x30. An attribute with the
                    // right id but another type neither updates the bean nor raises its flag.
                    if (attriButeBean.getAttriButeId() == 28 && attriButeBean.getAttriButeDataType() == 0x30) {
                        int thermostatmode = attriButeBean.getAttriButeData();
                        thermostatReadBackBean.setThermostatmode(thermostatmode);
                        isModeReported = true;
                    }
                    if (attriButeBean.getAttriButeId() == 0 && attriButeBean.getAttriButeDataType() == 0x30) {
                        int fanmode = attriButeBean.getAttriButeData();
                        thermostatReadBackBean.setFanmode(fanmode);
                        isFanReported = true;
                    }
                    if (attriButeBean.getAttriButeId() == 17 && attriButeBean.getAttriButeDataType() == 41) {
                        // Setpoints arrive in hundredths and are cut to whole units by integer
                        // division: 2550 and 2599 both give 25.
                        int coolingSetpoint = attriButeBean.getAttriButeData() / 100;
                        thermostatReadBackBean.setCoolingSetpoint(coolingSetpoint);
                    }
                    if (attriButeBean.getAttriButeId() == 18 && attriButeBean.getAttriButeDataType() == 41) {
                        int heatingSetpoint = attriButeBean.getAttriButeData() / 100;
                        thermostatReadBackBean.setHeatingSetpoint(heatingSetpoint);
                    }
                }

                // The thermostat state is emitted only after both the mode attribute (28) and the
                // fan attribute (0) have been seen. The read asks for them on two clusters, so
                // they usually arrive in separate reports. That is why both flags stay set across
                // calls and are cleared only here.
                if (isModeReported && isFanReported) {
                    isModeReported = false;
                    isFanReported = false;
                    // The tag attached is the one stored at emit time, as left by the last
                    // initAirStatus or sendAirStatus, not the one current when the read was sent.
                    thermostatReadBackBean.setTag(airTag);
                    String thermostatReadJson = JsonUtil.toJson(thermostatReadBackBean);
                    if (stateListener != null) {
                        StateEvent event = new StateEvent(thermostatReadJson);
                        stateListener.onData(event);
                    }
                }

                break;

            /*****************************新风控制面板******************************/
            case 0xD100:
                StatusReadBackBean airPanelReadBackBean = new StatusReadBackBean();
                //遍历结构体
                for (ZigbeeReportBean.DataBean.AttriButeBean attriButeBean : zigbeeReportBean.getData().getAttriBute()) {
                    // Same attribute-0 fan value as the thermostat, but emitted at once from a
                    // single report without waiting for a mode attribute.
                    if (attriButeBean.getAttriButeId() == 0 && attriButeBean.getAttriButeDataType() == 0x30) {
                        int fanmode = attriButeBean.getAttriButeData();

                        airPanelReadBackBean.setValue(fanmode);
                    }
                }
                String airPanelReadBackJson = JsonUtil.toJson(airPanelReadBackBean);
                if (stateListener != null) {
                    StateEvent event = new StateEvent(airPanelReadBackJson);
                    stateListener.onData(event);
                }

                break;
        }
    }

    /*********************
     * 给第三方设备发送对应的控制指令
     *********************************************/
    public static void sendThirdPartyJson(ZigbeeDeviceSaveBean zigbeeJson, String statusJson, int type) {
        // Runs before the type switch on every call, so each send or read first goes through
        // connect1 with the current ipAddr.
        HDLZigbeeMqtt.connect1(ipAddr);

        // type is a device type and uses the same case values as the report handler. An unknown
        // type sends nothing and reports no error.
        switch (type) {
            /*****************************普通灯光******************************/
            case 0x02:
                // A cmd that is neither write nor read matches no inner case and is ignored
                // without an error event.
                GatewayCommondBean gatewayCommondBean = JsonUtil.parseJsonWithGson(statusJson, GatewayCommondBean.class);
                if (gatewayCommondBean.getCmd() == null) {
                    reportError("cmd parameter error, please check it out");
                    return;
                }

                switch (gatewayCommondBean.getCmd()) {
                    case "write":
                        ZigbeeCtrlBean light;
                        // A plain light accepts only 0 and 1, which are used directly as the
                        // command; any other value goes to reportError instead.
                        if (gatewayCommondBean.getValue() == 1 || gatewayCommondBean.getValue() == 0) {
                            light = new ZigbeeCtrlBean();
                            light.setCluster_ID(0x0006);
                            light.setSendMode(0x0002);
                            light.setDeviceAddr(zigbeeJson.getDeviceAddr());
                            light.setEpoint(zigbeeJson.getEpoint());
                            light.setCommand(gatewayCommondBean.getValue());
                        } else {
                            reportError("Wrong lighting control parameters");
                            return;
                        }

                        String ctrlLightjson = JsonUtil.toJson(light);
                        // Publishing from a new thread lets control return to the caller before
                        // the send finishes. The read case below publishes on the caller's thread
                        // instead.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HDLZigbeeMqtt.sendMqttData1("DeviceControl", ctrlLightjson);
                            }
                        }).start();
                        break;

                    case "read":
                        // Read request for attribute 0. The reply arrives later as a
                        // DeviceStatusReport and is turned into an event by
                        // handleDeviceInfoReportData.
                        ZigbeeReadBean lightReadBean = new ZigbeeReadBean();
                        lightReadBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
                        lightReadBean.setEpoint(zigbeeJson.getEpoint());
                        lightReadBean.setCluster_ID(0x0006);
                        lightReadBean.setCommand(0x6c);
                        lightReadBean.setSendMode(0x0002);
                        ZigbeeReadBean.DataBean lightBean = new ZigbeeReadBean.DataBean();
                        List<ZigbeeReadBean.DataBean.AttriButeBean> lightAttriButeBeanList = new ArrayList<>();
                        ZigbeeReadBean.DataBean.AttriButeBean lightAttriButeBean = new ZigbeeReadBean.DataBean.AttriButeBean();
                        lightAttriButeBean.setAttriButeId(0);
                        lightAttriButeBeanList.add(lightAttriButeBean);
                        lightBean.setAttriBute(lightAttriButeBeanList);
                        lightReadBean.setData(lightBean);
                        String lightReadJson = JsonUtil.toJson(lightReadBean);
                        HDLZigbeeMqtt.sendMqttData1("GetDeviceStatus", lightReadJson);
                        break;
                }
                break;

            /*****************************可调光设备******************************/
            case 0x101:
                GatewayCommondBean dimmableLightBean = JsonUtil.parseJsonWithGson(statusJson, GatewayCommondBean.class);
                if (dimmableLightBean.getCmd() == null) {
                    reportError("cmd parameter error, please check it out");
                    return;
                }

                switch (dimmableLightBean.getCmd()) {
                    case "write":
                        ZigbeeDimmableCtrlBean light = new ZigbeeDimmableCtrlBean();
                        ZigbeeDimmableCtrlBean.Data data = new ZigbeeDimmableCtrlBean.Data();
                        light.setCluster_ID(0x0008);
                        light.setSendMode(0x0002);
                        light.setCommand(0x0004);
                        light.setDeviceAddr(zigbeeJson.getDeviceAddr());
                        light.setEpoint(zigbeeJson.getEpoint());
                        // The value is a percentage, as reports for this device type give it:
                        // times 2.55, rounded up so that its report reads the same percentage.
                        data.setLevel((int) Math.ceil(dimmableLightBean.getValue() * 2.55));
                        data.setTransitionTime(0x0002);

                        light.setData(data);
                        String ctrlLightjson = JsonUtil.toJson(light);
                        HDLZigbeeMqtt.sendMqttData1("DeviceControl", ctrlLightjson);
                        break;

                    case "read":
                        // Same read as the plain light but on cluster 0x0008, the cluster the
                        // report handler requires before it scales the level.
                        ZigbeeReadBean lightReadBean = new ZigbeeReadBean();
                        lightReadBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
                        lightReadBean.setEpoint(zigbeeJson.getEpoint());
                        lightReadBean.setCluster_ID(0x0008);
                        lightReadBean.setCommand(0x6c);
                        lightReadBean.setSendMode(0x0002);
                        ZigbeeReadBean.DataBean lightBean = new ZigbeeReadBean.DataBean();
                        List<ZigbeeReadBean.DataBean.AttriButeBean> lightAttriButeBeanList = new ArrayList<>();
                        ZigbeeReadBean.DataBean.AttriButeBean lightAttriButeBean = new ZigbeeReadBean.DataBean.AttriButeBean();
                        lightAttriButeBean.setAttriButeId(0);
                        lightAttriButeBeanList.add(lightAttriButeBean);
                        lightBean.setAttriBute(lightAttriButeBeanList);
                        lightReadBean.setData(lightBean);
                        String lightReadJson = JsonUtil.toJson(lightReadBean);
                        HDLZigbeeMqtt.sendMqttData1("GetDeviceStatus", lightReadJson);
                        break;
                }

                break;

            /*****************************窗帘，电动套******************************/
            case 0x202:
                GatewayCurtainBean gatewayCurtainBean = JsonUtil.parseJsonWithGson(statusJson, GatewayCurtainBean.class);
                if (gatewayCurtainBean.getCmd() == null) {
                    reportError("cmd parameter error, please check it out");
                    return;
                }
                switch (gatewayCurtainBean.getCmd()) {
                    case "write":
                        ZigbeeCtrlBean curtainCtrl = new ZigbeeCtrlBean();
                        curtainCtrl.setCluster_ID(0x0102);
                        int curtainCmd = 0;
                        // With tag 0, values 0, 1 and 2 map to the command of the same number, and
                        // any other value falls back to command 1 (value 7 sends command 1). Tag 1
                        // sends command 5 with the value as data. Any other tag leaves the command
                        // at 0 with no data.
                        switch (gatewayCurtainBean.getTag()) {
                            case 0:
                                switch (gatewayCurtainBean.getValue()) {
                                    case 0:
                                        curtainCmd = 0x0000;
                                        break;
                                    case 1:
                                        curtainCmd = 0x0001;
                                        break;
                                    case 2:
                                        curtainCmd = 0x0002;
                                        break;
                                    default:
                                        curtainCmd = 0x0001;
                                }
                                break;
                            case 1:
                                curtainCmd = 0x0005;
                                ZigbeeCtrlBean.DataBean dataBean = new ZigbeeCtrlBean.DataBean();
                                dataBean.setValue(gatewayCurtainBean.getValue());
                                curtainCtrl.setData(dataBean);
                                break;
                        }
                        curtainCtrl.setCommand(curtainCmd);
                        curtainCtrl.setSendMode(0x0002);
                        curtainCtrl.setDeviceAddr(zigbeeJson.getDeviceAddr());
                        curtainCtrl.setEpoint(zigbeeJson.getEpoint());
                        String curtainCtrlJson = JsonUtil.toJson(curtainCtrl);
                        HDLZigbeeMqtt.sendMqttData1("DeviceControl", curtainCtrlJson);
                        break;

                    case "read":
                        ZigbeeReadBean curtainReadBean = new ZigbeeReadBean();
                        curtainReadBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
                        curtainReadBean.setEpoint(zigbeeJson.getEpoint());
                        curtainReadBean.setCluster_ID(0x0102);
                        curtainReadBean.setCommand(0x6c);
                        curtainReadBean.setSendMode(0x0002);
                        ZigbeeReadBean.DataBean curtainBean = new ZigbeeReadBean.DataBean();
                        List<ZigbeeReadBean.DataBean.AttriButeBean> curtainAttriButeBeanList = new ArrayList<>();
                        ZigbeeReadBean.DataBean.AttriButeBean curtainAttriButeBean = new ZigbeeReadBean.DataBean.AttriButeBean();
                        // Attribute 8 is requested because it is the one the curtain branch of the
                        // report handler reads back.
                        curtainAttriButeBean.setAttriButeId(8);
                        curtainAttriButeBeanList.add(curtainAttriButeBean);
                        curtainBean.setAttriBute(curtainAttriButeBeanList);
                        curtainReadBean.setData(curtainBean);
                        String curtainReadJson = JsonUtil.toJson(curtainReadBean);
                        HDLZigbeeMqtt.sendMqttData1("GetDeviceStatus", curtainReadJson);
                        break;
                }

                break;

            /*****************************温控器******************************/
            case 0x301:
                // Final because both the write and read cases capture it in the Runnables below.
                final GatewayCommondBean thermostatBean = JsonUtil.parseJsonWithGson(statusJson, GatewayCommondBean.class);
                if (thermostatBean.getCmd() == null) {
                    reportError("cmd parameter error, please check it out");
                    return;
                }
                switch (thermostatBean.getCmd()) {
                    case "write":
                        // The path follows the airTag stored in the static field, not an argument.
                        // sendAirStatus sets tag and mode before calling here, while a plain
                        // sendStatus reuses whatever tag and mode are already stored.
                        switch (airTag) {
                            case 0:
                                // With tag 0 only values 0 and 1 act: 0 writes fan 0 then mode 0,
                                // and 1 writes mode 1 then fan 4. Other values send nothing. Each
                                // of the two writes triggers its own follow-up read.
                                switch (thermostatBean.getValue()) {
                                    case 0:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendFan(zigbeeJson, 0);
                                                sendThermostat(zigbeeJson, 0);
                                            }
                                        }).start();
                                        break;
                                    case 1:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendThermostat(zigbeeJson, 1);
                                                sendFan(zigbeeJson, 4);
                                            }
                                        }).start();
                                        break;
                                }
                                break;
                            case 1:
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendThermostat(zigbeeJson, thermostatBean.getValue());
                                    }
                                }).start();
                                break;
                            case 2:
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFan(zigbeeJson, thermostatBean.getValue());
                                    }
                                }).start();
                                break;
                            case 3:
                                // airMode is passed straight to contrlThermostat; the three cases
                                // differ only in that argument, and a mode outside 0 to 2 sends
                                // nothing.
                                switch (airMode) {
                                    case 0:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                contrlThermostat(zigbeeJson, thermostatBean.getValue(), 0);
                                            }
                                        }).start();
                                        break;
                                    case 1:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                contrlThermostat(zigbeeJson, thermostatBean.getValue(), 1);
                                            }
                                        }).start();
                                        break;
                                    case 2:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                contrlThermostat(zigbeeJson, thermostatBean.getValue(), 2);
                                            }
                                        }).start();
                                        break;
                                }
                                break;
                        }
                        break;

                    case "read":
                        // Both reads are sent one after the other on one background thread: first
                        // the thermostat attributes 28, 17 and 18, then the fan attribute through
                        // readFan.
                        final ZigbeeReadBean thermostatReadBean = new ZigbeeReadBean();
                        ZigbeeReadBean.DataBean thermostat = new ZigbeeReadBean.DataBean();
                        List<ZigbeeReadBean.DataBean.AttriButeBean> thermostats = new ArrayList<>();
                        ZigbeeReadBean.DataBean.AttriButeBean modeAttr = new ZigbeeReadBean.DataBean.AttriButeBean();
                        ZigbeeReadBean.DataBean.AttriButeBean coolingSetpointAttr = new ZigbeeReadBean.DataBean.AttriButeBean();
                        ZigbeeReadBean.DataBean.AttriButeBean heatingSetpointAttr = new ZigbeeReadBean.DataBean.AttriButeBean();
                        thermostatReadBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
                        thermostatReadBean.setEpoint(zigbeeJson.getEpoint());
                        thermostatReadBean.setCluster_ID(0x0201);
                        thermostatReadBean.setCommand(0x6c);
                        thermostatReadBean.setSendMode(0x0002);
                        modeAttr.setAttriButeId(28);
                        thermostats.add(modeAttr);
                        coolingSetpointAttr.setAttriButeId(17);
                        thermostats.add(coolingSetpointAttr);
                        heatingSetpointAttr.setAttriButeId(18);
                        thermostats.add(heatingSetpointAttr);
                        thermostat.setAttriBute(thermostats);
                        thermostatReadBean.setData(thermostat);
                        final String thermostatReadJson = JsonUtil.toJson(thermostatReadBean);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HDLZigbeeMqtt.sendMqttData1("GetDeviceStatus", thermostatReadJson);
                                readFan(zigbeeJson);
                            }
                        }).start();


                        break;
                }

                break;

            /*****************************新风控制面板******************************/
            case 0xD100:
                // A write goes through sendNewFan, which re-reads afterwards. A read only asks for
                // the fan attribute, whose report is handled by the 0xD100 case of the report
                // handler.
                GatewayCommondBean airpanelBean = JsonUtil.parseJsonWithGson(statusJson, GatewayCommondBean.class);
                if (airpanelBean.getCmd() == null) {
                    reportError("cmd parameter error, please check it out");
                    return;
                }
                switch (airpanelBean.getCmd()) {
                    case "write":
                        sendNewFan(zigbeeJson, airpanelBean.getValue());
                        break;
                    case "read":
                        readFan(zigbeeJson);
                        break;
                }

                break;
        }
    }

    /********************************
     * 初始化设备状态
     ****************************************************/
    public static void initStatus(final ZigbeeDeviceSaveBean zigbeeDevice, final int type) {
        // Clears the device list and resets airTag to 0 before reading, so any thermostat state
        // emitted after this read carries tag 0.
        initData();
        airTag = 0;
        // The read runs on a new thread, so this method returns before the request is built or
        // sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sendStatus = setSendStatus("read", 0);
                sendThirdPartyJson(zigbeeDevice, sendStatus, type);
            }
        }).start();

    }

    /********************************
     * 初始化设备状态
     ****************************************************/
    public static void initAirStatus(final ZigbeeDeviceSaveBean zigbeeDevice, final int type, int tag) {
        // Sets airTag and sends the read on the caller's thread. The thermostat write helpers call
        // this after each write with the current airTag, so the tag survives the re-read.
        airTag = tag;
        String sendStatus = setSendStatus("read", 0);
        sendThirdPartyJson(zigbeeDevice, sendStatus, type);

    }

    /********************************
     * 发送空调类设备写指令，并记录标记与模式
     ****************************************************/
    public static void sendAirStatus(final ZigbeeDeviceSaveBean zigbeeDevice, final int type, int value, int tag, int mode) {
        // Tag and mode must be stored before dispatching, because the thermostat write case reads
        // them from the static fields rather than from these arguments.
        airTag = tag;
        airMode = mode;
        String sendStatus = setSendStatus("write", value);
        sendThirdPartyJson(zigbeeDevice, sendStatus, type);

    }

    /********************************
     * 发送第三方设备各类型指令
     ****************************************************/
    public static void sendStatus(final ZigbeeDeviceSaveBean zigbeeDevice, final int type, final int value) {

        // Sends a write with the stored airTag and airMode left unchanged, so for a thermostat the
        // outcome depends on the last tag that was set.
        String sendStatus = setSendStatus("write", value);
        sendThirdPartyJson(zigbeeDevice, sendStatus, type);

    }

    /**********************************
     * 发送窗帘或电动套相关指令
     ****************************************************/
    public static void sendCurtainStatus(final ZigbeeDeviceSaveBean zigbeeDevice, final int type, final int value, int tag) {
        // tag travels inside the JSON and selects the curtain command in sendThirdPartyJson; it
        // does not change airTag.
        String sendStatus = setSendCurtainStatus("write", value, tag);
        sendThirdPartyJson(zigbeeDevice, sendStatus, type);
    }

    /**********************************
     * 生成给网关设备的各类型指令
     ****************************************************/
    private static String setSendStatus(String status, int value) {
        // The command and value are serialised here and parsed back by sendThirdPartyJson. cmd
        // must be write or read for any packet to be built.
        GatewayCommondBean gatewayCommondBean = new GatewayCommondBean();
        gatewayCommondBean.setCmd(status);
        gatewayCommondBean.setValue(value);
        return JsonUtil.toJson(gatewayCommondBean);
    }

    /**********************************
     * 生成给网关设备的窗帘和电动套读写指令
     ******************************************************/
    private static String setSendCurtainStatus(String status, int value, int tag) {
        // Adds the tag field that the curtain branch reads when choosing the command.
        GatewayCurtainBean gatewayCurtainBean = new GatewayCurtainBean();
        gatewayCurtainBean.setCmd(status);
        gatewayCurtainBean.setValue(value);
        gatewayCurtainBean.setTag(tag);
        return JsonUtil.toJson(gatewayCurtainBean);
    }

    /*************************************
     * 发送温控器开关指令
     *******************************************/
    private static void sendThermostat(final ZigbeeDeviceSaveBean zigbeeJson, final int value) {

        // Writes attribute 28 with data type 0x30 on cluster 0x0201, the id and type the report
        // handler accepts as the mode. It then requests a fresh read at once, so the listener sees
        // the result after both mode and fan are reported.
        ZigbeeWriteCtrlBean zigbeeOffBean = new ZigbeeWriteCtrlBean();
        zigbeeOffBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
        zigbeeOffBean.setEpoint(zigbeeJson.getEpoint());
        zigbeeOffBean.setCluster_ID(0x0201);
        zigbeeOffBean.setCommand(0x78);
        ZigbeeWriteCtrlBean.Data zigbeeOffDataBean = new ZigbeeWriteCtrlBean.Data();
        zigbeeOffDataBean.setAttributeId(28);
        zigbeeOffDataBean.setAttributeDataType(0x30);
        zigbeeOffDataBean.setAttributeData(value);
        zigbeeOffBean.setData(zigbeeOffDataBean);
        String zigbeeoffJson = JsonUtil.toJson(zigbeeOffBean);
        HDLZigbeeMqtt.sendMqttData1("SetWritableValue", zigbeeoffJson);
        initAirStatus(zigbeeJson, 0x0301, airTag);

    }

    /*******************************
     * 发送新风机开关指令
     ********************************************/
    private static void sendFan(final ZigbeeDeviceSaveBean zigbeeJson, final int value) {

        // Writes attribute 0 on cluster 0x0202, the same fan attribute that readFan requests, then
        // re-reads with the current airTag.
        ZigbeeWriteCtrlBean zigbeeOffBean = new ZigbeeWriteCtrlBean();
        zigbeeOffBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
        zigbeeOffBean.setEpoint(zigbeeJson.getEpoint());
        zigbeeOffBean.setCluster_ID(0x0202);
        zigbeeOffBean.setCommand(0x78);
        ZigbeeWriteCtrlBean.Data zigbeeOffDataBean = new ZigbeeWriteCtrlBean.Data();
        zigbeeOffDataBean.setAttributeId(0);
        zigbeeOffDataBean.setAttributeDataType(0x30);
        zigbeeOffDataBean.setAttributeData(value);
        zigbeeOffBean.setData(zigbeeOffDataBean);
        String zigbeeoffJson = JsonUtil.toJson(zigbeeOffBean);
        HDLZigbeeMqtt.sendMqttData1("SetWritableValue", zigbeeoffJson);
        initAirStatus(zigbeeJson, 0x0301, airTag);

    }

    /*******************************
     * 发送新风机开关指令
     ********************************************/
    private static void sendNewFan(final ZigbeeDeviceSaveBean zigbeeJson, final int value) {

        // Builds the same packet as sendFan; only the follow-up differs. initStatus re-reads as
        // device type 0xD100 on a new thread, which resets airTag to 0 and empties the device
        // list.
        ZigbeeWriteCtrlBean zigbeeOffBean = new ZigbeeWriteCtrlBean();
        zigbeeOffBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
        zigbeeOffBean.setEpoint(zigbeeJson.getEpoint());
        zigbeeOffBean.setCluster_ID(0x0202);
        zigbeeOffBean.setCommand(0x78);
        ZigbeeWriteCtrlBean.Data zigbeeOffDataBean = new ZigbeeWriteCtrlBean.Data();
        zigbeeOffDataBean.setAttributeId(0);
        zigbeeOffDataBean.setAttributeDataType(0x30);
        zigbeeOffDataBean.setAttributeData(value);
        zigbeeOffBean.setData(zigbeeOffDataBean);
        String zigbeeoffJson = JsonUtil.toJson(zigbeeOffBean);
        HDLZigbeeMqtt.sendMqttData1("SetWritableValue", zigbeeoffJson);
        initStatus(zigbeeJson, 0xD100);

    }

    /********************************
     * 发送温控器运行模式指令
     ******************************************/
    private static void contrlThermostat(final ZigbeeDeviceSaveBean zigbeeJson, final int value, final int mode) {

        // Unlike the attribute writes, this goes to DeviceControl with command 0 and carries the
        // mode and an amount; the caller's value becomes the amount.
        ZigbeeThermostatCtrlBean zigbeeThermostatCtrlBean = new ZigbeeThermostatCtrlBean();
        zigbeeThermostatCtrlBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
        zigbeeThermostatCtrlBean.setEpoint(zigbeeJson.getEpoint());
        zigbeeThermostatCtrlBean.setCluster_ID(0x0201);
        zigbeeThermostatCtrlBean.setCommand(0x0000);
        zigbeeThermostatCtrlBean.setSendMode(0x0002);
        ZigbeeThermostatCtrlBean.Data zigbeeData = new ZigbeeThermostatCtrlBean.Data();
        zigbeeData.setMode(mode);
        zigbeeData.setAmount(value);
        zigbeeThermostatCtrlBean.setData(zigbeeData);
        String zigbeeCtrlJson = JsonUtil.toJson(zigbeeThermostatCtrlBean);
        HDLZigbeeMqtt.sendMqttData1("DeviceControl", zigbeeCtrlJson);
        initAirStatus(zigbeeJson, 0x0301, airTag);

    }

    /*************************
     * 温控器下附带新风机的读状态指令
     ************************************/
    private static void readFan(final ZigbeeDeviceSaveBean zigbeeJson) {
        // Reads attribute 0 on cluster 0x0202 on the caller's thread. Both the thermostat read and
        // the fan-panel read use it, and the reply is routed by the reporting device's type.
        ZigbeeReadBean fanBean = new ZigbeeReadBean();
        ZigbeeReadBean.DataBean fanDataBean = new ZigbeeReadBean.DataBean();
        List<ZigbeeReadBean.DataBean.AttriButeBean> fanDataBeanList = new ArrayList<>();
        ZigbeeReadBean.DataBean.AttriButeBean fanDataBeanAttr = new ZigbeeReadBean.DataBean.AttriButeBean();
        fanBean.setDeviceAddr(zigbeeJson.getDeviceAddr());
        fanBean.setEpoint(zigbeeJson.getEpoint());
        fanBean.setCluster_ID(0x0202);
        fanBean.setCommand(0x6c);
        fanBean.setSendMode(0x0002);
        fanDataBeanAttr.setAttriButeId(0);
        fanDataBeanList.add(fanDataBeanAttr);
        fanDataBean.setAttriBute(fanDataBeanList);
        fanBean.setData(fanDataBean);
        String fanReadJson = JsonUtil.toJson(fanBean);
        HDLZigbeeMqtt.sendMqttData1("GetDeviceStatus", fanReadJson);

    }


    /******************
     * 发送场景控制指令，触发场景
     ****************************************************/
    public static void sendSceneStatus(int ScenesId, int DelayTime) {

        // Stored before sending so the reply can be matched. A second call before the first reply
        // arrives replaces it, and the first reply then no longer matches.
        scenesId = ScenesId;

        ZigbeeSceneCtrlBean zigbeeSceneCtrlBean = new ZigbeeSceneCtrlBean();
        zigbeeSceneCtrlBean.setCluster_ID(0X0000);
        zigbeeSceneCtrlBean.setCommand(0x0328);
        ZigbeeSceneCtrlBean.DataBean dataBean = new ZigbeeSceneCtrlBean.DataBean();
        dataBean.setScenesId(ScenesId);
        dataBean.setDelayTime(DelayTime);
        zigbeeSceneCtrlBean.setData(dataBean);
        String json = JsonUtil.toJson(zigbeeSceneCtrlBean);
        HDLZigbeeMqtt.sendMqttData1("Scene/Open", json);

    }

    /********************
     * 处理设备列表数据
     ****************************************************/
    private static void handleDeviceList(String message) {
        // Appends every message, even when the same gateway's list arrives twice.
        ZigbeeDeviceListBean zigbeeDeviceListBean = JsonUtil.parseJsonWithGson(message, ZigbeeDeviceListBean.class);
        zigbeeDeviceListBeans.add(zigbeeDeviceListBean);

    }

    /******************
     * 处理场景列表数据
     ****************************************************/
    private static void handleSceneList(String message) {
        Gson gson = new Gson();
        // Each response replaces the earlier one entirely.
        zigbeeSceneListBean = gson.fromJson(message, ZigbeeSceneListBean.class);


    }

    /***********************************
     * 处理场景列表触发后的返回码
     *********************************************************/
    private static void reportSceneStatus(String message) {
        ZigbeeSceneCtrlBackBean sceneCtrlBackBean = JsonUtil.parseJsonWithGson(message, ZigbeeSceneCtrlBackBean.class);
        // A reply without data is reported as an error instead of a state event.
        if (sceneCtrlBackBean.getData() == null) {
            reportError("scene status error");
            return;
        }

        StatusReadBackBean statusReadBackBean = new StatusReadBackBean();
        // A reply for another scene id still produces an event, only without the result copied
        // into it.
        if (sceneCtrlBackBean.getData().getScenesId() == scenesId) {
            statusReadBackBean.setValue(sceneCtrlBackBean.getData().getResult());
        }
        String Json = JsonUtil.toJson(statusReadBackBean);
        Log.d("11114", "处理数据回调: " + Json);

        if (stateListener != null) {
            StateEvent event = new StateEvent(Json);
            stateListener.onData(event); //回调出去后，由用户自行处理
        }
    }

    /********************
     * 处理搜索后的最终数据，并回调出去给用户
     ****************************************************/
    public interface DataCallBack {
        /**
         * Called once per finished search on the timer's thread, with the shared list object
         * itself and with a scene list that may be null.
         */
        void onSuccess(List<ZigbeeDeviceListBean> zigbeeDeviceList, ZigbeeSceneListBean zigbeeSceneList);

    }

    public static void handleDeviceData(final DataCallBack dataCallBack) {
        // Polls every 500 ms starting after 1 ms and logs while the search is still running. The
        // first tick that sees isFinished cancels the timer, clears the flag and calls back.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinished == false) {
                    Log.d("11112", "run: 程序执行中");
                } else {
                    // Cancelling before the callback means only one callback is delivered per
                    // finished search, and clearing isFinished lets the next search wait again.
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    isFinished = false;
                    dataCallBack.onSuccess(zigbeeDeviceListBeans, zigbeeSceneListBean);
                }

            }
        }, 1, 500);

    }


    public static void reSearch() {
        // Stops polling without calling back. isFinished is left as it is, so a flag that is
        // already raised makes the next handleDeviceData call back on its first tick.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    /*******************************
     * 错误回调，上报给用户
     ********************************************/
    public static void reportError(String reason) {
        // The reason is always logged. The error event, JSON with cmd set to error plus the
        // reason, is sent only when a listener is set.
        HDLLog.info(reason);
        if (stateListener != null) {
            CommonErrorBean errorBean = new CommonErrorBean();
            errorBean.setCmd("error");
            errorBean.setReason(reason);
            String errorJson = JsonUtil.toJson(errorBean);
            StateEvent event = new StateEvent(errorJson);
            stateListener.onData(event);
        }
    }
}
