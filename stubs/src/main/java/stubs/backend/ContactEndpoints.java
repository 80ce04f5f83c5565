/*
 * Registers handlers in the backend's endpoint table, each under a "contact/" key, that answer
 * from the "contacts" object of the backend's data: departments ("ous"), people ("users"),
 * second-department links ("secondous") and groups. Group edits, personal-info updates and
 * department switches change that same object in memory, so later calls see them. The caller is
 * found at call time through the "mcert/app/getuserinfo_guid_v7" handler, which must already be in
 * the table when a caller-dependent endpoint runs. Lookups by guid never match an empty or null
 * guid, and a missing department, person or group ends the call with a PlatformBackend.Failure of
 * code 0.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Contact part of the platform stand-in: the organisation (departments, people, second
 * departments), search, the signed-in user's record and second department, personal and public
 * contact groups, and the full download for the offline copy. Every method of the app's contact
 * provider is posted to "contact/" + the method in lower case. Data comes from the "contacts" key
 * of platform.json; group edits and second-department switches live in memory. The caller is
 * known by its token, through the sign-in part's user info.
 */
final class ContactEndpoints {

    private final PlatformBackend backend;
    private final JsonObject contacts;

    private ContactEndpoints(PlatformBackend backend) {
        this.backend = backend;
        this.contacts = backend.data.getAsJsonObject("contacts");
    }

    static void register(PlatformBackend backend) {
        ContactEndpoints c = new ContactEndpoints(backend);
        backend.endpoints.put("contact/getuserinfo", (params, base) -> c.sessionUser(params, base));
        backend.endpoints.put("contact/getpersonaldetailinfo", (params, base) -> c.sessionUser(params, base));
        backend.endpoints.put("contact/getouanduserlist", (params, base) -> c.ouAndUsers(str(params, "ouguid")));
        backend.endpoints.put("contact/getparentoulist", (params, base) -> wrap("infolist", c.parents(str(params, "ouguid"))));
        backend.endpoints.put("contact/getouinfo", (params, base) -> c.ouInfo(c.ou(str(params, "ouguid"))));
        backend.endpoints.put("contact/getcontactdetailinfo", (params, base) -> c.detail(params));
        backend.endpoints.put("contact/getsecondoulist", (params, base) -> c.secondOus(params, base));
        backend.endpoints.put("contact/changesecondou", (params, base) -> c.changeSecondOu(params, base));
        backend.endpoints.put("contact/getuserinfolist", (params, base) -> wrap("infolist", c.userList(params)));
        backend.endpoints.put("contact/getalluserlistwithouguid", (params, base) -> wrap("userlist", c.usersUnder(str(params, "ouguid"))));
        backend.endpoints.put("contact/searchcontactswithkeyword", (params, base) -> wrap("infolist", c.search(params)));
        backend.endpoints.put("contact/getgrouplist", (params, base) -> wrap("grouplist", c.groupList(params, base)));
        backend.endpoints.put("contact/getgroupmemberlist", (params, base) -> wrap("userlist", c.members(c.group(str(params, "groupguid")))));
        backend.endpoints.put("contact/addgroup", (params, base) -> c.addGroup(params, base));
        backend.endpoints.put("contact/editgroup", (params, base) -> {
            c.ownGroup(params, base).addProperty("groupname", str(params, "groupname"));
            return new JsonObject();
        });
        backend.endpoints.put("contact/deletegroup", (params, base) -> {
            c.contacts.getAsJsonArray("groups").remove(c.ownGroup(params, base));
            return new JsonObject();
        });
        backend.endpoints.put("contact/addgroupmember", (params, base) -> c.editMembers(params, base, true));
        backend.endpoints.put("contact/deletegroupmember", (params, base) -> c.editMembers(params, base, false));
        backend.endpoints.put("contact/synorganization", (params, base) -> c.organization());
        backend.endpoints.put("contact/updatepersonalinfo", (params, base) -> c.updatePersonalInfo(params, base));
    }

