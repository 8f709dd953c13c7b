/*
 * Stand-in for a Zigbee gateway (a device that commands the Zigbee devices paired to it), so that the hdl_core Zigbee
 * SDK can run on this machine. Written from the SDK's callers; it speaks the protocol itself and uses no class of
 * the project's modules:
 * - discovery: a UDP socket on <broadcast>:7624 answers each "getallgw" request from 127.0.0.1 with the gateway's
 *   domain flag, name and id (name length at byte 49, then the name, the id length and the id);
 * - MQTT: the served broker io.moquette:moquette-broker does the broker's work on 127.0.0.1:1883; an interceptor
 *   reads the SDK's publishes and answers them under "<gateway id>/..." from this gateway's own device and scene
 *   table, keeping the state that the controls change.
 * Device list and scene list go out when a client subscribes to the list topics (the SDK never asks for them).
 * A report carries the ZCL cluster and attributes: on/off 0x0006 attr 0, level 0x0008 attr 0, window covering 0x0102
 * attr 8 (lift percentage, 0 = open), thermostat 0x0201 attr 28 (system mode), 17/18 (cooling/heating setpoint in
 * 0.01 degrees), fan control 0x0202 attr 0. Scene/Open runs the scene's actions after its DelayTime (seconds) and
 * answers Result 1, or 0 for an unknown scene.
 */
