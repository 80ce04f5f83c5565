package app.frame.biz.module.collection.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.db.CollectionDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's saved notices (table Frame_Collection of CollectionDbHelper), one row per user and
 * message; pages are newest saved first.
 */
public class CollectionDao {
    public static final String TABLE = "Frame_Collection";

    public static SQLiteDatabase db() {
        return CollectionDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * Saves the row, replacing an earlier save of the same message by the same user.
     *
     * @return the new row id, or -1 on failure
     */
    public static synchronized long insert(ContentValues values) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE, "userGuid=? AND msgGuid=?",
                    new String[]{nonNull(values.getAsString("userGuid")), nonNull(values.getAsString("msgGuid"))});
            long id = db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized int deleteOne(String userGuid, String msgGuid) {
        return db().delete(TABLE, "userGuid=? AND msgGuid=?", new String[]{nonNull(userGuid), nonNull(msgGuid)});
    }

    public static synchronized int deleteAll(String userGuid) {
        return db().delete(TABLE, "userGuid=?", new String[]{nonNull(userGuid)});
    }

    public static synchronized boolean exists(String userGuid, String msgGuid) {
        Cursor cursor = db().query(TABLE, new String[]{"RowId"}, "userGuid=? AND msgGuid=?",
                new String[]{nonNull(userGuid), nonNull(msgGuid)}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * One page of the user's saves, pageNum counting from 1; each row maps column name to value.
     */
    public static synchronized List<Map<String, String>> getPage(String userGuid, int pageSize, int pageNum) {
        List<Map<String, String>> list = new ArrayList<>();
        if (pageSize < 1) {
            return list;
        }
        int offset = Math.max(pageNum - 1, 0) * pageSize;
        Cursor cursor = db().query(TABLE, null, "userGuid=?", new String[]{nonNull(userGuid)}, null, null,
                "collectionTime DESC, RowId DESC", offset + "," + pageSize);
        try {
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cursor.isNull(i) ? "" : cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
