/*
 * Serves every request from the resource list read once at start, and no request changes that
 * list; auth keeps no record of who registered, so login succeeds for any well-formed email with a
 * non-empty password, even one never registered.
 */
package com.melsarix.sms.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarix.sms.NinjaApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the store and account server (https://sync.chatapp.example/resources and
 * https://sync.messenger.example/auth, not available): a JDK HttpServer on 127.0.0.1 serving the
 * resources of a JSON data file (stubs/store.json) and plain auth answers, with no accounts.
 * Parameters come from the query string or a form body (the app posts forms).
 * <ul>
 * <li>/resources: without id, {"resourcesResponse":{"resources":[..]}} of the given type (a
 * ResourceType name; POPULAR: the 10 most downloaded of all types; none: all).
 * With id, {"resourceDetailResponse":{"resource":{..}}, "suggestionsResponse":{"resources":[..]}}
 * (the others of its type by downloads); 404 for an unknown id.</li>
 * <li>/files/&lt;id&gt;.zip: a zip of the resource's "files" (name to text or JSON).</li>
 * <li>/auth: action register, login or reset with email (and password but for reset):
 * {"authResponse":{"success":true,..}}, or 400 with success false and a message.</li>
 * </ul>
 * A resource is sent without its files, with "downloadUrl" when it has files. Purchases are not the
 * server's: the app asks its billing service.
 */
public final class StubServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static HttpServer server;
    private static List<JsonObject> resources;

    private StubServer() {
    }

    /** Starts on a free port with stubs/store.json (if not running) and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            String json = new String(Files.readAllBytes(new File("stubs/store.json").toPath()),
                    StandardCharsets.UTF_8);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("resources")) {
                list.add(e.getAsJsonObject());
            }
            resources = list;
            // Binds only to the loopback address on a port the system picks, so only this machine
            // can reach it and the port can differ between starts; useAsHost therefore has to run
            // after start to point the app at the current port.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new Handler());
            server.start();
        }
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port, or -1 when stopped. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app's fixed hosts at this server (it stays so after stop, so calls then fail). */
    public static void useAsHost() {
        System.setProperty(NinjaApplication.HOST_PROPERTY, url());
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> params = params(exchange);
                if (path.equals("/resources")) {
                    resources(exchange, params);
                } else if (path.equals("/auth")) {
                    auth(exchange, params);
                } else if (path.startsWith("/files/") && path.endsWith(".zip")) {
                    file(exchange, path.substring(7, path.length() - 4));
                } else {
                    send(exchange, 404, error("no such path: " + path));
                }
            } catch (Exception e) {
                send(exchange, 500, error(String.valueOf(e)));
            } finally {
                exchange.close();
            }
        }
    }

    private static void resources(HttpExchange exchange, Map<String, String> params) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host : url();
        String id = params.get("id");
        String type = params.get("type");
        JsonObject reply = new JsonObject();
        if (id != null) {
            JsonObject resource = find(id);
            if (resource == null) {
                send(exchange, 404, error("no resource " + id));
                return;
            }
            JsonObject detail = new JsonObject();
            detail.add("resource", view(resource, base));
            reply.add("resourceDetailResponse", detail);
            List<JsonObject> others = new ArrayList<JsonObject>();
            for (JsonObject r : byDownloads()) {
                if (str(r, "type").equals(str(resource, "type")) && !str(r, "id").equals(id)) {
                    others.add(r);
                }
            }
            reply.add("suggestionsResponse", list(others, base));
        } else if ("POPULAR".equals(type)) {
            List<JsonObject> all = byDownloads();
            reply.add("resourcesResponse", list(all.subList(0, Math.min(10, all.size())), base));
        } else {
            List<JsonObject> matching = new ArrayList<JsonObject>();
            for (JsonObject r : resources) {
                if (type == null || str(r, "type").equals(type)) {
                    matching.add(r);
                }
            }
            reply.add("resourcesResponse", list(matching, base));
        }
        send(exchange, 200, reply);
    }

    private static void auth(HttpExchange exchange, Map<String, String> params) throws IOException {
        String action = params.get("action");
        String email = params.get("email");
        JsonObject answer = new JsonObject();
        answer.addProperty("action", action);
        String problem = null;
        if (!"register".equals(action) && !"login".equals(action) && !"reset".equals(action)) {
            problem = "unknown action";
        } else if (email == null || !EMAIL.matcher(email).matches()) {
            problem = "invalid email address";
        } else if (!"reset".equals(action) && (params.get("password") == null || params.get("password").isEmpty())) {
            problem = "password required";
        }
        answer.addProperty("success", problem == null);
        if (problem != null) {
            answer.addProperty("message", problem);
        } else {
            answer.addProperty("email", email);
            if (!"reset".equals(action)) {
                // The token is only the hex hash of the lowercased email: it does not depend on
                // the password, so one email always gets the same token, and no request here ever
                // checks a token.
                answer.addProperty("token", "stub-" + Integer.toHexString(email.toLowerCase().hashCode()));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("authResponse", answer);
        send(exchange, problem == null ? 200 : 400, reply);
    }

    private static void file(HttpExchange exchange, String id) throws IOException {
        JsonObject resource = find(id);
        if (resource == null || !resource.has("files")) {
            send(exchange, 404, error("no file for " + id));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, JsonElement> e : resource.getAsJsonObject("files").entrySet()) {
            zip.putNextEntry(new ZipEntry(e.getKey()));
            JsonElement value = e.getValue();
            zip.write((value.isJsonPrimitive() ? value.getAsString() : value.toString())
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private static JsonObject find(String id) {
        for (JsonObject r : resources) {
            if (str(r, "id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static List<JsonObject> byDownloads() {
        List<JsonObject> sorted = new ArrayList<JsonObject>(resources);
        sorted.sort(Comparator.comparingLong((JsonObject r) -> r.has("downloads") ? r.get("downloads").getAsLong() : 0).reversed());
        return sorted;
    }

    private static JsonObject list(List<JsonObject> items, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject r : items) {
            array.add(view(r, base));
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("resources", array);
        return wrapper;
    }

    private static JsonObject view(JsonObject resource, String base) {
        JsonObject copy = resource.deepCopy();
        copy.remove("files");
        if (resource.has("files")) {
            copy.addProperty("downloadUrl", base + "/files/" + str(resource, "id") + ".zip");
        }
        return copy;
    }

    private static String str(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        decodeForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