    /** The caller's own record takes the fields sent (the field edited, e.g. shortmobile: its new value). */
    private JsonObject updatePersonalInfo(JsonObject params, String base) {
        JsonObject me = user(str(sessionUser(params, base), "userguid"));
        if (me == null) {
            throw new PlatformBackend.Failure(0, "用户不存在");
        }
        for (String key : params.keySet()) {
            me.add(key, params.get(key));
        }
        return new JsonObject();
    }

    /** The caller's user: the sign-in part's record of the token's user, with its contact record (the IM id the sign-in part's). */
    private JsonObject sessionUser(JsonObject params, String base) {
        JsonObject info = backend.endpoints.get("mcert/app/getuserinfo_guid_v7").apply(params, base).getAsJsonObject();
        JsonObject user = user(str(info, "userguid"));
        if (user != null) {
            for (String key : user.keySet()) {
                if (!key.equals("sequenceid") || !info.has(key)) {
                    info.add(key, user.get(key));
                }
            }
        }
        return info;
    }

    private JsonObject ouAndUsers(String ouguid) {
        JsonObject result = new JsonObject();
        JsonArray ous = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("ous")) {
            if (str(e.getAsJsonObject(), "parentouguid").equals(ouguid)) {
                ous.add(ouInfo(e.getAsJsonObject()));
            }
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("users")) {
            if (!ouguid.isEmpty() && str(e.getAsJsonObject(), "ouguid").equals(ouguid)) {
                users.add(e);
            }
        }
        // People whose second department this is are listed there too, under its name.
        for (JsonElement e : contacts.getAsJsonArray("secondous")) {
            JsonObject second = e.getAsJsonObject();
            JsonObject user = user(str(second, "userguid"));
            if (str(second, "ouguid").equals(ouguid) && user != null) {
                JsonObject copy = user.deepCopy();
                copy.addProperty("baseouname", str(user, "ouname"));
                copy.addProperty("ouguid", ouguid);
                copy.addProperty("ouname", str(second, "ouname"));
                users.add(copy);
            }
        }
        result.add("oulist", ous);
        result.add("userlist", users);
        return result;
    }

    /** The department with its counts and full name. */
    private JsonObject ouInfo(JsonObject ou) {
        if (ou == null) {
            throw new PlatformBackend.Failure(0, "部门不存在");
        }
        JsonObject info = ou.deepCopy();
        String ouguid = str(ou, "ouguid");
        boolean hasChildOu = false;
        for (JsonElement e : contacts.getAsJsonArray("ous")) {
            hasChildOu |= str(e.getAsJsonObject(), "parentouguid").equals(ouguid);
        }
        int users = usersUnder(ouguid).size();
        boolean hasChildUser = false;
        for (JsonElement e : contacts.getAsJsonArray("users")) {
            hasChildUser |= str(e.getAsJsonObject(), "ouguid").equals(ouguid);
        }
        StringBuilder full = new StringBuilder();
        for (JsonElement e : parents(ouguid)) {
            full.insert(0, full.length() == 0 ? "" : "/").insert(0, str(e.getAsJsonObject(), "ouname"));
        }
        info.addProperty("usercount", String.valueOf(users));
        info.addProperty("haschildou", hasChildOu ? "1" : "0");
        info.addProperty("haschilduser", hasChildUser ? "1" : "0");
        info.addProperty("fullouname", full.toString());
        return info;
    }

    /** The department and the ones above it, the department first. */
    private JsonArray parents(String ouguid) {
        JsonArray list = new JsonArray();
        for (JsonObject ou = ou(ouguid); ou != null; ou = ou(str(ou, "parentouguid"))) {
            list.add(ou);
        }
        return list;
    }

    private JsonObject detail(JsonObject params) {
        JsonObject user = user(str(params, "userguid"));
        if (user == null) {
            for (JsonElement e : contacts.getAsJsonArray("users")) {
                String sequenceid = str(params, "sequenceid");
                if (!sequenceid.isEmpty() && str(e.getAsJsonObject(), "sequenceid").equals(sequenceid)) {
                    user = e.getAsJsonObject();
                }
            }
        }
        if (user == null) {
            throw new PlatformBackend.Failure(0, "人员不存在");
        }
        JsonObject detail = user.deepCopy();
        detail.add("secondoulist", secondOusOf(str(user, "userguid")));
        return detail;
    }

    private JsonObject secondOus(JsonObject params, String base) {
        JsonObject me = sessionUser(params, base);
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        JsonObject main = new JsonObject();
        main.addProperty("userguid", str(me, "userguid"));
        main.addProperty("ouguid", str(user(str(me, "userguid")), "ouguid"));
        main.addProperty("ouname", str(user(str(me, "userguid")), "ouname"));
        list.add(main);
        list.addAll(secondOusOf(str(me, "userguid")));
        result.add("secondoulist", list);
        result.addProperty("isMultiAccountMode", "0");
        return result;
    }

    /** Moves the caller's current department to one of its departments. */
    private JsonObject changeSecondOu(JsonObject params, String base) {
        JsonObject me = user(str(sessionUser(params, base), "userguid"));
        String ouguid = str(params, "ouguid");
        JsonObject ou = ou(ouguid);
        boolean own = false;
        for (JsonElement e : secondOusOf(str(me, "userguid"))) {
            own |= str(e.getAsJsonObject(), "ouguid").equals(ouguid);
        }
        if (me == null || ou == null || !own) {
            throw new PlatformBackend.Failure(0, "不能切换到该部门");
        }
        // The department left becomes a second department in place of the one taken.
        for (JsonElement e : contacts.getAsJsonArray("secondous")) {
            JsonObject second = e.getAsJsonObject();
            if (str(second, "userguid").equals(str(me, "userguid")) && str(second, "ouguid").equals(ouguid)) {
                second.addProperty("ouguid", str(me, "ouguid"));
                second.addProperty("ouname", str(me, "ouname"));
            }
        }
        me.addProperty("ouguid", ouguid);
        me.addProperty("ouname", str(ou, "ouname"));
        return new JsonObject();
    }

    private JsonArray secondOusOf(String userguid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("secondous")) {
            if (str(e.getAsJsonObject(), "userguid").equals(userguid)) {
                list.add(e);
            }
        }
        return list;
    }

    /** People named by guid or sequence id, each list given as "a;b;". */
    private JsonArray userList(JsonObject params) {
        List<String> guids = split(str(params, "userguid"));
        List<String> sequenceids = split(str(params, "sequenceid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (guids.contains(str(user, "userguid")) || sequenceids.contains(str(user, "sequenceid"))) {
                list.add(user);
            }
        }
        return list;
    }

    /** Everyone in the department and the departments below it. */
    private JsonArray usersUnder(String ouguid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("users")) {
            for (JsonElement ou : parents(str(e.getAsJsonObject(), "ouguid"))) {
                if (str(ou.getAsJsonObject(), "ouguid").equals(ouguid)) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /** Name, phone numbers or login id containing the keyword, one page of them. */
    private JsonArray search(JsonObject params) {
        String keyword = str(params, "keyword").toLowerCase(Locale.ROOT);
        int pageSize = number(params, "pagesize", 20);
        int skip = (Math.max(number(params, "currentpageindex", 1), 1) - 1) * pageSize;
        JsonArray list = new JsonArray();
        if (keyword.isEmpty()) {
            return list;
        }
        for (JsonElement e : contacts.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            boolean hit = false;
            for (String key : new String[]{"displayname", "mobile", "telephoneoffice", "loginid"}) {
                hit |= str(user, key).toLowerCase(Locale.ROOT).contains(keyword);
            }
            if (hit && skip-- <= 0 && list.size() < pageSize) {
                list.add(user);
            }
        }
        return list;
    }

    /** My groups ("" type) or the public ones ("public"), each with its member count. */
    private JsonArray groupList(JsonObject params, String base) {
        boolean pub = "public".equals(str(params, "type"));
        String me = pub ? "" : str(sessionUser(params, base), "userguid");
        JsonArray list = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (pub ? "public".equals(str(group, "type")) : str(group, "owner").equals(me)) {
                JsonObject item = new JsonObject();
                item.addProperty("groupguid", str(group, "groupguid"));
                item.addProperty("groupname", str(group, "groupname"));
                item.addProperty("addresscount", String.valueOf(group.getAsJsonArray("members").size()));
                list.add(item);
            }
        }
        return list;
    }

    private JsonArray members(JsonObject group) {
        if (group == null) {
            throw new PlatformBackend.Failure(0, "分组不存在");
        }
        JsonArray list = new JsonArray();
        int order = 0;
        for (JsonElement guid : group.getAsJsonArray("members")) {
            JsonObject user = user(guid.getAsString());
            if (user != null) {
                JsonObject member = new JsonObject();
                member.addProperty("objectguid", str(user, "userguid"));
                member.addProperty("objectname", str(user, "displayname"));
                for (String key : new String[]{"sequenceid", "photourl", "title", "ouguid", "ouname"}) {
                    member.addProperty(key, str(user, key));
                }
                member.addProperty("baseouname", str(user, "ouname"));
                member.addProperty("groupguid", str(group, "groupguid"));
                member.addProperty("ordernumber", String.valueOf(order++));
                list.add(member);
            }
        }
        return list;
    }

    private JsonObject addGroup(JsonObject params, String base) {
        String name = str(params, "groupname").trim();
        if (name.isEmpty()) {
            throw new PlatformBackend.Failure(0, "分组名称不能为空");
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupguid", UUID.randomUUID().toString());
        group.addProperty("groupname", name);
        group.addProperty("type", "");
        group.addProperty("owner", str(sessionUser(params, base), "userguid"));
        group.add("members", new JsonArray());
        contacts.getAsJsonArray("groups").add(group);
        JsonObject result = new JsonObject();
        result.addProperty("groupguid", str(group, "groupguid"));
        return result;
    }

    /** Adds or takes out the people named in userguid ("a;b;") of one of the caller's groups. */
    private JsonObject editMembers(JsonObject params, String base, boolean add) {
        JsonArray members = ownGroup(params, base).getAsJsonArray("members");
        for (String guid : split(str(params, "userguid"))) {
            JsonElement value = new com.google.gson.JsonPrimitive(guid);
            members.remove(value);
            if (add && user(guid) != null) {
                members.add(value);
            }
        }
        return new JsonObject();
    }

    /** The group named by groupguid, when the caller owns it. */
    private JsonObject ownGroup(JsonObject params, String base) {
        JsonObject group = group(str(params, "groupguid"));
        if (group == null || !str(group, "owner").equals(str(sessionUser(params, base), "userguid"))) {
            throw new PlatformBackend.Failure(0, "分组不存在");
        }
        return group;
    }

    /** The whole organisation, for the offline copy. */
    private JsonObject organization() {
        JsonObject result = new JsonObject();
        JsonArray ous = new JsonArray();
        for (JsonElement e : contacts.getAsJsonArray("ous")) {
            ous.add(ouInfo(e.getAsJsonObject()));
        }
        result.add("oulist", ous);
        result.add("userlist", contacts.getAsJsonArray("users").deepCopy());
        result.add("secondoulist", contacts.getAsJsonArray("secondous").deepCopy());
        return result;
    }

    private JsonObject ou(String ouguid) {
        return find("ous", "ouguid", ouguid);
    }

    private JsonObject user(String userguid) {
        return find("users", "userguid", userguid);
    }

    private JsonObject group(String groupguid) {
        return find("groups", "groupguid", groupguid);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : contacts.getAsJsonArray(list)) {
            if (value != null && !value.isEmpty() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject result = new JsonObject();
        result.add(key, list);
        return result;
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(";")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static int number(JsonObject params, String key, int fallback) {
        try {
            return Integer.parseInt(str(params, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject object, String key) {
        return object == null ? "" : SigninEndpoints.str(object, key);
    }
}
