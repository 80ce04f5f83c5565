package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in for the app's platform server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers the endpoints the app posts to (form field "params" holding JSON) in the app's
 * envelope {status:{code,text}, custom:{...}}, computing each answer from the data file
 * stubs/backend/platform.json. Endpoints are matched by their path after an optional "rest/".
 * It also serves the plain pages of the data's "pages" at their addresses, and the pictures
 * (PNG files) beside the data file by their names.
 * And it serves boot repair's update and plugin package ("appboot") under appboot/.
 */
public class PlatformBackend {

    public static final int DEFAULT_PORT = 18080;

    /** Thrown by a handler to answer with a failed status. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    public final JsonObject data;
    public final Map<String, BiFunction<JsonObject, String, JsonElement>> endpoints = new HashMap<>();
    /** Paths answered with bytes (packages, files) instead of the envelope; null answers 404. */
    public final Map<String, BiFunction<JsonObject, String, byte[]>> files = new HashMap<>();
    private HttpServer server;
    private static final ThreadLocal<HttpExchange> EXCHANGE = new ThreadLocal<>();

    /** A header of the request being answered, for endpoints that know the caller by its token. */
    public static String header(String name) {
        return EXCHANGE.get() == null ? null : EXCHANGE.get().getRequestHeaders().getFirst(name);
    }

    public PlatformBackend(JsonObject data) {
        this.data = data;
        endpoints.put("system/appstartparams", (params, base) -> {
            JsonObject custom = new JsonObject();
            // Every URL the platform hands out points back at this server.
            custom.add("params", JsonParser.parseString(data.getAsJsonObject("startparams").toString().replace("${base}", base)));
            custom.addProperty("hasface", data.get("hasface").getAsString());
            custom.addProperty("hassms", data.get("hassms").getAsString());
            if (data.has("launchpic")) {
                custom.add("launchpic", JsonParser.parseString(data.get("launchpic").toString().replace("${base}", base)));
            }
            return custom;
        });
        endpoints.put("system/tablist", (params, base) -> {
            // A platform with no tab list answers without one.
            JsonObject custom = new JsonObject();
            if (data.has("tablist")) {
                custom.add("tablist", data.get("tablist"));
            }
            return custom;
        });
        // The pages that the data's addresses name (start parameters, cards): each a plain page of its text.
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            files.put(page.getKey(), (params, base) -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + page.getValue().getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        // Boot repair's update: appboot/<app key>_<platform>.json, and the plugin packages it names (files the build makes).
        for (Map.Entry<String, JsonElement> update : data.getAsJsonObject("appboot").getAsJsonObject("updates").entrySet()) {
            files.put("appboot/" + update.getKey() + ".json", (params, base) -> update.getValue().toString().replace("${base}", base).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, JsonElement> plugin : data.getAsJsonObject("appboot").getAsJsonObject("plugins").entrySet()) {
            files.put("appboot/" + plugin.getKey(), (params, base) -> {
                try {
                    return Files.readAllBytes(new File(plugin.getValue().getAsString()).toPath());
                } catch (IOException e) {
                    return null;
                }
            });
        }
        SigninEndpoints.register(this);
        MainEndpoints.register(this);
        MiniAppEndpoints.register(this);
        CertEndpoints.register(this);
        ContactEndpoints.register(this);
        DeviceEndpoints.register(this);
        WebEndpoints.register(this);
        PushEndpoints.register(this);
        ImEndpoints.register(this);
    }

    public static PlatformBackend load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        PlatformBackend backend = new PlatformBackend(JsonParser.parseString(text).getAsJsonObject());
        // The pictures that the data names (the launch picture) are the files beside it.
        for (File picture : file.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.endsWith(".png"))) {
            byte[] bytes = Files.readAllBytes(picture.toPath());
            backend.files.put(picture.getName(), (params, base) -> bytes);
        }
        return backend;
    }

    public PlatformBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        SettingsEndpoints.register(this, server);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^rest/", "");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject body = new JsonObject();
        JsonObject status = new JsonObject();
        if (files.containsKey(path)) {
            byte[] bytes = files.get(path).apply(readParams(exchange), base);
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes == null ? new byte[0] : bytes);
            }
            return;
        }
        BiFunction<JsonObject, String, JsonElement> endpoint = endpoints.get(path);
        int httpCode = 200;
        if (endpoint == null) {
            httpCode = 404;
            status.addProperty("code", 404);
            status.addProperty("text", "no such endpoint: " + path);
        } else {
            try {
                EXCHANGE.set(exchange);
                body.add("custom", endpoint.apply(readParams(exchange), base));
                status.addProperty("code", 1);
                status.addProperty("text", "");
            } catch (Failure failure) {
                // The app reads these as HTTP answers: 401 and 417 a lost sign-in, 403 a token to refresh.
                if (failure.code == 401 || failure.code == 403 || failure.code == 417) {
                    httpCode = failure.code;
                }
                status.addProperty("code", failure.code);
                status.addProperty("text", failure.getMessage());
            }
        }
        body.add("status", status);
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(httpCode, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The JSON of the form field "params" (or of a JSON body), empty when there is none, with the
     * query's parameters added as strings.
     */
    private static JsonObject readParams(HttpExchange exchange) throws IOException {
        JsonObject params = readBody(exchange);
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !params.has(pair.substring(0, eq))) {
                params.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return params;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            return readParts(buffer.toString(StandardCharsets.ISO_8859_1.name()), type.substring(type.indexOf("boundary=") + 9));
        }
        String text = buffer.toString(StandardCharsets.UTF_8.name()).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        // A form without "params" (the token refresh posts plain fields) gives its own fields.
        JsonObject fields = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("params")) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name());
                if (!value.isEmpty()) {
                    return JsonParser.parseString(value).getAsJsonObject();
                }
            } else if (eq > 0) {
                fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8.name()), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return fields;
    }

    /** A multipart form's fields, as a form's: a file's bytes in Base64, "params" the JSON it holds. */
    private static JsonObject readParts(String body, String boundary) throws IOException {
        JsonObject fields = new JsonObject();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String key = URLDecoder.decode(name.group(1), StandardCharsets.UTF_8.name());
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                fields.addProperty(key, java.util.Base64.getEncoder().encodeToString(value));
            } else if (key.equals("params") && value.length > 0) {
                return JsonParser.parseString(new String(value, StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                fields.addProperty(key, new String(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "stubs/backend/platform.json");
        PlatformBackend backend = load(file).start(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        System.out.println("platform stand-in on 127.0.0.1:" + backend.getPort());
    }
}
