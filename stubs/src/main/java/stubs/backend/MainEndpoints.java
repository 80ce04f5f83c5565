package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Main-window part of the platform stand-in: the unread count, the hot start (with the remote wipe
 * of a device the platform has marked) and the quick-start list. Messages, wiped device models and
 * the quick list come from the "main" key of platform.json.
 */
final class MainEndpoints {

    private final JsonObject main;

    private MainEndpoints(PlatformBackend backend) {
        this.main = backend.data.getAsJsonObject("main");
    }

    static void register(PlatformBackend backend) {
        MainEndpoints m = new MainEndpoints(backend);
        backend.endpoints.put("mcert/app/message/getundealmessagenum", (params, base) -> m.undealNum());
        backend.endpoints.put("mobilelogin/apphotstart", (params, base) -> m.hotStart(params));
        backend.endpoints.put("system/appquickstart", (params, base) -> {
            JsonObject custom = new JsonObject();
            custom.add("quicklist", m.main.get("quicklist"));
            return custom;
        });
    }

    /** The number of messages not read yet. */
    private JsonElement undealNum() {
        int count = 0;
        for (JsonElement message : main.getAsJsonArray("messages")) {
            if ("0".equals(message.getAsJsonObject().get("isread").getAsString())) {
                count++;
            }
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("messagenum", count);
        return custom;
    }

    /** A device whose model the platform has marked for wiping is told so with code 1010. */
    private JsonElement hotStart(JsonObject params) {
        JsonArray wiped = main.getAsJsonArray("wipedevices");
        if (params.has("devicemodel") && wiped.contains(params.get("devicemodel"))) {
            throw new PlatformBackend.Failure(1010, "device data wiped");
        }
        return new JsonObject();
    }
}
