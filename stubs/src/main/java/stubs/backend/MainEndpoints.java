package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Main-window part of the platform stand-in: the message server (per type: last message, unread
 * count, pin and mute; a type's messages page by page; read, ignore, delete), the unread count, the hot start (with the remote wipe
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
        backend.endpoints.put("frame/checkuser", (params, base) -> m.checkUser(backend, params));
        backend.endpoints.put("system/appquickstart", (params, base) -> {
            JsonObject custom = new JsonObject();
            // The entrances' pages are on this server.
            custom.add("quicklist", JsonParser.parseString(m.main.get("quicklist").toString().replace("${base}", base)));
            return custom;
        });
        backend.endpoints.put("message/getlastmsg", (params, base) -> m.lastMessages());
        backend.endpoints.put("message/getmsglist", (params, base) -> m.messageList(params));
        backend.endpoints.put("message/setmsgread", (params, base) -> m.eachMessage("msgguid", params, msg -> msg.addProperty("status", "1")));
        backend.endpoints.put("message/ignoremsg", (params, base) -> m.eachMessage("typeid", params, msg -> msg.addProperty("status", "1")));
        backend.endpoints.put("message/deletemsg", (params, base) -> m.eachMessage("msgguid", params, null));
        backend.endpoints.put("message/deletemsgbytypeid", (params, base) -> m.eachMessage("typeid", params, null));
        backend.endpoints.put("message/setmsgtop", (params, base) -> {
            m.messageType(params).add("istop", params.get("istop"));
            return new JsonObject();
        });
        backend.endpoints.put("message/setmsgnodisturb", (params, base) -> {
            m.messageType(params).addProperty("isenable", "1".equals(params.get("isnodisturb").getAsString()) ? "0" : "1");
            return new JsonObject();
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
        backend.endpoints.put("usercard/getcanoperatecard", (params, base) -> m.operableCards(params.get("portalguid").getAsString()));
        backend.endpoints.put("usercard/ordermycard", (params, base) -> {
            String order = params.get("orderresult").getAsString();
            m.shownCards.put(params.get("portalguid").getAsString(), order.isEmpty() ? new ArrayList<>() : Arrays.asList(order.split(";")));
            return new JsonObject();
        });
        backend.endpoints.put("appcenter/getmyapplicationfornative", (params, base) -> {
            JsonObject custom = new JsonObject();
            JsonObject card = m.card(params.has("portalcardguid") ? params.get("portalcardguid").getAsString() : "");
            // The entrances' pages are on this server.
            custom.add("list", card != null && card.has("applicationlist") ? JsonParser.parseString(card.get("applicationlist").toString().replace("${base}", base)) : new JsonArray());
            return custom;
        });
        backend.endpoints.put("mcert/app/user/mainpage", (params, base) -> {
            JsonObject custom = m.main.getAsJsonObject("profile").deepCopy();
            // Whether the signed-in user must set a password is the user's own (a change clears it);
            // a request with no signed-in user's token gets none.
            try {
                custom.add("pwdstatus", backend.endpoints.get("mcert/app/getuserinfo_guid_v7").apply(params, base).getAsJsonObject().get("pwdstatus"));
            } catch (PlatformBackend.Failure signedOut) {
                custom.remove("pwdstatus");
            }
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
            if ("0".equals(message.getAsJsonObject().get("status").getAsString())) {
                count++;
            }
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("messagenum", count);
        return custom;
    }

    /** Per message type with messages, newest first: its settings, unread count and last message. */
    private JsonElement lastMessages() {
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement element : main.getAsJsonArray("messagetypes")) {
            JsonObject type = element.getAsJsonObject().deepCopy();
            int unread = 0;
            JsonObject last = null;
            for (JsonElement m : main.getAsJsonArray("messages")) {
                JsonObject msg = m.getAsJsonObject();
                if (type.get("typeid").equals(msg.get("typeid"))) {
                    unread += "0".equals(msg.get("status").getAsString()) ? 1 : 0;
                    if (last == null || msg.get("sendtime").getAsString().compareTo(last.get("sendtime").getAsString()) > 0) {
                        last = msg;
                    }
                }
            }
            if (last != null) {
                type.addProperty("tips", unread);
                type.add("sendtime", last.get("sendtime"));
                type.add("pushinfo", last.deepCopy());
                types.add(type);
            }
        }
        types.sort((a, b) -> b.get("sendtime").getAsString().compareTo(a.get("sendtime").getAsString()));
        JsonArray infolist = new JsonArray();
        types.forEach(infolist::add);
        JsonObject custom = new JsonObject();
        custom.add("infolist", infolist);
        return custom;
    }

    /** One page of a type's messages, newest first; type "1" asks for the unread ones only. */
    private JsonElement messageList(JsonObject params) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : main.getAsJsonArray("messages")) {
            JsonObject msg = m.getAsJsonObject();
            if (msg.get("typeid").equals(params.get("typeid")) && (!"1".equals(params.get("type").getAsString()) || "0".equals(msg.get("status").getAsString()))) {
                // In the app's form: what the message says is in its pushinfo.
                JsonObject item = msg.deepCopy();
                item.add("pushinfo", msg.deepCopy());
                list.add(item);
            }
        }
        list.sort((a, b) -> b.get("sendtime").getAsString().compareTo(a.get("sendtime").getAsString()));
        int size = params.get("pagesize").getAsInt();
        int from = (params.get("currentpageindex").getAsInt() - 1) * size;
        JsonArray infolist = new JsonArray();
        list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())).forEach(infolist::add);
        JsonObject custom = new JsonObject();
        custom.add("infolist", infolist);
        return custom;
    }

    /** Changes (or, with no change, deletes) each message whose key matches the request's. */
    private JsonElement eachMessage(String key, JsonObject params, Consumer<JsonObject> change) {
        JsonArray messages = main.getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject msg = messages.get(i).getAsJsonObject();
            if (msg.get(key).equals(params.get(key))) {
                if (change == null) {
                    messages.remove(i);
                } else {
                    change.accept(msg);
                }
            }
        }
        return new JsonObject();
    }

    private JsonObject messageType(JsonObject params) {
        for (JsonElement element : main.getAsJsonArray("messagetypes")) {
            if (element.getAsJsonObject().get("typeid").equals(params.get("typeid"))) {
                return element.getAsJsonObject();
            }
        }
        throw new PlatformBackend.Failure(0, "no such message type");
    }

    /** The session check: code 1 for a known user, 1001 for a name no user has; the platform's version. */
    private JsonElement checkUser(PlatformBackend backend, JsonObject params) {
        JsonObject custom = new JsonObject();
        custom.addProperty("code", 1001);
        custom.addProperty("desc", "用户不存在");
        for (JsonElement user : backend.data.getAsJsonObject("signin").getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("displayname").equals(params.get("displayname"))) {
                custom.addProperty("code", 1);
                custom.addProperty("desc", "");
            }
        }
        custom.add("version", main.get("platformversion"));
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
                // Its page and its entrances' pages are on this server.
                JsonObject out = JsonParser.parseString(card.toString().replace("${base}", base)).getAsJsonObject();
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

    /** The portal's cards the user shows (in order) and those hidden, as edit entries. */
    private JsonElement operableCards(String portalguid) {
        JsonArray shown = new JsonArray();
        JsonArray hidden = new JsonArray();
        for (JsonElement element : cards(portalguid, "").getAsJsonObject().getAsJsonArray("cardlist")) {
            shown.add(entry(element.getAsJsonObject()));
        }
        List<String> order = shownCards.get(portalguid);
        for (JsonElement element : main.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (portalguid.equals(card.get("portalguid").getAsString()) && order != null && !order.contains(card.get("rowguid").getAsString())) {
                hidden.add(entry(card));
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("add", shown);
        custom.add("notadd", hidden);
        return custom;
    }

    private static JsonObject entry(JsonObject card) {
        JsonObject out = new JsonObject();
        out.add("portalcardguid", card.get("rowguid"));
        out.add("cardname", card.get("cardname"));
        return out;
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
