/*
 * Stand-in for an HDL Link gateway with network access (a device, not rebuilt here), speaking the Link protocol that
 * 006_sdk's HDLAuthSocket/HDLSocket use: UDP 8585 and TCP 8586 on one loopback address (setting hdl.link.broadcast,
 * default 127.0.0.2), frames "Topic:<t>\r\nLength:<n>\r\n\r\n<body>", bodies AES/CBC with key = IV = the 16-character
 * local secret it issued (a reply is encrypted when its request was; network access, broadcast and search stay plain). It answers network access,
 * the panel's broadcast and search, and the request table (devices, functions, attributes, control, property read,
 * scenes, rooms, logic, uploads, leave network) from its own state, and pushes the gateway-initiated messages
 * (network-access broadcast, search, secret update, remote edit, delete notify) to the panel at hdl.link.bind.
 */
package com.vallavel.standin.link2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallavel.standin.link.LinkWire;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.vallavel.standin.link.LinkWire.daemon;

/**
 * Answers Link frames that arrive on its UDP socket or on any accepted TCP link, and each reply
 * goes back over the same transport on the request topic with "_reply" appended. A body counts as
 * plain when it looks like JSON; otherwise it is AES-decrypted with the current local secret.
 * Every body is logged in received. A request is dropped unless the topic's target is all, the
 * gateway id or the joined panel's oid; otherwise answer picks the reply from the topic's first
 * segment and the part after the target. All catalogues live in memory, seeded by the constructor
 * with three functions, one scene, one room and one logic. The push methods send the
 * gateway-initiated messages, and the getters and setters expose and steer this state.
 */
public class LinkGatewayStandIn {
    public static final int UDP_PORT = 8585;
    public static final int TCP_PORT = 8586;
    private static final String[] PLAIN_TOPICS = {"/user/all/custom/device/network_access/broadcast",
            "/user/all/custom/device/network_access/request", "/user/all/custom/gateway/search",
            "/user/all/custom/gateway/broadcast"};

    private final String host = System.getProperty("hdl.link.broadcast", "127.0.0.2");
    private final String panelHost = System.getProperty("hdl.link.bind", "127.0.0.1");
    /**
     * The gateway id is drawn at random for each instance, so it changes on every restart, and the
     * mac is derived from it; a real gateway keeps a fixed identity and a hardware MAC.
     */
    private final String gatewayId = "GW" + UUID.randomUUID().toString().substring(0, 8);
    private final String mac = "0CA1" + gatewayId.substring(2);
    private volatile String homeId = "H1";
    /**
     * The first local secret is likewise random per instance, and it changes afterwards only
     * through pushSecretUpdate.
     */
    private volatile String localSecret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private volatile boolean registered = true;
    private volatile String supplier;
    private final Map<String, String> deviceKeys = new LinkedHashMap<>();

    /** The authenticated panel: its oid and the mac_key it sent; null while no panel has joined. */
    private volatile String panelOid;
    private volatile String macKey;

    private final Map<String, JsonObject> functions = new LinkedHashMap<>();
    private final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> logics = new LinkedHashMap<>();
    private final List<String> executedScenes = new CopyOnWriteArrayList<>();
    /** Every frame received, in order: topic and plain body. */
    private final List<String[]> received = new CopyOnWriteArrayList<>();

    private DatagramSocket udp;
    private ServerSocket tcp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public LinkGatewayStandIn() {
        addFunction("SL1", "OID-LIGHT", "Hall light", "light.switch", "on_off");
        addFunction("SL2", "OID-LIGHT", "Hall dimmer", "light.dimmer", "on_off", "brightness");
        addFunction("SC1", "OID-CURTAIN", "Curtain", "curtain.switch", "on_off");
        JsonObject scene = new JsonObject();
        scene.addProperty("sid", "SS1");
        scene.addProperty("name", "Evening");
        scenes.put("SS1", scene);
        JsonObject room = new JsonObject();
        room.addProperty("uid", "R1");
        room.addProperty("name", "Hall");
        JsonArray bound = new JsonArray();
        bound.add("SL1");
        bound.add("SL2");
        room.add("sids", bound);
        rooms.put("R1", room);
        JsonObject logic = new JsonObject();
        logic.addProperty("uid", "L1");
        logic.addProperty("name", "Lights off at night");
        logic.addProperty("enable", true);
        logics.put("L1", logic);
    }

