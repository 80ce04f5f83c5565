package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Main-window part of the platform stand-in: the unread count, the hot start (with the remote wipe
 * of a device the platform has marked), the quick-start list, and the home tab: platforms (the
 * nearest by distance, the last chosen), portals, the cards of a portal (each user's hidden cards
 * and order kept in memory) and their applications, the user's main-page summary and certificate
 * count. All of it comes from the "main" key of platform.json.
 */
final class MainEndpoints {

    private final JsonObject main;
    /** The platform last chosen; the data's "lastplatform" until one is selected. */
    private volatile String lastPlatform;
    /** Per portal, the card rowguids in the user's order (absent: the data's order, all shown). */
    private final Map<String, List<String>> shownCards = new ConcurrentHashMap<>();

    private MainEndpoints(PlatformBackend backend) {
        this.main = backend.data.getAsJsonObject("main");
        this.lastPlatform = main.get("lastplatform").getAsString();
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
        backend.endpoints.put("mcert/app/platform/getplatform", (params, base) -> m.getPlatform(params));
        backend.endpoints.put("mcert/app/platform/selectplatform", (params, base) -> {
            m.platform(params.get("platformcode").getAsString());
            m.lastPlatform = params.get("platformcode").getAsString();
            return new JsonObject();
        });
        backend.endpoints.put("system/getportal", (params, base) -> {
            JsonObject custom = new JsonObject();
            custom.add("portal", m.main.get("portals"));
            return custom;
        });
        backend.endpoints.put("system/getcardbyprotalguid", (params, base) -> m.cards(params.get("portalguid").getAsString(), base));
        backend.endpoints.put("appcenter/getmyapplicationfornative", (params, base) -> {
            JsonObject custom = new JsonObject();
            JsonObject card = m.card(params.has("portalcardguid") ? params.get("portalcardguid").getAsString() : "");
            custom.add("list", card != null && card.has("applicationlist") ? card.get("applicationlist") : new JsonArray());
            return custom;
        });
        backend.endpoints.put("mcert/app/user/mainpage", (params, base) -> {
            JsonObject custom = m.main.getAsJsonObject("profile").deepCopy();
            custom.addProperty("msgnum", m.undealNum().getAsJsonObject().get("messagenum").getAsInt());
            custom.addProperty("certnum", m.certCount(m.lastPlatform));
            return custom;
        });
        backend.endpoints.put("mcert/app/cert/getcertcount", (params, base) -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("certnum", m.certCount(params.get("platformcode").getAsString()));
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

    /** The last chosen platform and the one nearest to the given point. */
    private JsonElement getPlatform(JsonObject params) {
        double lng = params.get("longitude").getAsDouble();
        double lat = params.get("latitude").getAsDouble();
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : main.getAsJsonArray("platforms")) {
            JsonObject platform = element.getAsJsonObject();
            double dx = platform.get("longitude").getAsDouble() - lng;
            double dy = platform.get("latitude").getAsDouble() - lat;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = platform;
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("last", brief(platform(lastPlatform)));
        custom.add("nearest", brief(nearest));
        return custom;
    }

    private JsonObject platform(String code) {
        for (JsonElement element : main.getAsJsonArray("platforms")) {
            if (code.equals(element.getAsJsonObject().get("platformcode").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new PlatformBackend.Failure(0, "no such platform: " + code);
    }

    private static JsonObject brief(JsonObject platform) {
        JsonObject out = new JsonObject();
        out.add("platformcode", platform.get("platformcode"));
        out.add("platformguid", platform.get("platformcode"));
        out.add("platformname", platform.get("platformname"));
        return out;
    }

    private JsonObject card(String rowguid) {
        for (JsonElement element : main.getAsJsonArray("cards")) {
            if (rowguid.equals(element.getAsJsonObject().get("rowguid").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The portal's cards as the user arranged them. */
    private JsonElement cards(String portalguid, String base) {
        List<String> order = shownCards.get(portalguid);
        JsonArray list = new JsonArray();
        for (JsonElement element : main.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (portalguid.equals(card.get("portalguid").getAsString()) && (order == null || order.contains(card.get("rowguid").getAsString()))) {
                JsonObject out = card.deepCopy();
                if (out.has("contenturl")) {
                    out.addProperty("contenturl", out.get("contenturl").getAsString().replace("${base}", base));
                }
                list.add(out);
            }
        }
        if (order != null) {
            List<JsonElement> sorted = new ArrayList<>();
            list.forEach(sorted::add);
            sorted.sort((a, b) -> order.indexOf(a.getAsJsonObject().get("rowguid").getAsString()) - order.indexOf(b.getAsJsonObject().get("rowguid").getAsString()));
            list = new JsonArray();
            sorted.forEach(list::add);
        }
        JsonObject custom = new JsonObject();
        custom.add("cardlist", list);
        custom.addProperty("hasorderbtn", "1");
        return custom;
    }

    private int certCount(String platformcode) {
        int count = 0;
        for (JsonElement cert : main.getAsJsonArray("certs")) {
            if (platformcode.equals(cert.getAsJsonObject().get("platformcode").getAsString())) {
                count++;
            }
        }
        return count;
    }
}
