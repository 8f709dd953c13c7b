/*
 * Stand-in for the vendor cloud (a server, not rebuilt here) that 006_sdk's HdlCloudController, BindHomeService and
 * HdlLoginInterceptor post to. A JDK HttpServer on 127.0.0.1 (port 0 = any free port; getUrl() gives the base URL)
 * answers JSON POSTs with the envelope {"code":..,"message":..,"data":..}. It checks each body's sign (the keys but
 * "sign" sorted, empty values and values starting with { or [ left out, "k=v&..." + appSecret, MD5 hex), keeps access
 * and refresh tokens (a missing token gets HTTP 401, a stale one HTTP 401 or code 10001), and serves device secrets,
 * app releases, AI speech tokens, the homes' gateway lists and QR-code panel binding from its own state.
 */
package com.vallavel.standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudStandIn {
    public static final int SIGN_ERROR = 10002;
    public static final int TOKEN_INVALID = 10001;
    public static final int REFRESH_INVALID = 10004;
    public static final int BAD_REQUEST = 10400;

    private final String appKey;
    private final String appSecret;
    private HttpServer server;
    private ExecutorService executor;

    /** access token → still valid (false once expired) */
    private final Map<String, Boolean> accessTokens = new LinkedHashMap<>();
    private final List<String> refreshTokens = new ArrayList<>();
    private volatile boolean staleByHttpStatus = true;
    private final Map<String, String> deviceSecrets = new LinkedHashMap<>();
    private final Map<String, JsonObject> releases = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> homes = new LinkedHashMap<>();
    /** "packageName_unique_timestamp" of a scanned QR code → homeId */
    private final Map<String, String> bindings = new LinkedHashMap<>();
    /** path and body of every request, in order */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();

    public CloudStandIn(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void start() throws IOException {
        start(0);
    }

    /** Listens on a fixed loopback port, e.g. the one hdl.cloud.base.url names. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "cloud-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The base URL, e.g. for hdl.cloud.base.url or HDLCloudConfig.init. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new String[]{path, text});
        JsonObject body;
        try {
            body = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, envelope(BAD_REQUEST, "body is no JSON object", null));
            return;
        }
        if (!appKey.equals(string(body, "appKey")) || !sign(body, appSecret).equals(string(body, "sign"))) {
            reply(exchange, 200, envelope(SIGN_ERROR, "sign error", null));
            return;
        }
        synchronized (this) {
            if (path.equals("/smart-footstone/thirdToken/aiSpeechToken") || path.equals("/home-wisdom/app/gateway/getGatewayList")) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
                Boolean valid = accessTokens.get(token);
                if (valid == null || !valid && staleByHttpStatus) {
                    reply(exchange, 401, envelope(TOKEN_INVALID, "unauthorized", null));
                    return;
                }
                if (!valid) {
                    reply(exchange, 200, envelope(TOKEN_INVALID, "token expired", null));
                    return;
                }
            }
            JsonObject answer = answer(path, body);
            reply(exchange, answer == null ? 404 : 200, answer == null ? envelope(404, "no such endpoint", null) : answer);
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "/smart-open/third/device/authByMac": {
                String mac = string(body, "mac");
                if (mac.isEmpty() || string(body, "supplier").isEmpty() || string(body, "spk").isEmpty()) {
                    return envelope(BAD_REQUEST, "supplier, mac and spk are required", null);
                }
                String secret = deviceSecrets.computeIfAbsent(mac, key -> random().substring(0, 16));
                return envelope(0, "success", new JsonPrimitive(secret));
            }
            case "/basis-footstone/app/appVersion/check": {
                JsonObject release = releases.get(string(body, "appCode"));
                if (release == null || !newer(string(release, "version"), string(body, "version"))) {
                    return envelope(0, "no update", null);
                }
                return envelope(0, "success", release.deepCopy());
            }
            case "/smart-footstone/thirdToken/aiSpeechToken": {
                String homeId = string(body, "homeId");
                if (!homes.containsKey(homeId)) return envelope(BAD_REQUEST, "unknown home", null);
                JsonObject data = new JsonObject();
                data.addProperty("accessToken", random());
                data.addProperty("clientId", string(body, "clientId"));
                data.addProperty("homeId", homeId);
                data.addProperty("expiresIn", 7200);
                return envelope(0, "success", data);
            }
            case "/home-wisdom/app/gateway/getGatewayList": {
                JsonArray list = new JsonArray();
                for (JsonObject gateway : homes.getOrDefault(string(body, "homeId"), Collections.emptyList())) {
                    list.add(gateway.deepCopy());
                }
                return envelope(0, "success", list);
            }
            case "/home-wisdom/source/screen/home/isBind": {
                String code = string(body, "packageName") + "_" + string(body, "unique") + "_" + string(body, "qrcodeTimestamp");
                JsonObject data = new JsonObject();
                String homeId = bindings.get(code);
                data.addProperty("homeId", homeId == null ? "" : homeId);
                if (homeId != null) {
                    String[] tokens = issueTokens();
                    data.addProperty("token", tokens[0]);
                    data.addProperty("refreshToken", tokens[1]);
                }
                return envelope(0, "success", data);
            }
            case "/smart-footstone/member/oauth/login": {
                if (!"refresh_token".equals(string(body, "grantType")) || !refreshTokens.remove(string(body, "refreshToken"))) {
                    return envelope(REFRESH_INVALID, "refresh token invalid", null);
                }
                String[] tokens = issueTokens();
                JsonObject data = new JsonObject();
                data.addProperty("accessToken", tokens[0]);
                data.addProperty("refreshToken", tokens[1]);
                return envelope(0, "success", data);
            }
            default:
                return null;
        }
    }

    /** MD5 hex of the sorted "k=v&..." of the signed values, followed by the app secret. */
    static String sign(JsonObject body, String secret) {
        List<String> keys = new ArrayList<>(body.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            JsonElement element = body.get(key);
            String value = element.isJsonPrimitive() ? element.getAsString() : element.toString();
            if (!signed(value)) continue;
            if (joined.length() > 0) joined.append('&');
            joined.append(key).append('=').append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((joined + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean signed(String value) {
        try {
            String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8);
            return !decoded.isEmpty() && decoded.charAt(0) != '{' && decoded.charAt(0) != '[';
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean newer(String latest, String current) {
        try {
            return Long.parseLong(latest) > Long.parseLong(current);
        } catch (NumberFormatException e) {
            return !latest.equals(current);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        if (data != null) envelope.add("data", data);
        return envelope;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ------------------------------------------------------------------ state

    /** Issues a valid access token and refresh token, as a login or a binding does: {access, refresh}. */
    public synchronized String[] issueTokens() {
        String[] tokens = {random(), random()};
        accessTokens.put(tokens[0], true);
        refreshTokens.add(tokens[1]);
        return tokens;
    }

    /** Makes every access token issued so far stale; byHttpStatus picks HTTP 401 or body code 10001 for them. */
    public synchronized void expireAccessTokens(boolean byHttpStatus) {
        accessTokens.replaceAll((token, valid) -> false);
        staleByHttpStatus = byHttpStatus;
    }

    /** Refuses every refresh token issued so far. */
    public synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    /** The secret authByMac issued for a mac, or null. */
    public synchronized String getDeviceSecret(String mac) {
        return deviceSecrets.get(mac);
    }

    /** Publishes a release of an app; the version check offers it to older versions. */
    public synchronized void publishRelease(String appCode, String version, String packageUrl, boolean enforce) {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("appName", appCode);
        release.addProperty("appCode", appCode);
        release.addProperty("isEnforce", enforce);
        release.addProperty("releaseSystem", "Android");
        release.addProperty("packageUrl", packageUrl);
        release.addProperty("remark", "release " + version);
        releases.put(appCode, release);
    }

    /** Creates the home if needed and adds a gateway to it (the first added is the main gateway). */
    public synchronized void addGateway(String homeId, String gatewayId, String mac) {
        JsonObject gateway = new JsonObject();
        gateway.addProperty("gatewayId", gatewayId);
        gateway.addProperty("mac", mac);
        gateway.addProperty("homeId", homeId);
        gateway.addProperty("gatewayType", "LINK");
        gateway.addProperty("gatewayStatus", "online");
        gateway.addProperty("deviceId", homes.getOrDefault(homeId, Collections.emptyList()).size() + 1);
        gateway.addProperty("encryptionType", 1);
        gateway.addProperty("subnetId", 1);
        gateway.addProperty("localSecret", random().substring(0, 16));
        homes.computeIfAbsent(homeId, key -> new ArrayList<>()).add(gateway);
    }

    /** Creates a home without gateways. */
    public synchronized void addHome(String homeId) {
        homes.computeIfAbsent(homeId, key -> new ArrayList<>());
    }

    /** What a user's app does on scanning a panel's QR code "packageName_unique_timestamp": binds it to a home. */
    public synchronized void scan(String bindCode, String homeId) {
        addHome(homeId);
        bindings.put(bindCode, homeId);
    }

    /** Bodies of the requests on a path, oldest first. */
    public List<JsonObject> requests(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].equals(path)) bodies.add(JsonParser.parseString(request[1]).getAsJsonObject());
        }
        return bodies;
    }
}
