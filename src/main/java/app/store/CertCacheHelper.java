package app.store;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.cert.apply.SofOperator;
import app.core.config.ConfigManager;

/**
 * Cache-side helpers of the cert code: whether the key SDK is initialized, the digest names of
 * key containers and PIN hashes (the key device's digest, see SofOperator.hashString), and cached
 * settings.
 * <p>
 * An instance can also be set as CollectionDbHelper.upgradeListener; its onCreate and onUpgrade
 * run after the collection table's and do nothing unless overridden.
 */
public class CertCacheHelper {

    /** Set once the key SDK has initialized (SofOperator.markInitialized). */
    public static boolean initialized = false;

    public static String buildContainerName(String source, Long handle) {
        return SofOperator.hashString(source, handle);
    }

    public static String buildCacheKey(String source, Long handle) {
        return SofOperator.hashString(source, handle);
    }

    public static String hashPin(String pin, Long handle) {
        return SofOperator.hashString(pin, handle);
    }

    /** The saved setting, or defaultValue when none is saved. */
    public static String getString(String key, String defaultValue) {
        String value = ConfigManager.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
