/*
 * Serves the contact screens from the device copy held in ContactDbHelper's tables.
 * replaceOrganization swaps in a new organisation in one transaction, and stores each flattened
 * record whole in data beside its key columns. The read methods parse data back and, for
 * departments, fill missing child and count fields from the tables. Row order follows the server
 * lists, because reads sort by rowid. Recent contacts are kept apart, one row per userguid stamped
 * with the time, and replaceOrganization does not touch them.
 */
package com.quaralia.contact.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the device copy of the organisation and the recent contacts. Records go in and
 * come out as flat JSON objects of strings, the shape the screens parse into string maps.
 */
public class ContactStore {

    public final ContactDbHelper helper;

    public ContactStore(ContactDbHelper helper) {
        this.helper = helper;
    }

    public static ContactStore getInstance() {
        // Each call builds a new store, but every store shares the singleton helper and so the
        // same database.
        return new ContactStore(ContactDbHelper.getInstance());
    }

    // ------------------------------------------------------------------ organisation

    /**
     * Replaces the whole copy with the given departments, people and second departments, in one
     * transaction. Non-string values of a record are kept as their JSON text.
     */
    public void replaceOrganization(JsonArray ouList, JsonArray userList, JsonArray secondOuList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // If anything throws before setTransactionSuccessful, endTransaction rolls back the
        // deletes as well, and the old copy stays whole.
        db.beginTransaction();
        try {
            // Only the three organisation tables are cleared, so recent contacts survive a
            // refresh.
            db.delete(ContactDbHelper.TABLE_OU, null, null);
            db.delete(ContactDbHelper.TABLE_USER, null, null);
            db.delete(ContactDbHelper.TABLE_USER_OU, null, null);
            if (ouList != null) {
                for (JsonElement element : ouList) {
                    // Entries that are not objects, and further down entries without a key, are
                    // skipped instead of failing the whole refresh.
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    // Flattening first means both the key columns and the stored data hold strings
                    // only. For example, a field holding the number 5 is stored as "5".
                    JsonObject ou = flatten(element.getAsJsonObject());
                    String ouguid = str(ou, "ouguid");
                    if (TextUtils.isEmpty(ouguid)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("ouguid", ouguid);
                    values.put("parentouguid", str(ou, "parentouguid"));
                    values.put("ouname", str(ou, "ouname"));
                    values.put("data", ou.toString());
                    // A repeated ouguid replaces the earlier row. SQLite's REPLACE deletes and
                    // reinserts, so the department takes the rowid position of its last
                    // occurrence.
                    db.insertWithOnConflict(ContactDbHelper.TABLE_OU, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            if (userList != null) {
                for (JsonElement element : userList) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject user = flatten(element.getAsJsonObject());
                    String userguid = str(user, "userguid");
                    if (TextUtils.isEmpty(userguid)) {
                        continue;
                    }
                    // A record without displayname borrows username, both in the column that
                    // searchUsers matches and in the stored data.
                    if (TextUtils.isEmpty(str(user, "displayname")) && !TextUtils.isEmpty(str(user, "username"))) {
                        user.addProperty("displayname", str(user, "username"));
                    }
                    ContentValues values = new ContentValues();
                    values.put("userguid", userguid);
                    values.put("ouguid", str(user, "ouguid"));
                    values.put("sequenceid", str(user, "sequenceid"));
                    values.put("loginid", str(user, "loginid"));
                    values.put("displayname", str(user, "displayname"));
                    values.put("mobile", str(user, "mobile"));
                    values.put("telephoneoffice", str(user, "telephoneoffice"));
                    values.put("telephonehome", str(user, "telephonehome"));
                    values.put("data", user.toString());
                    db.insertWithOnConflict(ContactDbHelper.TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            if (secondOuList != null) {
                for (JsonElement element : secondOuList) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject item = flatten(element.getAsJsonObject());
                    String userguid = str(item, "userguid");
                    String ouguid = str(item, "ouguid");
                    if (TextUtils.isEmpty(userguid) || TextUtils.isEmpty(ouguid)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("userguid", userguid);
                    values.put("ouguid", ouguid);
                    values.put("ouname", str(item, "ouname"));
                    values.put("data", item.toString());
                    // Plain insert: the table has no key, so a pair sent twice is stored twice.
                    db.insert(ContactDbHelper.TABLE_USER_OU, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The child departments and the people of a department; an empty ouguid gives the top
     * departments (those whose parent is not in the copy) and nobody.
     */
    public JsonObject getOuAndUserList(String ouguid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        JsonArray ouList = new JsonArray();
        JsonArray userList = new JsonArray();
        Cursor cursor;
        if (TextUtils.isEmpty(ouguid)) {
            // Top departments are those with no parent or with a parent missing from the copy. An
            // orphaned subtree therefore shows at the top instead of disappearing.
            cursor = db.rawQuery("SELECT data, ouguid FROM " + ContactDbHelper.TABLE_OU
                    + " WHERE parentouguid IS NULL OR parentouguid = '' OR parentouguid NOT IN (SELECT ouguid FROM "
                    + ContactDbHelper.TABLE_OU + ") ORDER BY rowid", null);
        } else {
            // rowid order keeps the order in which replaceOrganization inserted the rows.
            cursor = db.rawQuery("SELECT data, ouguid FROM " + ContactDbHelper.TABLE_OU
                    + " WHERE parentouguid = ? ORDER BY rowid", new String[]{ouguid});
        }
        try {
            while (cursor.moveToNext()) {
                JsonObject ou = parse(cursor.getString(0));
                // The ouguid column is passed instead of being read from data, so counts use the
                // key the row was stored under.
                completeOu(db, ou, cursor.getString(1));
                ouList.add(ou);
            }
        } finally {
            cursor.close();
        }
        if (!TextUtils.isEmpty(ouguid)) {
            // added collects the userguids already listed. Someone whose main and second
            // department are both this one, or who has a repeated second-department row, is
            // therefore listed only once.
            Set<String> added = new HashSet<>();
            cursor = db.rawQuery("SELECT data, userguid FROM " + ContactDbHelper.TABLE_USER
                    + " WHERE ouguid = ? ORDER BY rowid", new String[]{ouguid});
            try {
                while (cursor.moveToNext()) {
                    userList.add(parse(cursor.getString(0)));
                    added.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
            // People whose second department this is are listed there too.
            cursor = db.rawQuery("SELECT u.data, u.userguid, s.ouname FROM " + ContactDbHelper.TABLE_USER_OU + " s JOIN "
                    + ContactDbHelper.TABLE_USER + " u ON u.userguid = s.userguid WHERE s.ouguid = ? ORDER BY s.rowid",
                    new String[]{ouguid});
            try {
                while (cursor.moveToNext()) {
                    if (added.add(cursor.getString(1))) {
                        JsonObject user = parse(cursor.getString(0));
                        // The row is reported under this department. The ouname from the
                        // second-department row replaces the main one only when it is not empty.
                        user.addProperty("ouguid", ouguid);
                        if (!TextUtils.isEmpty(cursor.getString(2))) {
                            user.addProperty("ouname", cursor.getString(2));
                        }
                        userList.add(user);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // The result has the shape {"oulist": [...], "userlist": [...]}, and either list may be
        // empty.
        JsonObject result = new JsonObject();
        result.add("oulist", ouList);
        result.add("userlist", userList);
        return result;
    }

    /**
     * The department record with its full name ("top/.../name" when the record has none); empty
     * when unknown.
     */
    public JsonObject getOuInfo(String ouguid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        JsonObject ou = findOu(db, ouguid);
        if (ou == null) {
            return new JsonObject();
        }
        // A fullouname sent by the server is kept; a missing one is built from the parent chain.
        if (TextUtils.isEmpty(str(ou, "fullouname"))) {
            List<String> names = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            JsonObject current = ou;
            // seen stops the walk at a repeated ouguid, so a parent loop cannot spin forever, and
            // a parent missing from the copy also ends the walk. For C under B under A, the names
            // are gathered as C, B, A and joined as "A/B/C".
            while (current != null && seen.add(str(current, "ouguid"))) {
                names.add(str(current, "ouname"));
                String parent = str(current, "parentouguid");
                current = TextUtils.isEmpty(parent) ? null : findOu(db, parent);
            }
            Collections.reverse(names);
            ou.addProperty("fullouname", TextUtils.join("/", names));
        }
        // Filled on the record's own ouguid, the same key findOu used.
        completeOu(db, ou, ouguid);
        return ou;
    }

    /**
     * A person's record by userguid, or by sequenceid when there is no userguid; empty when
     * unknown.
     */
    public JsonObject getUser(String userguid, String sequenceid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        // userguid takes precedence. sequenceid is not a key, so when several rows match, the
        // first row SQLite returns is used.
        if (!TextUtils.isEmpty(userguid)) {
            cursor = db.rawQuery("SELECT data FROM " + ContactDbHelper.TABLE_USER + " WHERE userguid = ?",
                    new String[]{userguid});
        } else if (!TextUtils.isEmpty(sequenceid)) {
            cursor = db.rawQuery("SELECT data FROM " + ContactDbHelper.TABLE_USER + " WHERE sequenceid = ?",
                    new String[]{sequenceid});
        } else {
            return new JsonObject();
        }
        try {
            // No match gives an empty object, and so does an unparseable data cell.
            return cursor.moveToFirst() ? parse(cursor.getString(0)) : new JsonObject();
        } finally {
            cursor.close();
        }
    }

    /**
     * A person's second departments: userguid, ouguid and ouname each.
     */
    public JsonArray getSecondOuList(String userguid) {
        JsonArray list = new JsonArray();
        if (TextUtils.isEmpty(userguid)) {
            return list;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT userguid, ouguid, ouname FROM "
                + ContactDbHelper.TABLE_USER_OU + " WHERE userguid = ? ORDER BY rowid", new String[]{userguid});
        try {
            while (cursor.moveToNext()) {
                JsonObject item = new JsonObject();
                item.addProperty("userguid", cursor.getString(0));
                item.addProperty("ouguid", cursor.getString(1));
                // A null ouname becomes "" so every item has all three fields as strings.
                item.addProperty("ouname", cursor.getString(2) == null ? "" : cursor.getString(2));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * People whose name, login id, sequence id or a phone number contains the keyword; pageIndex
     * counts from 1.
     */
    public JsonArray searchUsers(String keyword, int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        if (TextUtils.isEmpty(keyword)) {
            return list;
        }
        // Escapes backslash first, then % and _, so the user's text matches literally under ESCAPE
        // '\'. For example, 50%_a becomes %50\%\_a%.
        String like = "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // A size of 0 or less falls back to 20, and a pageIndex of 1 or less reads the first page.
        // Page 3 with size 20 skips 40 rows.
        int size = pageSize > 0 ? pageSize : 20;
        int offset = (pageIndex > 1 ? pageIndex - 1 : 0) * size;
        // The same pattern is bound once for each of the six columns. SQLite's LIKE ignores case
        // only for ASCII letters.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT data FROM " + ContactDbHelper.TABLE_USER
                        + " WHERE displayname LIKE ? ESCAPE '\\' OR loginid LIKE ? ESCAPE '\\' OR sequenceid LIKE ? ESCAPE '\\'"
                        + " OR mobile LIKE ? ESCAPE '\\' OR telephoneoffice LIKE ? ESCAPE '\\' OR telephonehome LIKE ? ESCAPE '\\'"
                        + " ORDER BY rowid LIMIT ? OFFSET ?",
                new String[]{like, like, like, like, like, like, String.valueOf(size), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                list.add(parse(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ------------------------------------------------------------------ recent contacts

    /**
     * Recent contacts, the latest first.
     */
    public JsonArray getRecentContacts() {
        JsonArray list = new JsonArray();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT data FROM " + ContactDbHelper.TABLE_RECENT
                + " ORDER BY time DESC", null);
        try {
            while (cursor.moveToNext()) {
                list.add(parse(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Records a contact (its fields, "method" left out) as the latest one; an earlier record of
     * the same userguid is replaced. A contact without userguid is not recorded.
     */
    public boolean addRecentContact(Map<String, String> fields) {
        String userguid = fields.get("userguid");
        if (TextUtils.isEmpty(userguid)) {
            return false;
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Null values are left out along with the method key, so they never appear as JSON
            // nulls in data.
            if (!"method".equals(entry.getKey()) && entry.getValue() != null) {
                data.addProperty(entry.getKey(), entry.getValue());
            }
        }
        ContentValues values = new ContentValues();
        values.put("userguid", userguid);
        values.put("data", data.toString());
        // This time stamp decides the order in getRecentContacts. The REPLACE below drops any
        // earlier row of this userguid, so recording someone again moves them to the top.
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(ContactDbHelper.TABLE_RECENT, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return true;
    }

    /**
     * Removes the recent contacts of the given userguids ("a" or "a;b;").
     */
    public void deleteRecentContacts(String userguids) {
        if (TextUtils.isEmpty(userguids)) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // split drops trailing empty pieces, and the isEmpty check skips leading or inner ones.
        // For example, "a;;b;" deletes a and b.
        for (String userguid : userguids.split(";")) {
            if (!TextUtils.isEmpty(userguid)) {
                // Each delete stands alone, with no transaction around the loop.
                db.delete(ContactDbHelper.TABLE_RECENT, "userguid = ?", new String[]{userguid});
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject findOu(SQLiteDatabase db, String ouguid) {
        // Returns null for an empty or unknown guid. getOuInfo turns that into an empty object,
        // and the same null ends its parent walk.
        if (TextUtils.isEmpty(ouguid)) {
            return null;
        }
        Cursor cursor = db.rawQuery("SELECT data FROM " + ContactDbHelper.TABLE_OU + " WHERE ouguid = ?",
                new String[]{ouguid});
        try {
            return cursor.moveToFirst() ? parse(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills haschildou, haschilduser and usercount from the copy when the record lacks them.
     */
    private void completeOu(SQLiteDatabase db, JsonObject ou, String ouguid) {
        // Each field is filled only when the record lacks it, so values sent by the server win
        // over counts taken from the copy.
        if (TextUtils.isEmpty(str(ou, "haschildou"))) {
            ou.addProperty("haschildou", count(db, "SELECT COUNT(*) FROM " + ContactDbHelper.TABLE_OU
                    + " WHERE parentouguid = ?", ouguid) > 0 ? "1" : "0");
        }
        if (TextUtils.isEmpty(str(ou, "haschilduser")) || TextUtils.isEmpty(str(ou, "usercount"))) {
            // One count serves both haschilduser and usercount. It counts only people whose main
            // department is this one, not second-department members or people in child
            // departments. For example, 3 such people give "1" and "3".
            long users = count(db, "SELECT COUNT(*) FROM " + ContactDbHelper.TABLE_USER + " WHERE ouguid = ?", ouguid);
            if (TextUtils.isEmpty(str(ou, "haschilduser"))) {
                ou.addProperty("haschilduser", users > 0 ? "1" : "0");
            }
            if (TextUtils.isEmpty(str(ou, "usercount"))) {
                ou.addProperty("usercount", String.valueOf(users));
            }
        }
    }

    private static long count(SQLiteDatabase db, String sql, String arg) {
        // A null argument is bound as "" because rawQuery rejects null bind values.
        Cursor cursor = db.rawQuery(sql, new String[]{arg == null ? "" : arg});
        try {
            // If there is no row, the count is 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps strings as they are and turns numbers, booleans, arrays and objects into strings.
     */
    public static JsonObject flatten(JsonObject source) {
        JsonObject flat = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            JsonElement value = entry.getValue();
            // JSON null values are dropped, so str() later reads them as "".
            if (value == null || value.isJsonNull()) {
                continue;
            }
            // Numbers and booleans become their text, so 5 becomes "5" and true becomes "true".
            // Arrays and objects become their JSON text, such as "[1,2]".
            flat.addProperty(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return flat;
    }

    private static JsonObject parse(String data) {
        // Empty or unparseable data, or data that is not a JSON object, gives an empty object, so
        // readers never receive null.
        if (TextUtils.isEmpty(data)) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(data);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key or a JSON null reads as "", which the isEmpty checks in this class rely
        // on.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
