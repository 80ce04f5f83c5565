package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiFunction;

/**
 * Device part of the platform stand-in (data under "devices" in platform.json): the bid-opening
 * server's "bidopeningapp/getMonitors", which lists the live monitors of the section whose guid
 * the page sends ("sectionGuid"), each with its stream address, as "infolist". An unknown section
 * has no monitors. The start parameters also carry "devices.startparams" (the meeting engine's
 * app id, "fsp_appid"). The home card of "devices.cards" joins the portals' cards: its entrances
 * name the map check-in page and the sign menu by class, as a server configures a native entrance.
 */
final class DeviceEndpoints {

    static void register(PlatformBackend backend) {
        BiFunction<JsonObject, String, JsonElement> start = backend.endpoints.get("system/appstartparams");
        backend.endpoints.put("system/appstartparams", (params, base) -> {
            JsonObject custom = start.apply(params, base).getAsJsonObject();
            backend.data.getAsJsonObject("devices").getAsJsonObject("startparams").entrySet()
                    .forEach(e -> custom.getAsJsonObject("params").add(e.getKey(), e.getValue()));
            return custom;
        });
        backend.data.getAsJsonObject("main").getAsJsonArray("cards").addAll(backend.data.getAsJsonObject("devices").getAsJsonArray("cards"));
        JsonObject sections = backend.data.getAsJsonObject("devices").getAsJsonObject("monitors");
        backend.endpoints.put("bidopeningapp/getMonitors", (params, base) -> {
            JsonElement section = sections.get(SigninEndpoints.str(params, "sectionGuid"));
            JsonArray list = new JsonArray();
            if (section != null) {
                for (JsonElement monitor : section.getAsJsonArray()) {
                    JsonObject copy = monitor.getAsJsonObject().deepCopy();
                    copy.addProperty("playUrl", copy.get("playUrl").getAsString().replace("${base}", base));
                    list.add(copy);
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("infolist", list);
            return custom;
        });
    }
}
