/*
 * Opens the app's collection SQLite database through one lazily built shared helper and creates
 * its Frame_Collection table. Creation and upgrade both also forward to an optional static
 * listener, so another store can add its own tables to the same database file.
 */
package app.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.context.AppContext;
import app.store.CertCacheHelper;

public class CollectionDbHelper extends SQLiteOpenHelper {
    public static String DB_NAME = "ztbcollectoiondb";
    public static int DB_VERSION = 2;
    public static volatile CollectionDbHelper instance;
    public static CertCacheHelper upgradeListener;
    public CollectionDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * helper, and the locked second check stops two threads from each building one. The first call
     * needs AppContext to be ready.
     */
    public static CollectionDbHelper getInstance() {
        if (instance == null) {
            synchronized (CollectionDbHelper.class) {
                if (instance == null) {
                    instance = new CollectionDbHelper(AppContext.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Collection (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, userGuid TEXT, msgGuid TEXT, title TEXT, dateTime TEXT,publisher TEXT, type TEXT ,forward TEXT, remark TEXT, flag TEXT, collectionTime TEXT)");
        if (upgradeListener != null) {
            upgradeListener.onCreate(db);
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade re-runs creation. Because the statement uses IF NOT EXISTS, an existing
        // Frame_Collection keeps its old columns. The listener's onCreate runs again before its
        // onUpgrade.
        onCreate(db);
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
