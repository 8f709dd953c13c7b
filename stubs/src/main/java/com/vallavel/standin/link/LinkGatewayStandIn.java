/*
 * Stand-in for an HDL Link gateway as 002_vallavel speaks to it (a device, not rebuilt here). It answers the UDP
 * gateway search on 127.0.0.1:8585 (SO_REUSEADDR) and the TCP requests on 127.0.0.1:8586 (several connections),
 * frames "Topic:<t>\r\nLength:<n>\r\n\r\n<body>", replies on "<t>_reply" with the request id. Devices with their
 * status, scenes, security areas and music groups are its own state: control, scene runs and arming change it and
 * push property/up or security/status/up to every TCP connection. With a secret set, bodies on every topic but the
 * search and network-access ones are AES/CBC (key and IV = the secret) both ways; a request it can't decrypt is dropped.
 */
package com.vallavel.standin.link;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.vallavel.standin.link.LinkWire.daemon;

public class LinkGatewayStandIn {
    public static final String HOST = "127.0.0.1";
    public static final int UDP_PORT = 8585;
    public static final int TCP_PORT = 8586;
    /** A reply with this code tells the client that a sid is unknown. */
    public static final int CODE_NOT_FOUND = 404;

    private static final String[] PLAIN_TOPICS = {"/user/all/custom/device/network_access/broadcast",
            "/user/all/custom/device/network_access/request", "/user/all/custom/gateway/search"};

    private final Gson gson = new Gson();
    private final String gatewayId;
    private volatile String secret;
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    private final Map<String, String> areas = new LinkedHashMap<>();
    private final Map<String, Map<String, List<String>>> music = new LinkedHashMap<>();
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private DatagramSocket udp;
    private ServerSocket tcp;

