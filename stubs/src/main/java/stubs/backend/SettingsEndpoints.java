/*
 * Serves settings-area answers from the data's "settings" object. The register method adds the
 * update-check, feedback, photo-upload and usage-record endpoints, and it wraps the
 * start-parameter endpoint that the PlatformBackend constructor already put in place, so it must
 * run after that constructor. The wrapper fails any appguid that is not in "appkeys". It also
 * mounts serveFile under /files/. Feedback, photos and the upload count live only in memory, on
 * the one instance that register returns.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's settings-area services, part of the platform stand-in: the app
 * update check with its APK, the start-parameter check of an app key, feedback, head photos, usage-record
 * uploads (a multipart file, counted; it and feedback printed as they arrive), and the file and
 * preview server that downloads and online previews reach. Everything is computed from the
 * "settings" part of platform.json: the APK's bytes are the update entry's text, its MD5 is taken
 * from them, and a file's bytes are its text in "files".
 */
public class SettingsEndpoints {

    /** Feedback texts received, in order (the server's memory). */
    public final List<String> feedback = new ArrayList<>();
    /** Head photos received (contact/uploadphoto), served as files/photo/<number>.jpg from 1. */
    final List<byte[]> photos = new ArrayList<>();
    /** Usage-record files received. */
    public int recordUploads;

    final JsonObject settings;

    SettingsEndpoints(JsonObject settings) {
        this.settings = settings;
    }

    public static SettingsEndpoints register(PlatformBackend backend, HttpServer server) {
        SettingsEndpoints area = new SettingsEndpoints(backend.data.getAsJsonObject("settings"));
        backend.endpoints.put("update/checkappupdate", (params, base) -> area.checkUpdate(base));
        backend.endpoints.put("feedback", (params, base) -> area.feedback(params));
        backend.endpoints.put("contact/uploadphoto", (params, base) -> {
            area.photos.add(Base64.getDecoder().decode(params.get("photo").getAsString()));
            JsonObject custom = new JsonObject();
            custom.addProperty("photourl", base + "files/photo/" + area.photos.size() + ".jpg");
            return custom;
        });
        backend.endpoints.put("point/uploadpoint", (params, base) -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("count", ++area.recordUploads);
            System.out.println("[platform stand-in] usage records received: " + (params.has("file") ? Base64.getDecoder().decode(params.get("file").getAsString()).length : 0) + " bytes");
            return custom;
        });
        BiFunction<JsonObject, String, JsonElement> startParams = backend.endpoints.get("system/appstartparams");
        backend.endpoints.put("system/appstartparams", (params, base) -> {
            // The platform only starts the apps it knows.
            if (params.has("appguid") && !area.settings.getAsJsonArray("appkeys").contains(params.get("appguid"))) {
                throw new PlatformBackend.Failure(0, "unknown app key: " + params.get("appguid").getAsString());
            }
            return startParams.apply(params, base);
        });
        server.createContext("/files/", area::serveFile);
        return area;
    }

    JsonObject update() {
        return settings.getAsJsonObject("update");
    }

    byte[] apk() {
        return update().toString().getBytes(StandardCharsets.UTF_8);
    }

    JsonElement checkUpdate(String base) {
        JsonObject custom = new JsonObject();
        custom.addProperty("version", update().get("version").getAsString());
        custom.addProperty("updatedesc", update().get("updatedesc").getAsString());
        custom.addProperty("isforce", update().get("isforce").getAsInt());
        custom.addProperty("downloadurl", base + "files/upgrade/" + update().get("version").getAsString() + ".apk");
        custom.addProperty("md5", md5(apk()));
        return custom;
    }

    JsonElement feedback(JsonObject params) {
        String content = params.has("content") ? params.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            throw new PlatformBackend.Failure(0, "empty feedback");
        }
        feedback.add(content);
        System.out.println("[platform stand-in] feedback: " + content);
        JsonObject custom = new JsonObject();
        custom.addProperty("count", feedback.size());
        return custom;
    }

    /**
     * GET files/upgrade/<version>.apk, files/<name> (with byte ranges; "largefiles" gives a size,
     * the bytes counting up), files/preview/<name> and files/photo/<number>.jpg.
     */
    void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        JsonObject files = settings.getAsJsonObject("files");
        byte[] body = null;
        String type = "application/octet-stream";
        if (name.equals("upgrade/" + update().get("version").getAsString() + ".apk")) {
            body = apk();
            type = "application/vnd.android.package-archive";
        } else if (name.startsWith("preview/") && files.has(name.substring(8))) {
            body = ("<html><body><h3>" + name.substring(8) + "</h3><pre>" + files.get(name.substring(8)).getAsString()
                    + "</pre></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else if (files.has(name)) {
            body = files.get(name).getAsString().getBytes(StandardCharsets.UTF_8);
        } else if (name.matches("photo/\\d+\\.jpg") && Integer.parseInt(name.replaceAll("\\D", "")) <= photos.size()) {
            body = photos.get(Integer.parseInt(name.replaceAll("\\D", "")) - 1);
            type = "image/jpeg";
        } else if (settings.getAsJsonObject("largefiles").has(name)) {
            body = new byte[settings.getAsJsonObject("largefiles").get(name).getAsInt()];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int code = 200;
        int from = 0;
        int to = body.length - 1;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : to - from + 1);
        try (OutputStream os = exchange.getResponseBody()) {
            // The link carries bytespersecond, so a large file takes a while.
            for (int at = from; !head && at <= to; at += 8192) {
                os.write(body, at, Math.min(8192, to + 1 - at));
                os.flush();
                // Each 8192-byte chunk except the last waits 8192000 / bytespersecond
                // milliseconds, so at 81920 bytes per second that is 100 ms a chunk.
                Thread.sleep(at + 8192 <= to ? 8192 * 1000L / settings.get("bytespersecond").getAsInt() : 0);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
