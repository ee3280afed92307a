/*
 * Stand-in for the app's backend servers (ServerUrlUtil.API, ORDER_API, urlUp and the other plain http
 * hosts the code names), which can't be had here. A small HTTP server on loopback: it answers each
 * endpoint that a job calls, in the shape its caller parses, computed from the request and from what
 * earlier requests stored, seeded from seed.json. The app reaches it through its own server switch
 * (a custom address) and, for the other hosts, through the JVM's proxy setting: the stand-in answers
 * proxy requests too, so nothing goes to an address the code names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {

    /** One endpoint: the request's fields in, the body of the answer out. */
    public interface Endpoint {
        String answer(JsonObject request) throws Exception;
    }

    /** An endpoint whose answer is binary (an image). */
    public interface BytesEndpoint {
        byte[] answer(JsonObject request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, BytesEndpoint> endpoints = new HashMap<>();
    /** The stored data: seeded from seed.json, changed by the requests that store something. */
    final JsonObject data;

    private BackendStub(int port) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        SessionEndpoints.register(this);
        OrderEndpoints.register(this);
        MoneyEndpoints.register(this);
        OutboundEndpoints.register(this);
        PrintEndpoints.register(this);
        SignEndpoints.register(this);
        InboundEndpoints.register(this);
        WaybillEndpoints.register(this);
        OwnStartEndpoints.register(this);
    }

    /** Starts the stand-in on a loopback port (0: a free one). */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the app's server switch takes as its custom address. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    /** Sends the JVM's plain http traffic to named hosts through this stand-in. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored data, for a test to read what the app's requests left there. */
    public JsonObject data() {
        return data;
    }

    /** A seeded user by its id (null when there is none). */
    public JsonObject user(String userId) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (text(e.getAsJsonObject(), "UserID").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Registers the endpoint that answers a path such as "/App_LoginApp_server/LoginApp". */
    void on(String path, Endpoint endpoint) {
        onBytes(path, request -> endpoint.answer(request).getBytes(StandardCharsets.UTF_8));
    }

    /** Registers an endpoint that answers bytes. */
    void onBytes(String path, BytesEndpoint endpoint) {
        endpoints.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BytesEndpoint endpoint = endpoints.get(path.toLowerCase(Locale.ROOT));
        byte[] body;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            body = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                byte[] raw = read(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                JsonObject request = type != null && type.startsWith("multipart/form-data") ? multipart(raw, type)
                        : parse(new String(raw, StandardCharsets.UTF_8), exchange.getRequestURI().getRawQuery());
                synchronized (data) {
                    body = endpoint.answer(request);
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A multipart form as one object of fields: a text part as its text, a file part as its filename, size and content (Base64). */
    static JsonObject multipart(byte[] body, String type) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        for (String part : all.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (file.find()) {
                JsonObject upload = new JsonObject();
                upload.addProperty("filename", file.group(1));
                upload.addProperty("size", content.length);
                upload.addProperty("content", Base64.getEncoder().encodeToString(content));
                fields.add(name.group(1), upload);
            } else {
                fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** A JSON body, or form fields (body and query string), as one object of fields; a JSON array body comes as its "rows". */
    static JsonObject parse(String body, String query) throws IOException {
        String text = body.trim();
        if (text.startsWith("{")) {
            // with the query string's fields that the body lacks (e.g. an access_token in the URL)
            JsonObject fields = JsonParser.parseString(text).getAsJsonObject();
            JsonObject inQuery = parse("", query);
            for (String key : inQuery.keySet()) {
                if (!fields.has(key)) {
                    fields.add(key, inQuery.get(key));
                }
            }
            return fields;
        }
        if (text.startsWith("[")) {
            JsonObject rows = new JsonObject();
            rows.add("rows", JsonParser.parseString(text));
            return rows;
        }
        JsonObject fields = new JsonObject();
        for (String part : ((query == null ? "" : query) + "&" + text).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String key = URLDecoder.decode(part.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                JsonElement had = fields.get(key);
                if (had == null) {
                    fields.addProperty(key, value);
                } else {
                    // A field sent again (one per uploaded picture) keeps every value, in order.
                    JsonArray all = had.isJsonArray() ? had.getAsJsonArray() : new JsonArray();
                    if (!had.isJsonArray()) {
                        all.add(had);
                    }
                    all.add(value);
                    fields.add(key, all);
                }
            }
        }
        return fields;
    }

    /** A stored list of the data (created empty on first use). */
    static JsonArray array(JsonObject data, String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** A field of the request as text ("" when absent). */
    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            JsonArray all = e.getAsJsonArray();
            e = all.size() == 0 ? null : all.get(all.size() - 1);
        }
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Runs the stand-in until the process ends: `port` as the first argument (default 8011). */
    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8011);
        System.out.println("backend stand-in on " + stub.address());
    }
}