    public LinkGatewayStandIn(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    /** Turns AES on for both directions; null turns it off. */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    public synchronized void addDevice(String sid, String name, String spk, String... keyValues) {
        JsonObject device = new JsonObject();
        device.addProperty("sid", sid);
        device.addProperty("name", name);
        device.addProperty("spk", spk);
        device.add("status", new JsonArray());
        devices.put(sid, device);
        setStatus(device, keyValues);
    }

    /** A scene that sets one device's keys to the given values when it runs. */
    public synchronized void addScene(String sid, String name, String deviceSid, String... keyValues) {
        JsonObject function = new JsonObject();
        function.addProperty("sid", deviceSid);
        function.add("status", statusArray(keyValues));
        function.addProperty("delay", "0");
        JsonArray functions = new JsonArray();
        functions.add(function);
        JsonObject scene = new JsonObject();
        scene.addProperty("sid", sid);
        scene.addProperty("name", name);
        scene.add("functions", functions);
        scenes.put(sid, scene);
    }

    public synchronized void addSecurityArea(String sid, String status) {
        areas.put(sid, status);
    }

    public synchronized void addMusicGroup(String sid, String group, String... songs) {
        music.computeIfAbsent(sid, k -> new LinkedHashMap<>()).put(group, Arrays.asList(songs));
    }

    public synchronized String getDeviceStatus(String sid, String key) {
        JsonObject device = devices.get(sid);
        if (device == null) return null;
        for (JsonElement status : device.getAsJsonArray("status")) {
            if (key.equals(status.getAsJsonObject().get("key").getAsString())) {
                return status.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    /** The login bodies received so far, one entry per login. */
    public List<String> getLogins() {
        return logins;
    }

    /** Changes a device as its own panel would, and reports it to every TCP client. */
    public void pushDeviceStatus(String sid, String key, String value) {
        JsonArray changed;
        synchronized (this) {
            JsonObject device = devices.get(sid);
            if (device == null) return;
            setStatus(device, key, value);
            changed = changedArray(sid, statusArray(key, value));
        }
        push("/base/" + gatewayId + "/thing/property/up", changed);
    }

    /** Arms or disarms an area as its keypad would, and reports it to every TCP client. */
    public void pushSecurityStatus(String sid, String status) {
        synchronized (this) {
            areas.put(sid, status);
        }
        JsonObject area = new JsonObject();
        area.addProperty("sid", sid);
        area.addProperty("status", status);
        JsonArray up = new JsonArray();
        up.add(area);
        push("/user/" + gatewayId + "/custom/security/status/up", up);
    }

    public void start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(HOST, UDP_PORT));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(HOST, TCP_PORT));
        daemon("link-standin-udp", this::receiveUdp);
        daemon("link-standin-accept", this::accept);
    }

    public void stop() {
        try {
            udp.close();
            tcp.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        connections.clear();
    }

    private void receiveUdp() {
        LinkWire.receive(udp, "link stand-in", (data, from) -> {
            FrameBuffer frames = new FrameBuffer();
            frames.append(data);
            frames.drain((topic, body) -> handle(topic, body, frame -> {
                try {
                    udp.send(new DatagramPacket(frame, frame.length, from));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }));
        });
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                connections.add(socket);
                daemon("link-standin-tcp", () -> serve(socket));
            } catch (IOException e) {
                if (!tcp.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            FrameBuffer frames = new FrameBuffer();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                frames.append(Arrays.copyOf(buffer, len));
                frames.drain((topic, body) -> handle(topic, body, frame -> write(s, frame)));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            connections.remove(socket);
        }
    }

    private void write(Socket socket, byte[] frame) {
        synchronized (socket) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                connections.remove(socket);
            }
        }
    }

    private void push(String topic, JsonElement objects) {
        JsonObject body = envelope(UUID.randomUUID().toString().replace("-", ""), 0);
        body.add("objects", objects);
        byte[] frame = frame(topic, body);
        for (Socket socket : connections) {
            write(socket, frame);
        }
    }

    private void handle(String topic, byte[] body, Consumer<byte[]> reply) {
        if (isEncrypted(topic)) {
            body = aes(Cipher.DECRYPT_MODE, body);
            if (body == null) return;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String id = request.has("id") ? request.get("id").getAsString() : null;
        JsonElement objects = request.get("objects");
        JsonObject answer = envelope(id, 0);
        List<Runnable> pushes = new CopyOnWriteArrayList<>();
        synchronized (this) {
            if (topic.equals("/user/all/custom/gateway/search")) {
                answer.add("objects", searchInfo());
            } else {
                String prefix = topic.startsWith("/base/") ? "/base/" + gatewayId + "/" : "/user/" + gatewayId + "/";
                if (!topic.startsWith(prefix)) return;
                if (!answer(topic.substring(prefix.length()), objects, answer, pushes)) return;
            }
        }
        reply.accept(frame(topic + "_reply", answer));
        for (Runnable push : pushes) {
            push.run();
        }
    }

    /** Fills the reply for one request from the state; false for a request it doesn't know. */
    private boolean answer(String path, JsonElement objects, JsonObject answer, List<Runnable> pushes) {
        JsonArray result = new JsonArray();
        switch (path) {
            case "custom/gateway/login":
                logins.add(String.valueOf(objects));
                return true;
            case "thing/property/down":
                for (JsonElement control : array(objects)) {
                    JsonObject device = devices.get(sid(control));
                    if (device == null) return notFound(answer);
                    JsonArray status = control.getAsJsonObject().getAsJsonArray("status");
                    for (JsonElement keyValue : status) {
                        setStatus(device, keyValue.getAsJsonObject().get("key").getAsString(),
                                keyValue.getAsJsonObject().get("value").getAsString());
                    }
                    pushes.add(() -> push("/base/" + gatewayId + "/thing/property/up", changedArray(sid(control), status)));
                }
                return true;
            case "thing/property/read":
                for (JsonElement read : array(objects)) {
                    JsonObject device = devices.get(sid(read));
                    if (device == null) return notFound(answer);
                    result.add(changedArray(sid(read), device.getAsJsonArray("status")).get(0));
                }
                break;
            case "custom/function/list/get":
                devices.values().forEach(result::add);
                break;
            case "custom/function/attribute/get":
                for (JsonElement read : array(objects)) {
                    JsonObject device = devices.get(sid(read));
                    if (device == null) return notFound(answer);
                    JsonObject attributes = new JsonObject();
                    attributes.addProperty("sid", device.get("sid").getAsString());
                    attributes.addProperty("name", device.get("name").getAsString());
                    attributes.addProperty("spk", device.get("spk").getAsString());
                    result.add(attributes);
                }
                break;
            case "custom/scene/execute":
                for (JsonElement run : array(objects)) {
                    JsonObject scene = scenes.get(sid(run));
                    if (scene == null) return notFound(answer);
                    for (JsonElement function : scene.getAsJsonArray("functions")) {
                        JsonObject device = devices.get(sid(function));
                        JsonArray status = function.getAsJsonObject().getAsJsonArray("status");
                        if (device == null) continue;
                        for (JsonElement keyValue : status) {
                            setStatus(device, keyValue.getAsJsonObject().get("key").getAsString(),
                                    keyValue.getAsJsonObject().get("value").getAsString());
                        }
                        pushes.add(() -> push("/base/" + gatewayId + "/thing/property/up", changedArray(sid(function), status)));
                    }
                }
                return true;
            case "custom/scene/get":
                JsonArray wanted = array(objects);
                for (JsonObject scene : scenes.values()) {
                    if (wanted.size() == 0 || wanted.contains(scene.get("sid"))) result.add(scene);
                }
                break;
            case "custom/security/status/set":
                for (JsonElement set : array(objects)) {
                    if (!areas.containsKey(sid(set))) return notFound(answer);
                    String status = set.getAsJsonObject().get("status").getAsString();
                    areas.put(sid(set), status);
                    pushes.add(() -> pushSecurityStatus(sid(set), status));
                }
                return true;
            case "custom/security/status/get":
                for (JsonElement read : array(objects)) {
                    if (!areas.containsKey(sid(read))) return notFound(answer);
                    JsonObject area = new JsonObject();
                    area.addProperty("sid", sid(read));
                    area.addProperty("status", areas.get(sid(read)));
                    result.add(area);
                }
                break;
            case "thing/service/MusicPlayerListGet/down":
            case "thing/service/MusicPlayListByGroupGet/down":
                for (JsonElement read : array(objects)) {
                    Map<String, List<String>> groups = music.get(sid(read));
                    if (groups == null) return notFound(answer);
                    JsonElement group = read.getAsJsonObject().get("group");
                    JsonArray playlist = new JsonArray();
                    groups.forEach((name, songs) -> {
                        if (group != null && !group.getAsString().equals(name)) return;
                        JsonObject entry = new JsonObject();
                        entry.addProperty("group", name);
                        JsonArray songArray = new JsonArray();
                        for (String song : songs) {
                            JsonObject songObject = new JsonObject();
                            songObject.addProperty("name", song);
                            songArray.add(songObject);
                        }
                        entry.add("songs", songArray);
                        playlist.add(entry);
                    });
                    JsonObject info = new JsonObject();
                    info.addProperty("sid", sid(read));
                    info.add("playlist", playlist);
                    result.add(info);
                }
                break;
            case "thing/service/MusicPlayGroupListGet/down":
                for (JsonElement read : array(objects)) {
                    Map<String, List<String>> groups = music.get(sid(read));
                    if (groups == null) return notFound(answer);
                    JsonObject info = new JsonObject();
                    info.addProperty("sid", sid(read));
                    info.add("group", gson.toJsonTree(groups.keySet()));
                    result.add(info);
                }
                break;
            default:
                return false;
        }
        answer.add("objects", result);
        return true;
    }

    private static boolean notFound(JsonObject answer) {
        answer.addProperty("code", CODE_NOT_FOUND);
        return true;
    }

    private static JsonArray array(JsonElement objects) {
        return objects != null && objects.isJsonArray() ? objects.getAsJsonArray() : new JsonArray();
    }

    private static String sid(JsonElement element) {
        JsonElement sid = element.isJsonObject() ? element.getAsJsonObject().get("sid") : null;
        return sid == null ? "" : sid.getAsString();
    }

    private JsonObject searchInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("gatewayId", gatewayId);
        info.addProperty("oid", gatewayId);
        info.addProperty("device_name", "Link gateway stand-in");
        info.addProperty("device_model", "standin");
        info.addProperty("ip_address", HOST);
        info.addProperty("local_encrypt", secret == null ? "false" : "true");
        return info;
    }

    private static JsonArray statusArray(String... keyValues) {
        JsonArray status = new JsonArray();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonObject keyValue = new JsonObject();
            keyValue.addProperty("key", keyValues[i]);
            keyValue.addProperty("value", keyValues[i + 1]);
            status.add(keyValue);
        }
        return status;
    }

