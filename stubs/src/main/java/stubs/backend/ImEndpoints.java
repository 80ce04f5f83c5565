/*
 * Registers handlers under "im/..." in the backend's endpoint map. Each handler finds the caller's
 * IM id by calling the mcert/app/getuserinfo_guid_v7 handler and reading its sequenceid, so that
 * handler must be registered before any call arrives. Apart from login, logout and the three push
 * calls, the handlers fail until im/login has put that id in signedIn. Messages, groups, rooms and
 * PC sign-ins are read from and written into the shared "im" JSON object, and additions to its
 * messages and groups arrays are synchronized on that object. Read marks, delete marks and pins
 * are kept in concurrent maps keyed "me|type|chatid", and chatOf decides which chat, if any, a
 * message belongs to for a given user. A mark holds the newest sendtime in its chat, and sendtimes
 * are compared as plain strings, so times in send's fixed "yyyy-MM-dd HH:mm:ss" form sort in time
 * order.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server behind the app's "ccim" provider: every server call of the provider
 * is posted to "im/" + the method in lower case. The chat groups, discussion rooms, messages and
 * the users' PC sign-ins come from the "im" key of platform.json; the caller is known by its token
 * (sequenceid of the sign-in part's user info), which is also its push alias. Sign-ins, read marks, pins, deleted chats, new
 * groups and new messages live in memory. Chat types (usertype): 1 a person, 2 a group, 3 a room,
 * 7 the user's own computer.
 */
final class ImEndpoints {

    private final PlatformBackend backend;
    private final JsonObject im;
    private final Set<String> signedIn = ConcurrentHashMap.newKeySet();
    /** Per user and chat ("me|type|chatid"): read up to, deleted up to (sendtime), pinned. */
    private final Map<String, String> readUpTo = new ConcurrentHashMap<>();
    private final Map<String, String> deletedUpTo = new ConcurrentHashMap<>();
    private final Set<String> pinned = ConcurrentHashMap.newKeySet();

    private ImEndpoints(PlatformBackend backend) {
        this.backend = backend;
        this.im = backend.data.getAsJsonObject("im");
    }

    static void register(PlatformBackend backend) {
        ImEndpoints m = new ImEndpoints(backend);
        backend.endpoints.put("im/login", (params, base) -> {
            String me = m.me(params, base);
            String loginid = str(params, "loginid");
            if (!loginid.isEmpty() && !loginid.equals(str(m.userInfo(params, base), "loginid"))) {
                throw new PlatformBackend.Failure(0, "账号与当前登录用户不符");
            }
            m.signedIn.add(me);
            return m.loginState(me);
        });
        backend.endpoints.put("im/logout", (params, base) -> {
            String me = m.me(params, base);
            m.signedIn.remove(me);
            return m.loginState(me);
        });
        backend.endpoints.put("im/getpcloginstate", (params, base) -> m.pcState(m.signedInUser(params, base)));
        backend.endpoints.put("im/logoutpc", (params, base) -> {
            String me = m.signedInUser(params, base);
            m.im.getAsJsonObject("pclogin").remove(me);
            return m.pcState(me);
        });
        backend.endpoints.put("im/otherclientlogin", (params, base) -> {
            String me = m.signedInUser(params, base);
            if (str(params, "qrcoderesult").isEmpty()) {
                throw new PlatformBackend.Failure(0, "二维码无效");
            }
            JsonObject pc = new JsonObject();
            pc.addProperty("devicestring", "windows");
            pc.addProperty("mutmobilenoti", "1");
            m.im.getAsJsonObject("pclogin").add(me, pc);
            return m.pcState(me);
        });
        backend.endpoints.put("im/getgrouplist", (params, base) -> wrap("infolist", m.groups(m.signedInUser(params, base), "")));
        backend.endpoints.put("im/getroomlist", (params, base) -> wrap("infolist", m.rooms(m.signedInUser(params, base))));
        backend.endpoints.put("im/searchgroup", (params, base) -> {
            JsonArray found = m.groups(m.signedInUser(params, base), str(params, "keyword"));
            JsonObject result = wrap("grouplist", page(found, params));
            result.addProperty("totalCount", found.size());
            return result;
        });
        backend.endpoints.put("im/searchmessage", (params, base) -> wrap("messagelist", m.searchMessages(m.signedInUser(params, base), str(params, "keyword"))));
        backend.endpoints.put("im/getlastmsg", (params, base) -> wrap("infolist", m.recentChats(m.signedInUser(params, base))));
        backend.endpoints.put("im/deleterecent", (params, base) -> m.mark(m.deletedUpTo, params, base));
        backend.endpoints.put("im/ignoremsg", (params, base) -> m.mark(m.readUpTo, params, base));
        backend.endpoints.put("im/setmsgtop", (params, base) -> {
            String key = m.signedInUser(params, base) + "|" + str(params, "usertype") + "|" + str(params, "sequenceid");
            if ("1".equals(str(params, "state"))) {
                m.pinned.add(key);
            } else {
                m.pinned.remove(key);
            }
            return new JsonObject();
        });
        backend.endpoints.put("im/sendmsg", (params, base) -> m.send(m.signedInUser(params, base), params));
        backend.endpoints.put("im/creategroup", (params, base) -> m.createGroup(m.signedInUser(params, base), params));
        // Push: the IM server pushes to a user through an alias-based channel (MiPush, Meizu) under
        // the user's IM id, and through a token-based one to the vendor token the phone uploads.
        backend.endpoints.put("im/getpushalias", (params, base) -> alias(m.me(params, base)));
        backend.endpoints.put("im/uploadpushalias", (params, base) -> alias(m.me(params, base)));
        backend.endpoints.put("im/uploadpushtoken", (params, base) -> {
            m.me(params, base);
            if (str(params, "token").isEmpty()) {
                throw new PlatformBackend.Failure(0, "缺少推送token");
            }
            return new JsonObject();
        });
    }

