package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the applet (mini-app) server, part of the platform stand-in: the applet detail
 * (version, package address, MD5, update type) and the package itself, both computed from the
 * "miniapps" key of platform.json. Each applet names its files; plugin.json is written with the
 * applet's version, and the package is zipped in memory from those files, so changing an applet's
 * version or files in the data serves an update.
 */
public class MiniAppEndpoints {

    public static void register(PlatformBackend backend) {
        // GET mp/getmpdetail?appid=<appid>&editiontype=<0 debug|1 release>
        backend.endpoints.put("mp/getmpdetail", (params, base) -> {
            String appid = params.has("appid") ? params.get("appid").getAsString() : "";
            JsonObject app = applet(backend, appid);
            if (app == null) {
                throw new PlatformBackend.Failure(1008, "应用不存在或已下架: " + appid);
            }
            JsonObject custom = new JsonObject();
            for (String key : new String[]{"name", "appguid", "appkeyalias", "version", "updatetype", "isisv", "icon", "des"}) {
                if (app.has(key)) {
                    custom.add(key, app.get(key));
                }
            }
            custom.addProperty("appid", appid);
            custom.add("params", app.has("params") ? app.get("params") : new JsonObject());
            custom.addProperty("md5", md5(zip(app)));
            custom.addProperty("downloadurl", base + "mp/downloadmp?appid=" + appid + "&version=" + app.get("version").getAsString());
            return custom;
        });
        // GET mp/downloadmp?appid=<appid>: the package zip
        backend.files.put("mp/downloadmp", (params, base) -> {
            JsonObject app = applet(backend, params.has("appid") ? params.get("appid").getAsString() : "");
            return app == null ? null : zip(app);
        });
    }

    static JsonObject applet(PlatformBackend backend, String appid) {
        JsonObject apps = backend.data.getAsJsonObject("miniapps");
        return apps != null && apps.has(appid) ? apps.getAsJsonObject(appid) : null;
    }

    /** The applet's files zipped, a JSON value written as JSON; plugin.json carries the applet's version. */
    static byte[] zip(JsonObject app) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : app.getAsJsonObject("files").entrySet()) {
                JsonElement content = file.getValue();
                if (file.getKey().endsWith("plugin.json")) {
                    content = content.deepCopy();
                    content.getAsJsonObject().add("version", app.get("version"));
                }
                ZipEntry entry = new ZipEntry(file.getKey());
                // a fixed time keeps the package, and so its MD5, the same from one request to the next
                entry.setTime(315532800000L);
                zip.putNextEntry(entry);
                zip.write((content.isJsonPrimitive() ? content.getAsString() : content.toString()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