    private static JsonArray changedArray(String sid, JsonArray status) {
        JsonObject changed = new JsonObject();
        changed.addProperty("sid", sid);
        changed.add("status", status.deepCopy());
        JsonArray array = new JsonArray();
        array.add(changed);
        return array;
    }

    private static void setStatus(JsonObject device, String... keyValues) {
        JsonArray status = device.getAsJsonArray("status");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonObject entry = null;
            for (JsonElement element : status) {
                if (keyValues[i].equals(element.getAsJsonObject().get("key").getAsString())) entry = element.getAsJsonObject();
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("key", keyValues[i]);
                status.add(entry);
            }
            entry.addProperty("value", keyValues[i + 1]);
        }
    }

    private static JsonObject envelope(String id, int code) {
        JsonObject body = new JsonObject();
        if (id != null) body.addProperty("id", id);
        body.addProperty("time_stamp", String.valueOf(System.currentTimeMillis()));
        body.addProperty("code", code);
        return body;
    }

    private boolean isEncrypted(String topic) {
        if (secret == null) return false;
        for (String plain : PLAIN_TOPICS) {
            if (topic.contains(plain)) return false;
        }
        return true;
    }

    private byte[] frame(String topic, JsonObject body) {
        byte[] data = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        if (isEncrypted(topic)) data = aes(Cipher.ENCRYPT_MODE, data);
        return LinkWire.frame(topic, data);
    }

    /** AES/CBC with PKCS#5 padding, which gives the same bytes as the client's PKCS#7 name. */
    private byte[] aes(int mode, byte[] data) {
        try {
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Collects bytes and cuts whole frames by their header and Length. */
    private static class FrameBuffer {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        void append(byte[] data) {
            bytes.write(data, 0, data.length);
        }

        void drain(FrameHandler handler) {
            while (true) {
                byte[] all = bytes.toByteArray();
                int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                if (headEnd < 0) return;
                String topic = null;
                int length = -1;
                for (String line : new String(all, 0, headEnd, StandardCharsets.UTF_8).split("\r\n")) {
                    if (line.startsWith("Topic:")) topic = line.substring(6).trim();
                    if (line.startsWith("Length:")) length = Integer.parseInt(line.substring(7).trim());
                }
                int start = headEnd + 4;
                if (topic == null || length < 0) {
                    bytes.reset();
                    return;
                }
                if (all.length - start < length) return;
                bytes.reset();
                bytes.write(all, start + length, all.length - start - length);
                handler.onFrame(topic, Arrays.copyOfRange(all, start, start + length));
            }
        }

        private static int indexOf(byte[] data, byte[] pattern) {
            outer:
            for (int i = 0; i + pattern.length <= data.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    private interface FrameHandler {
        void onFrame(String topic, byte[] body);
    }
}