    private JsonObject userInfo(JsonObject params, String base) {
        return backend.endpoints.get("mcert/app/getuserinfo_guid_v7").apply(params, base).getAsJsonObject();
    }

    /** The caller's IM id. */
    private String me(JsonObject params, String base) {
        String me = str(userInfo(params, base), "sequenceid");
        if (me.isEmpty()) {
            throw new PlatformBackend.Failure(0, "缺少即时通讯id");
        }
        return me;
    }

    /** The caller's IM id, when signed in to the IM server. */
    private String signedInUser(JsonObject params, String base) {
        String me = me(params, base);
        if (!signedIn.contains(me)) {
            throw new PlatformBackend.Failure(0, "消息服务未登录");
        }
        return me;
    }

    private JsonObject loginState(String me) {
        JsonObject result = new JsonObject();
        result.addProperty("state", signedIn.contains(me) ? "1" : "0");
        result.addProperty("sequenceid", me);
        return result;
    }

    private JsonObject pcState(String me) {
        JsonElement pc = im.getAsJsonObject("pclogin").get(me);
        JsonObject result = new JsonObject();
        result.addProperty("state", pc == null ? "0" : "1");
        result.addProperty("devicestring", pc == null ? "" : str(pc.getAsJsonObject(), "devicestring"));
        result.addProperty("mutmobilenoti", pc == null ? "1" : str(pc.getAsJsonObject(), "mutmobilenoti"));
        return result;
    }

