/*
 * Stores search words in one SQLite table in a database of its own, one row per word and type,
 * with the time of saving. Every static method goes through a single lazily made instance and is
 * synchronized on the class, so saves, clears, counts and loads run one at a time. save deletes
 * before it inserts, which keeps one row per word and type and moves a repeated word to the front.
 */
package lib.frame.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.context.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Words searched before, kept per search type (the searchType of a SearchRecordView); a word is
 * kept once per type, and the list is newest first.
 */
public class SearchHistory extends SQLiteOpenHelper {
    public static final String DB_NAME = "frm_search_history.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE = "SearchHistory";

    public static SearchHistory instance;

    public SearchHistory(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            // The application context keeps this long-lived helper from holding on to a
            // shorter-lived context.
            instance = new SearchHistory(AppContext.getContext().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (RowId INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, type TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the table when it is missing; an existing table and its rows are left as
        // they are, because CREATE TABLE IF NOT EXISTS skips it.
        onCreate(db);
    }

    /**
     * Puts the word at the head of the type's list.
     */
    public static synchronized void save(String word, String type) {
        SQLiteDatabase db = getInstance().getWritableDatabase();
        db.delete(TABLE, "word=? AND type=?", new String[]{word, type});
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
    }

    /**
     * Forgets every word of the type.
     */
    public static synchronized void clear(String type) {
        getInstance().getWritableDatabase().delete(TABLE, "type=?", new String[]{type});
    }

    /**
     * Counts matching rows without loading them; a type that was never saved gives 0.
     */
    public static synchronized long count(String type) {
        return DatabaseUtils.queryNumEntries(getInstance().getReadableDatabase(), TABLE, "type=?", new String[]{type});
    }

    public static synchronized List<String> load(String type) {
        List<String> words = new ArrayList<>();
        Cursor cursor = getInstance().getReadableDatabase().query(TABLE, new String[]{"word"}, "type=?",
                new String[]{type}, null, null, "time DESC, RowId DESC");
        try {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return words;
    }
}