package com.vallavel.standin.zigbee;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ZigbeeGatewayStandIn {
    public static final String GATEWAY_ID = "ZBGW0001";
    public static final String GATEWAY_NAME = "ZigbeeGateway";
    public static final int DISCOVERY_PORT = 7624;
    private static final String CLIENT_ID = "ZigbeeGatewayStandIn";

    private final Server broker = new Server();
    /** Replies go out from here, never from inside the broker's interceptor call. */
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, Scene> scenes = new LinkedHashMap<>();
    private DatagramSocket discovery;

    public ZigbeeGatewayStandIn() {
        add(new Device(0x0002, "5A01", 1, "Light").attr(0x0006, 0, 0x10, 0));
        add(new Device(0x0101, "5A02", 1, "Dimmer").attr(0x0008, 0, 0x20, 0));
        add(new Device(0x0202, "5A03", 1, "Curtain").attr(0x0102, 8, 0x20, 100));
        add(new Device(0x0301, "5A04", 1, "Thermostat").attr(0x0201, 28, 0x30, 0).attr(0x0201, 17, 0x29, 2600)
                .attr(0x0201, 18, 0x29, 2000).attr(0x0202, 0, 0x30, 0));
        add(new Device(0xD100, "5A05", 1, "Fresh air panel").attr(0x0202, 0, 0x30, 0));
        scenes.put(1, new Scene(1, "All off", new Object[][]{{"5A01", 0x0006, 0, 0}, {"5A02", 0x0008, 0, 0}}));
        scenes.put(2, new Scene(2, "Welcome", new Object[][]{{"5A01", 0x0006, 0, 1}, {"5A02", 0x0008, 0, 254},
                {"5A03", 0x0102, 8, 0}}));
    }

    /**
     * Starts the broker on 127.0.0.1:1883 and the discovery responder on listenAddress:7624 (the broadcast address
     * the SDK sends to, e.g. 127.255.255.255).
     */
    public void start(String listenAddress) throws IOException {
        startBroker();
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(listenAddress, DISCOVERY_PORT));
        Thread responder = new Thread(this::answerDiscovery, "zigbee-discovery");
        responder.setDaemon(true);
        responder.start();
    }

    /** Stops the broker and starts it again after downMillis, as a gateway that reboots: its clients' sessions are lost. */
    public void restartBroker(long downMillis) throws IOException, InterruptedException {
        broker.stopServer();
        Thread.sleep(downMillis);
        startBroker();
    }

    private void startBroker() throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "1883");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(props), List.of(new Interceptor()));
    }

    public void stop() {
        discovery.close();
        replies.shutdownNow();
        broker.stopServer();
    }

    private void answerDiscovery() {
        try (DatagramSocket out = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            byte[] buffer = new byte[1024];
            while (!discovery.isClosed()) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                discovery.receive(request);
                if (request.getLength() < 15 || !"getallgw".equals(new String(buffer, 7, 8, StandardCharsets.US_ASCII))) {
                    continue;
                }
                byte[] name = GATEWAY_NAME.getBytes(StandardCharsets.UTF_8);
                byte[] id = GATEWAY_ID.getBytes(StandardCharsets.UTF_8);
                byte[] reply = Arrays.copyOf(Arrays.copyOf(buffer, Math.min(44, request.getLength())), 51 + name.length + id.length);
                reply[44] = 1;
                reply[49] = (byte) name.length;
                System.arraycopy(name, 0, reply, 50, name.length);
                reply[50 + name.length] = (byte) id.length;
                System.arraycopy(id, 0, reply, 51 + name.length, id.length);
                out.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private class Interceptor extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return CLIENT_ID;
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage message) {
            if (matches(message.getTopicFilter(), GATEWAY_ID + "/DeviceInfoResponEnd")) {
                replies.execute(ZigbeeGatewayStandIn.this::publishLists);
            }
        }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            String topic = message.getTopicName();
            String payload = message.getPayload().toString(StandardCharsets.UTF_8);
            message.getPayload().release();
            replies.execute(() -> answer(topic, payload));
        }
    }

    /** MQTT topic filter match: "+" stands for one level, "#" for the rest. */
    private static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) {
                return true;
            }
            if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i]))) {
                return false;
            }
        }
        return f.length == t.length;
    }

    private synchronized void answer(String topic, String payload) {
        try {
            JSONObject in = new JSONObject(payload);
            switch (topic) {
                case "DeviceControl":
                    control(in);
                    break;
                case "GetDeviceStatus":
                    Device device = devices.get(key(in));
                    JSONArray ids = data(in).getJSONArray("AttriBute");
                    int[] attributes = new int[ids.length()];
                    for (int i = 0; i < attributes.length; i++) {
                        attributes[i] = ids.getJSONObject(i).getInt("AttriButeId");
                    }
                    report(device, in.getInt("Cluster_ID"), attributes);
                    break;
                case "SetWritableValue":
                    Device written = devices.get(key(in));
                    int cluster = in.getInt("Cluster_ID");
                    int id = data(in).getInt("AttributeId");
                    if (written != null && written.has(cluster, id)) {
                        written.set(cluster, id, data(in).getInt("AttributeData"));
                        report(written, cluster, id);
                    }
                    break;
                case "Scene/Open":
                    openScene(data(in).getInt("ScenesId"), data(in).optInt("DelayTime"));
                    break;
                default:
                    // the gateway's own replies
            }
        } catch (JSONException e) {
            System.err.println("ZigbeeGatewayStandIn: malformed " + topic + ": " + payload);
        }
    }

    /** ZCL commands: on/off 0 off, 1 on, 2 toggle; level 4 move to level; covering 0 up/open, 1 down/close,
     *  2 stop, 5 go to lift percentage; thermostat 0 setpoint raise/lower by Amount tenths of a degree. */
    private void control(JSONObject in) throws JSONException {
        Device device = devices.get(key(in));
        int cluster = in.getInt("Cluster_ID");
        int command = in.getInt("Command");
        if (device == null) {
            return;
        }
        if (cluster == 0x0006 && device.has(cluster, 0)) {
            device.set(cluster, 0, command == 2 ? 1 - device.get(cluster, 0) : command);
            report(device, cluster, 0);
        } else if (cluster == 0x0008 && device.has(cluster, 0) && command == 4) {
            device.set(cluster, 0, data(in).getInt("Level"));
            report(device, cluster, 0);
        } else if (cluster == 0x0102 && device.has(cluster, 8)) {
            if (command == 0 || command == 1) {
                device.set(cluster, 8, command * 100);
            } else if (command == 5) {
                device.set(cluster, 8, data(in).getInt("Value"));
            }
            report(device, cluster, 8);
        } else if (cluster == 0x0201 && device.has(cluster, 17) && command == 0) {
            int mode = data(in).getInt("Mode");
            int amount = data(in).getInt("Amount") * 10;
            if (mode != 1) {
                device.set(cluster, 18, device.get(cluster, 18) + amount);
            }
            if (mode != 0) {
                device.set(cluster, 17, device.get(cluster, 17) + amount);
            }
            report(device, cluster, 17, 18);
        }
    }

    private void openScene(int id, int delaySeconds) throws JSONException {
        Scene scene = scenes.get(id);
        publish("Scene/Open_Respon", new JSONObject().put("Data", new JSONObject().put("ScenesId", id)
                .put("DelayTime", delaySeconds).put("Result", scene == null ? 0 : 1)));
        if (scene == null) {
            return;
        }
        replies.schedule(() -> {
            synchronized (this) {
                for (Scene other : scenes.values()) {
                    other.open = other == scene;
                }
                for (Object[] action : scene.actions) {
                    Device device = devices.get(action[0] + "/1");
                    device.set((Integer) action[1], (Integer) action[2], (Integer) action[3]);
                    report(device, (Integer) action[1], (Integer) action[2]);
                }
            }
            return null;
        }, delaySeconds, TimeUnit.SECONDS);
    }

    private synchronized void publishLists() {
        try {
            JSONArray list = new JSONArray();
            for (Scene scene : scenes.values()) {
                list.put(new JSONObject().put("ScenesId", scene.id).put("ScenesName", scene.name)
                        .put("IsOpen", scene.open ? 1 : 0));
            }
            publish("Scene/GetInfo_Respon", new JSONObject().put("Data",
                    new JSONObject().put("ScenesSum", scenes.size()).put("ScenesList", list)));
            int number = 0;
            for (Device device : devices.values()) {
                publish("DeviceInfoRespon", new JSONObject().put("Device_ID", device.deviceId)
                        .put("DeviceAddr", device.address).put("Epoint", device.endpoint)
                        .put("Data", new JSONObject().put("GwId", GATEWAY_ID).put("DeviceName", device.name)
                                .put("TotalNum", devices.size()).put("DeviceNum", ++number)));
            }
            publish("DeviceInfoResponEnd", new JSONObject().put("Data",
                    new JSONObject().put("GwId", GATEWAY_ID).put("TotalNum", devices.size())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(Device device, int cluster, int... ids) throws JSONException {
        if (device == null) {
            return;
        }
        JSONArray attributes = new JSONArray();
        for (int id : ids) {
            int[] value = device.attributes.get(attribute(cluster, id));
            if (value != null) {
                attributes.put(new JSONObject().put("AttriButeId", id).put("AttriButeDataType", value[0])
                        .put("AttriButeData", value[1]));
            }
        }
        publish("DeviceStatusReport", new JSONObject().put("Device_ID", device.deviceId)
                .put("DeviceAddr", device.address).put("Epoint", device.endpoint).put("Data", new JSONObject()
                        .put("CluterID", cluster).put("NumAttr", attributes.length()).put("AttriBute", attributes)));
    }

    private void publish(String subTopic, JSONObject json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(GATEWAY_ID + "/" + subTopic)
                .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json.toString(), StandardCharsets.UTF_8)).build(), CLIENT_ID);
    }

    /** The SDK writes some payloads under "data", the others under "Data". */
    private static JSONObject data(JSONObject in) throws JSONException {
        return in.has("Data") ? in.getJSONObject("Data") : in.getJSONObject("data");
    }

    private static String key(JSONObject in) {
        return in.optString("DeviceAddr") + "/" + in.optInt("Epoint");
    }

    private static int attribute(int cluster, int id) {
        return cluster << 16 | id;
    }

    private void add(Device device) {
        devices.put(device.address + "/" + device.endpoint, device);
    }

    private static final class Device {
        final int deviceId;
        final String address;
        final int endpoint;
        final String name;
        /** cluster << 16 | attribute id -> {ZCL data type, value} */
        final Map<Integer, int[]> attributes = new LinkedHashMap<>();

        Device(int deviceId, String address, int endpoint, String name) {
            this.deviceId = deviceId;
            this.address = address;
            this.endpoint = endpoint;
            this.name = name;
        }

        Device attr(int cluster, int id, int type, int value) {
            attributes.put(attribute(cluster, id), new int[]{type, value});
            return this;
        }

        boolean has(int cluster, int id) {
            return attributes.containsKey(attribute(cluster, id));
        }

        int get(int cluster, int id) {
            return attributes.get(attribute(cluster, id))[1];
        }

        void set(int cluster, int id, int value) {
            attributes.get(attribute(cluster, id))[1] = value;
        }
    }

    private static final class Scene {
        final int id;
        final String name;
        /** {device address, cluster, attribute id, value} */
        final Object[][] actions;
        boolean open;

        Scene(int id, String name, Object[][] actions) {
            this.id = id;
            this.name = name;
            this.actions = actions;
        }
    }
}