    /** The groups the user is in whose name holds the keyword; ismanager "1" for the owner and managers. */
    private JsonArray groups(String me, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonElement e : im.getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (contains(group.getAsJsonArray("members"), me) && str(group, "groupname").contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("groupid", str(group, "groupid"));
                item.addProperty("groupname", str(group, "groupname"));
                item.addProperty("ownerid", str(group, "ownerid"));
                item.addProperty("ismanager", me.equals(str(group, "ownerid")) || contains(group.getAsJsonArray("managers"), me) ? "1" : "0");
                item.addProperty("membercount", String.valueOf(group.getAsJsonArray("members").size()));
                list.add(item);
            }
        }
        return list;
    }

    private JsonArray rooms(String me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : im.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (contains(room.getAsJsonArray("members"), me)) {
                JsonObject item = new JsonObject();
                item.addProperty("roomid", str(room, "roomid"));
                item.addProperty("roomname", str(room, "roomname"));
                list.add(item);
            }
        }
        return list;
    }

    /** The chat a message belongs to, seen by me ("type|chatid"), or null when it isn't mine to see. */
    private String chatOf(String me, JsonObject msg) {
        String type = str(msg, "usertype");
        String from = str(msg, "from");
        String to = str(msg, "to");
        if ("1".equals(type)) {
            return from.equals(me) ? type + "|" + to : to.equals(me) ? type + "|" + from : null;
        } else if ("7".equals(type)) {
            return from.equals(me) ? type + "|" + me : null;
        }
        JsonObject target = find(type, to);
        return target != null && contains(target.getAsJsonArray("members"), me) ? type + "|" + to : null;
    }

    private JsonObject find(String type, String id) {
        String list = "2".equals(type) ? "groups" : "rooms";
        String key = "2".equals(type) ? "groupid" : "roomid";
        for (JsonElement e : im.getAsJsonArray(list)) {
            if (id.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String chatName(String type, String chatid) {
        if ("2".equals(type) || "3".equals(type)) {
            JsonObject target = find(type, chatid);
            return target == null ? chatid : str(target, "2".equals(type) ? "groupname" : "roomname");
        }
        for (JsonElement e : backend.data.getAsJsonObject("contacts").getAsJsonArray("users")) {
            if (chatid.equals(str(e.getAsJsonObject(), "sequenceid"))) {
                return str(e.getAsJsonObject(), "displayname");
            }
        }
        return chatid;
    }

    /** Each of my chats with its last message, unread count (others' messages after my read mark) and pin. */
    private JsonArray recentChats(String me) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (JsonElement e : im.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject();
            String chat = chatOf(me, msg);
            if (chat == null || str(msg, "sendtime").compareTo(deletedUpTo.getOrDefault(me + "|" + chat, "")) <= 0) {
                continue;
            }
            if (!last.containsKey(chat) || str(msg, "sendtime").compareTo(str(last.get(chat), "sendtime")) >= 0) {
                last.put(chat, msg);
            }
            boolean isUnread = !str(msg, "from").equals(me) && str(msg, "sendtime").compareTo(readUpTo.getOrDefault(me + "|" + chat, "")) > 0;
            unread.put(chat, unread.getOrDefault(chat, 0) + (isUnread ? 1 : 0));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : last.entrySet()) {
            String[] chat = entry.getKey().split("\\|", 2);
            JsonObject item = new JsonObject();
            item.addProperty("imtype", "ccim");
            item.addProperty("chatid", chat[1]);
            item.addProperty("chattype", chat[0]);
            item.addProperty("typename", chatName(chat[0], chat[1]));
            item.addProperty("content", str(entry.getValue(), "content"));
            item.addProperty("sendtime", str(entry.getValue(), "sendtime"));
            item.addProperty("tips", String.valueOf(unread.get(entry.getKey())));
            item.addProperty("istop", pinned.contains(me + "|" + entry.getKey()) ? "1" : "0");
            list.add(item);
        }
        return list;
    }

    /** Chats with messages holding the keyword: the count, and the last such message. */
    private JsonArray searchMessages(String me, String keyword) {
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonElement e : im.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject();
            String chat = chatOf(me, msg);
            if (chat == null || keyword.isEmpty() || !str(msg, "content").contains(keyword)) {
                continue;
            }
            String[] key = chat.split("\\|", 2);
            JsonObject item = found.computeIfAbsent(chat, k -> new JsonObject());
            item.addProperty("id", key[1]);
            item.addProperty("type", key[0]);
            item.addProperty("name", chatName(key[0], key[1]));
            item.addProperty("resultCount", String.valueOf(item.has("resultCount") ? item.get("resultCount").getAsInt() + 1 : 1));
            item.addProperty("lastMessageId", str(msg, "msgid"));
            item.addProperty("lastMessage", str(msg, "content"));
            item.addProperty("lastUsername", chatName("1", str(msg, "from")));
        }
        JsonArray list = new JsonArray();
        found.values().forEach(list::add);
        return list;
    }

    /** Sets my read or delete mark of a chat to its newest message. */
    private JsonObject mark(Map<String, String> marks, JsonObject params, String base) {
        String me = signedInUser(params, base);
        String chat = str(params, "usertype") + "|" + str(params, "sequenceid");
        String newest = "";
        for (JsonElement e : im.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (chat.equals(chatOf(me, msg)) && str(msg, "sendtime").compareTo(newest) > 0) {
                newest = str(msg, "sendtime");
            }
        }
        marks.put(me + "|" + chat, newest);
        return new JsonObject();
    }

    private JsonObject send(String me, JsonObject params) {
        String type = str(params, "usertype");
        String to = "7".equals(type) ? me : str(params, "sequenceid");
        String content = str(params, "content");
        if (to.isEmpty() || content.isEmpty()) {
            throw new PlatformBackend.Failure(0, "消息不完整");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("msgid", UUID.randomUUID().toString());
        msg.addProperty("from", me);
        msg.addProperty("to", to);
        msg.addProperty("usertype", type);
        msg.addProperty("content", content);
        msg.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        if (chatOf(me, msg) == null) {
            throw new PlatformBackend.Failure(0, "不在该会话中");
        }
        synchronized (im) {
            im.getAsJsonArray("messages").add(msg);
        }
        // My own message marks the chat read up to it.
        readUpTo.put(me + "|" + chatOf(me, msg), str(msg, "sendtime"));
        return msg;
    }

    /** A new group owned by me, with me and the members named (comma-separated IM ids). */
    private JsonObject createGroup(String me, JsonObject params) {
        String name = str(params, "groupname").trim();
        if (name.isEmpty()) {
            throw new PlatformBackend.Failure(0, "请输入群名称");
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupid", "grp-" + UUID.randomUUID().toString().substring(0, 8));
        group.addProperty("groupname", name);
        group.addProperty("ownerid", me);
        group.add("managers", new JsonArray());
        JsonArray members = new JsonArray();
        members.add(me);
        for (String member : str(params, "members").split(",")) {
            if (!member.trim().isEmpty() && !contains(members, member.trim())) {
                members.add(member.trim());
            }
        }
        group.add("members", members);
        synchronized (im) {
            im.getAsJsonArray("groups").add(group);
        }
        JsonArray mine = groups(me, "");
        return mine.get(mine.size() - 1).getAsJsonObject();
    }

    private static JsonArray page(JsonArray list, JsonObject params) {
        int offset = str(params, "offset").isEmpty() ? 0 : Integer.parseInt(str(params, "offset"));
        int size = str(params, "size").isEmpty() ? list.size() : Integer.parseInt(str(params, "size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + size; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static boolean contains(JsonArray list, String value) {
        if (list != null) {
            for (JsonElement e : list) {
                if (value.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject alias(String me) {
        JsonObject result = new JsonObject();
        result.addProperty("alias", me);
        return result;
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject result = new JsonObject();
        result.add(key, list);
        return result;
    }

    private static String str(JsonObject object, String key) {
        return object == null ? "" : SigninEndpoints.str(object, key);
    }
}