    /** Adds a function (sid) of a device (oid) with its attribute names to the gateway's catalogue, with an empty status. */
    private synchronized void addFunction(String sid, String oid, String name, String spk, String... attributes) {
        JsonObject function = new JsonObject();
        function.addProperty("sid", sid);
        function.addProperty("oid", oid);
        function.addProperty("name", name);
        function.addProperty("spk", spk);
        JsonArray names = new JsonArray();
        for (String attribute : attributes) names.add(attribute);
        function.add("attributes", names);
        function.add("status", new JsonObject());
        functions.put(sid, function);
    }

    public void start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        udp = new DatagramSocket(new InetSocketAddress(address, UDP_PORT));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(address, TCP_PORT));
        daemon("link2-udp", this::receiveUdp);
        daemon("link2-tcp", this::accept);
    }

    public void stop() {
        if (udp != null) udp.close();
        try {
            if (tcp != null) tcp.close();
            for (Socket client : clients) client.close();
        } catch (IOException ignored) {
        }
        clients.clear();
    }

    // ------------------------------------------------------------------ transport

    private void receiveUdp() {
        LinkWire.receive(udp, "link2 stand-in", (data, from) -> {
            int split = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
            if (split < 0) return;
            String topic = header(new String(data, 0, split, StandardCharsets.UTF_8), "Topic:");
            byte[] body = Arrays.copyOfRange(data, split + 4, data.length);
            handle(topic, body, frame -> sendUdp(from, frame));
        });
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket client = tcp.accept();
                clients.add(client);
                daemon("link2-client", () -> readTcp(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads frames from one TCP client; a frame may arrive split or glued to the next. */
    private void readTcp(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (true) {
                int b = in.read();
                if (b < 0) break;
                head.write(b);
                String text = head.toString(StandardCharsets.UTF_8);
                if (!text.endsWith("\r\n\r\n")) continue;
                head.reset();
                int start = text.indexOf("Topic:");
                if (start < 0) continue;
                text = text.substring(start);
                byte[] body = new byte[Integer.parseInt(header(text, "Length:"))];
                in.readFully(body);
                try {
                    handle(header(text, "Topic:"), body, frame -> sendTcp(client, frame));
                } catch (RuntimeException e) {
                    System.err.println("link2 stand-in: frame dropped: " + e);
                }
            }
        } catch (IOException e) {
            // the panel closed the link
        } finally {
            clients.remove(client);
        }
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.startsWith(name)) return line.substring(name.length());
        }
        return "";
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) return i;
        }
        return -1;
    }

    private interface Reply {
        void send(byte[] frame) throws IOException;
    }

    private void sendUdp(SocketAddress to, byte[] frame) throws IOException {
        udp.send(new DatagramPacket(frame, frame.length, to));
    }

    private static void sendTcp(Socket client, byte[] frame) throws IOException {
        synchronized (client) {
            OutputStream out = client.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    /** Builds a frame; an encrypted body uses the current local secret. */
    private byte[] frame(String topic, String body, boolean encrypt) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (encrypt) bytes = aes(Cipher.ENCRYPT_MODE, bytes, localSecret);
        return LinkWire.frame(topic, bytes);
    }

    private static boolean isPlainTopic(String topic) {
        for (String plain : PLAIN_TOPICS) {
            if (topic.contains(plain)) return true;
        }
        return false;
    }

    static byte[] aes(int mode, byte[] data, String key) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed: " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ requests

    private void handle(String topic, byte[] bytes, Reply reply) throws IOException {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        boolean plain = text.startsWith("{") && text.endsWith("}") || text.startsWith("[") && text.endsWith("]");
        if (!plain) text = new String(aes(Cipher.DECRYPT_MODE, bytes, localSecret), StandardCharsets.UTF_8);
        received.add(new String[]{topic, text});
        JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String[] parts = topic.split("/", 4);
        if (parts.length < 4) return;
        String target = parts[2];
        if (!target.equals("all") && !target.equals(gatewayId) && !target.equals(panelOid)) return;
        JsonObject answer = answer(parts[1] + "/" + parts[3], body);
        if (answer == null) return;
        if (body.has("id") && !answer.has("id")) answer.add("id", body.get("id"));
        answer.addProperty("time_stamp", String.valueOf(System.currentTimeMillis()));
        String replyTopic = topic + "_reply";
        reply.send(frame(replyTopic, answer.toString(), !plain));
    }

    /** The reply body for a request on "user|base/<rest of the topic after the target>", or null for none. */
    private synchronized JsonObject answer(String path, JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        JsonArray items = body.has("objects") && body.get("objects").isJsonArray()
                ? body.getAsJsonArray("objects") : new JsonArray();
        switch (path) {
            case "user/custom/device/network_access/request":
                return networkAccess(body);
            case "user/custom/gateway/broadcast":
                answer.add("objects", gatewayInfo(false));
                return answer;
            case "user/custom/gateway/search":
                answer.add("objects", gatewayInfo(true));
                return answer;
            case "user/custom/gateway/search_reply":
            case "user/custom/gateway/broadcast_reply":
            case "user/custom/gateway/remote/edit_reply":
            case "base/thing/topo/delete/notify_reply":
                return null;
            case "user/custom/gateway/login":
            case "user/custom/gateway/heartbeat":
            case "user/custom/device/list/upload":
            case "user/custom/device/auth/result_notify":
                return answer;
            case "base/thing/topo/list/upload":
                for (JsonObject function : objects(items)) {
                    addFunction(string(function, "sid"), string(function, "oid"), string(function, "name"), string(function, "spk"));
                }
                return answer;
            case "user/custom/device/list/get":
                answer.add("objects", deviceList());
                return answer;
            case "user/custom/function/list/get":
                JsonArray list = new JsonArray();
                for (JsonObject function : functions.values()) {
                    JsonObject entry = function.deepCopy();
                    entry.remove("status");
                    list.add(entry);
                }
                answer.add("objects", list);
                return answer;
            case "user/custom/function/attribute/get":
            case "base/thing/property/read":
                boolean attributes = path.endsWith("attribute/get");
                JsonArray found = new JsonArray();
                for (JsonObject wanted : objects(items)) {
                    JsonObject function = functions.get(string(wanted, "sid"));
                    if (function == null) continue;
                    JsonObject entry = new JsonObject();
                    entry.addProperty("sid", string(wanted, "sid"));
                    String field = attributes ? "attributes" : "status";
                    entry.add(field, function.get(field).deepCopy());
                    found.add(entry);
                }
                answer.add("objects", found);
                return answer;
            // A control request only merges the given fields, apart from sid, into the stored
            // status and echoes the sids it found; nothing is switched, whereas a real gateway
            // acts on its connected devices.
            case "base/thing/property/down":
                JsonArray changed = new JsonArray();
                for (JsonObject control : objects(items)) {
                    JsonObject function = functions.get(string(control, "sid"));
                    if (function == null) continue;
                    for (Map.Entry<String, JsonElement> field : control.entrySet()) {
                        if (!field.getKey().equals("sid")) function.getAsJsonObject("status").add(field.getKey(), field.getValue());
                    }
                    changed.add(string(control, "sid"));
                }
                answer.add("objects", changed);
                return answer;
            case "user/custom/scene/list/get":
                answer.add("objects", values(scenes));
                return answer;
            case "user/custom/scene/get":
            case "user/custom/scene/execute":
                JsonArray sceneList = new JsonArray();
                for (JsonObject wanted : objects(items)) {
                    JsonObject scene = scenes.get(string(wanted, "sid"));
                    if (scene == null) continue;
                    sceneList.add(scene.deepCopy());
                    if (path.endsWith("execute")) executedScenes.add(string(wanted, "sid"));
                }
                answer.add("objects", sceneList);
                return answer;
            case "user/custom/room/list/get":
                answer.add("objects", values(rooms));
                return answer;
            case "user/custom/room/bind/list/get":
                JsonArray bindings = new JsonArray();
                for (JsonElement uid : items) {
                    JsonObject room = rooms.get(uid.isJsonPrimitive() ? uid.getAsString() : "");
                    if (room != null) bindings.add(room.deepCopy());
                }
                answer.add("objects", bindings);
                return answer;
            case "user/custom/logic/list/get":
                answer.add("objects", values(logics));
                return answer;
            case "user/custom/logic/enable/edit":
                JsonArray edited = new JsonArray();
                for (JsonObject edit : objects(items)) {
                    JsonObject logic = logics.get(string(edit, "uid"));
                    if (logic == null) continue;
                    logic.add("enable", edit.get("enable"));
                    edited.add(logic.deepCopy());
                }
                answer.add("objects", edited);
                return answer;
            case "base/thing/topo/delete/request":
                for (JsonObject leaving : objects(items)) {
                    if (string(leaving, "oid").equals(panelOid)) panelOid = null;
                }
                return answer;
            default:
                answer.addProperty("code", 404);
                answer.addProperty("message", "unknown topic");
                return answer;
        }
    }

    private JsonObject networkAccess(JsonObject body) {
        JsonObject answer = new JsonObject();
        JsonObject auth = body.has("auth") ? body.getAsJsonObject("auth") : new JsonObject();
        JsonObject request = auth.has("request") ? auth.getAsJsonObject("request") : new JsonObject();
        JsonObject device = body.has("objects") ? body.getAsJsonObject("objects") : new JsonObject();
        String requestMac = string(request, "mac");
        String code = "0";
        if (supplier != null && !supplier.equals(string(request, "supplier"))) {
            code = "124015";
        } else if (!deviceKeys.isEmpty() && !string(auth, "mac_key").equals(deviceKeys.get(requestMac))) {
            code = "124013";
        }
        answer.addProperty("code", code);
        if (!code.equals("0")) return answer;
        JsonObject objects = new JsonObject();
        objects.addProperty("ip_address", host);
        objects.addProperty("oid", "OID-" + gatewayId);
        objects.addProperty("homeId", homeId);
        JsonObject secret = new JsonObject();
        if (registered) {
            objects.addProperty("gatewayId", gatewayId);
            secret.addProperty("localSecret", localSecret);
            panelOid = string(device, "oid");
            macKey = string(auth, "mac_key");
        }
        answer.add("objects", objects);
        answer.add("auth", secret);
        return answer;
    }

    private JsonObject gatewayInfo(boolean master) {
        JsonObject info = new JsonObject();
        info.addProperty("gatewayId", gatewayId);
        info.addProperty("device_mac", mac);
        info.addProperty("device_model", "LINK-GW");
        info.addProperty("oid", "OID-" + gatewayId);
        info.addProperty("homeId", homeId);
        info.addProperty("ip_address", host);
        info.addProperty("master", String.valueOf(master));
        return info;
    }

    private JsonArray deviceList() {
        Map<String, JsonObject> devices = new LinkedHashMap<>();
        for (JsonObject function : functions.values()) {
            JsonObject device = devices.computeIfAbsent(string(function, "oid"), oid -> {
                JsonObject created = new JsonObject();
                created.addProperty("oid", oid);
                created.add("sids", new JsonArray());
                return created;
            });
            device.getAsJsonArray("sids").add(string(function, "sid"));
        }
        return values(devices);
    }

    private static List<JsonObject> objects(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : items) {
            if (item.isJsonObject()) list.add(item.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray array = new JsonArray();
        for (JsonObject value : map.values()) array.add(value.deepCopy());
        return array;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ------------------------------------------------------------------ pushes

    /** Sends a frame to the panel: over every open TCP link, or over UDP to hdl.link.bind:8585 when there is none. */
    public void push(String topic, String body) throws IOException {
        byte[] frame = frame(topic, body, panelOid != null && !isPlainTopic(topic));
        if (clients.isEmpty()) {
            pushUdp(frame);
        } else {
            for (Socket client : clients) sendTcp(client, frame);
        }
    }

    private void pushUdp(byte[] frame) throws IOException {
        sendUdp(new InetSocketAddress(InetAddress.getByName(panelHost), UDP_PORT), frame);
    }

    /** The gateway's network-access broadcast (UDP); slaveMac "" invites any panel. */
    public void pushNetworkAccessBroadcast(String slaveMac) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("ip_address", host);
        body.addProperty("oid", "OID-" + gatewayId);
        body.addProperty("homeId", homeId);
        body.addProperty("slave_mac", slaveMac);
        String topic = "/user/all/custom/device/network_access/broadcast";
        pushUdp(frame(topic, body.toString(), false));
    }

    /** Asks every panel to announce itself (UDP); their search_reply frames land in received(). */
    public void pushSearch() throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("id", UUID.randomUUID().toString());
        body.addProperty("time_stamp", String.valueOf(System.currentTimeMillis()));
        pushUdp(frame("/user/all/custom/gateway/search", body.toString(), false));
    }

    /**
     * Issues a new local secret: pushes broadcast_reply (UDP, plain) whose local_secret is the new secret encrypted
     * with the last 16 characters of the panel's mac_key, then uses the new secret.
     */
    public synchronized void pushSecretUpdate(String newSecret) throws IOException {
        JsonObject objects = gatewayInfo(true);
        byte[] sealed = aes(Cipher.ENCRYPT_MODE, newSecret.getBytes(StandardCharsets.UTF_8),
                macKey.substring(macKey.length() - 16));
        objects.addProperty("local_secret", Base64.getEncoder().encodeToString(sealed));
        JsonObject body = new JsonObject();
        body.add("objects", objects);
        pushUdp(frame("/user/all/custom/gateway/broadcast_reply", body.toString(), false));
        localSecret = newSecret;
    }

    /** Moves the panel to another home; returns the request id that the panel's edit_reply echoes. */
    public String pushRemoteEdit(String newHomeId) throws IOException {
        homeId = newHomeId;
        JsonObject objects = new JsonObject();
        objects.addProperty("homeId", newHomeId);
        objects.addProperty("server_addr", "");
        JsonObject body = new JsonObject();
        String id = UUID.randomUUID().toString();
        body.addProperty("id", id);
        body.add("objects", objects);
        push("/user/" + panelOid + "/custom/gateway/remote/edit", body.toString());
        return id;
    }

    /** Removes the panel from the network and tells it so. */
    public void pushDeleteNotify() throws IOException {
        String oid = panelOid;
        JsonObject leaving = new JsonObject();
        leaving.addProperty("oid", oid);
        JsonArray objects = new JsonArray();
        objects.add(leaving);
        JsonObject body = new JsonObject();
        body.addProperty("id", UUID.randomUUID().toString());
        body.add("objects", objects);
        push("/base/" + oid + "/thing/topo/delete/notify", body.toString());
        panelOid = null;
    }

    // ------------------------------------------------------------------ state

    public String getHost() {
        return host;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getLocalSecret() {
        return localSecret;
    }

    /** The oid of the panel that joined, or null when none has (or it left). */
    public String getPanelOid() {
        return panelOid;
    }

    public boolean isConnected() {
        return !clients.isEmpty();
    }

    public List<String> getExecutedScenes() {
        return executedScenes;
    }

    /** A copy of a function's status, as control set it. */
    public synchronized JsonObject getStatus(String sid) {
        return functions.get(sid).getAsJsonObject("status").deepCopy();
    }

    /** Bodies of the frames received whose topic ends with the given suffix, oldest first. */
    public List<JsonElement> received(String topicSuffix) {
        List<JsonElement> bodies = new ArrayList<>();
        for (String[] frame : received) {
            if (frame[0].endsWith(topicSuffix)) bodies.add(frame[1].isEmpty() ? new JsonObject() : JsonParser.parseString(frame[1]));
        }
        return bodies;
    }

    /** When false, network access succeeds without a gatewayId or secret (a gateway not registered to the cloud). */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /** The supplier that network access requires (124015 otherwise); null accepts any. */
    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /** Registers a device key; once any is known, network access needs the mac's own key (124013 otherwise). */
    public synchronized void addDeviceKey(String mac, String macKey) {
        deviceKeys.put(mac, macKey);
    }

    public synchronized void clearDeviceKeys() {
        deviceKeys.clear();
    }
}
