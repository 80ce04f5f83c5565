/*
 * Opens the contactdb SQLite database through one shared helper and creates its four tables. They
 * hold departments keyed by ouguid, people keyed by userguid, user–department pairs for second
 * departments, and recent contacts keyed by userguid with a time. Indexes cover the columns that
 * child and member lookups filter on.
 */
package com.quaralia.contact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.context.AppContext;

/**
 * Device copy of the organisation (departments, people, people's second departments) and the
 * recent contacts. Each row keeps the record as the server sent it in "data" (a JSON object of
 * strings), next to the columns that are searched or joined on.
 */
public class ContactDbHelper extends SQLiteOpenHelper {
    public static String DB_NAME = "contactdb";
    public static int DB_VERSION = 1;

    public static final String TABLE_OU = "Contact_OU";
    public static final String TABLE_USER = "Contact_User";
    public static final String TABLE_USER_OU = "Contact_UserOU";
    public static final String TABLE_RECENT = "Contact_Recent";

    public static ContactDbHelper instance;

    public ContactDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static ContactDbHelper getInstance() {
        if (instance == null) {
            synchronized (ContactDbHelper.class) {
                if (instance == null) {
                    // Built on the application context, so the long-lived singleton holds no
                    // activity.
                    instance = new ContactDbHelper(AppContext.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OU + " (ouguid TEXT NOT NULL PRIMARY KEY, parentouguid TEXT, ouname TEXT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (userguid TEXT NOT NULL PRIMARY KEY, ouguid TEXT, sequenceid TEXT, loginid TEXT, displayname TEXT, mobile TEXT, telephoneoffice TEXT, telephonehome TEXT, data TEXT)");
        // This table has no key: a person may have several second departments, and the same pair
        // can be stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_OU + " (userguid TEXT NOT NULL, ouguid TEXT NOT NULL, ouname TEXT, data TEXT)");
        // time holds milliseconds and decides the order of the recent list.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECENT + " (userguid TEXT NOT NULL PRIMARY KEY, data TEXT, time INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_contact_ou_parent ON " + TABLE_OU + " (parentouguid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_contact_user_ou ON " + TABLE_USER + " (ouguid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_contact_userou_ou ON " + TABLE_USER_OU + " (ouguid)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement in onCreate uses IF NOT EXISTS. An upgrade therefore only adds missing
        // tables and indexes, and existing tables keep their columns and rows.
        onCreate(db);
    }
}
