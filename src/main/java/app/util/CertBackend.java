package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the mobile key: the key record, the key apps (with their PIN state), the cert
 * containers and the operation log, in one SQLite database.
 * <p>
 * The method names are those AppContainerService forwards to; several say less than they do, so
 * each says what it stores. int results are the number of rows written (0 or less: nothing).
 */
public class CertBackend extends SQLiteOpenHelper {

    public static final String DB_NAME = "mkey_sof.db";
    public static final int DB_VERSION = 1;

    public Context context;

    public CertBackend(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mkey_info (mKeyId TEXT PRIMARY KEY, mKeyStatus INTEGER, isUpload INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS app_info (appName TEXT PRIMARY KEY, appStatus INTEGER, appIsUpload INTEGER,"
                + " businessUserName TEXT, businessNo TEXT, isPinSet INTEGER, pin TEXT, pinCacheTimeST TEXT,"
                + " pinLockTimeST TEXT, applicationNo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS container_info (appName TEXT, containerName TEXT,"
                + " algkeyLen INTEGER, isDouble INTEGER, isCertExist INTEGER, thresholdNo TEXT, isCertImport INTEGER,"
                + " certApplyNo TEXT, certNo INTEGER, certChangeFlag INTEGER, PRIMARY KEY (appName, containerName))");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_log (id INTEGER PRIMARY KEY AUTOINCREMENT, businessUserName TEXT,"
                + " certNo INTEGER, code TEXT, result INTEGER, operation INTEGER, failReason TEXT, operationTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    // ---------------------------------------------------------------- key record

    /** Saves the key record, replacing the one there. */
    public synchronized int registerMKey(MKeyInfo info) {
        ContentValues values = new ContentValues();
        values.put("mKeyId", info.getmKeyId());
        values.put("mKeyStatus", info.getmKeyStatus());
        values.put("isUpload", info.getIsUpload());
        getWritableDatabase().delete("mkey_info", null, null);
        return getWritableDatabase().insert("mkey_info", null, values) >= 0 ? 1 : 0;
    }

    /** The key record; an empty one (no id) when none was saved. */
    public synchronized MKeyInfo getMKeyInfo() {
        MKeyInfo info = new MKeyInfo();
        Cursor c = getReadableDatabase().query("mkey_info", null, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                info.setmKeyId(c.getString(c.getColumnIndex("mKeyId")));
                info.setmKeyStatus(c.getInt(c.getColumnIndex("mKeyStatus")));
                info.setIsUpload(c.getInt(c.getColumnIndex("isUpload")));
            }
        } finally {
            c.close();
        }
        return info;
    }

    /** Sets the key's status. */
    public synchronized int verifyContainerPin(String mKeyId, int status) {
        ContentValues values = new ContentValues();
        values.put("mKeyStatus", status);
        return getWritableDatabase().update("mkey_info", values, "mKeyId=?", new String[]{nn(mKeyId)});
    }

    /** Sets the key's uploaded flag (1: known to the cert server). */
    public synchronized int unlockContainer(String mKeyId, int isUpload) {
        ContentValues values = new ContentValues();
        values.put("isUpload", isUpload);
        return getWritableDatabase().update("mkey_info", values, "mKeyId=?", new String[]{nn(mKeyId)});
    }

    /** Forgets every key app and container (the key was revoked). */
    public synchronized boolean isInitialized() {
        getWritableDatabase().delete("container_info", null, null);
        getWritableDatabase().delete("app_info", null, null);
        return true;
    }

    // ---------------------------------------------------------------- key apps

    /** Saves a key app, replacing the record of the same name. */
    public synchronized int registerApp(AppInfo info) {
        ContentValues values = new ContentValues();
        values.put("appName", info.getAppName());
        values.put("appStatus", info.getAppStatus());
        values.put("appIsUpload", info.getAppIsUpload());
        values.put("businessUserName", info.getBusinessUserName());
        values.put("businessNo", info.getBusinessNo());
        values.put("isPinSet", info.getIsPinSet());
        values.put("pin", info.getPin());
        values.put("pinCacheTimeST", info.getPinCacheTimeST());
        values.put("pinLockTimeST", info.getPinLockTimeST());
        values.put("applicationNo", info.getApplicationNo());
        return getWritableDatabase().replace("app_info", null, values) >= 0 ? 1 : 0;
    }

    /** Same as registerApp. */
    public int unregisterApp(AppInfo info) {
        return registerApp(info);
    }

    /** The key apps of that name (none or one). */
    public synchronized List<AppInfo> queryAppInfo(String appName) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        Cursor c = getReadableDatabase().query("app_info", null, "appName=?", new String[]{nn(appName)}, null, null, null);
        try {
            while (c.moveToNext()) {
                AppInfo info = new AppInfo();
                info.setAppName(c.getString(c.getColumnIndex("appName")));
                info.setAppStatus(c.getInt(c.getColumnIndex("appStatus")));
                info.setAppIsUpload(c.getInt(c.getColumnIndex("appIsUpload")));
                info.setBusinessUserName(c.getString(c.getColumnIndex("businessUserName")));
                info.setBusinessNo(c.getString(c.getColumnIndex("businessNo")));
                info.setIsPinSet(c.getInt(c.getColumnIndex("isPinSet")));
                info.setPin(c.getString(c.getColumnIndex("pin")));
                info.setPinCacheTimeST(c.getString(c.getColumnIndex("pinCacheTimeST")));
                info.setPinLockTimeST(c.getString(c.getColumnIndex("pinLockTimeST")));
                info.setApplicationNo(c.getString(c.getColumnIndex("applicationNo")));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sets the app's status. */
    public synchronized int resetContainerPin(String appName, int appStatus) {
        ContentValues values = new ContentValues();
        values.put("appStatus", appStatus);
        return getWritableDatabase().update("app_info", values, "appName=?", new String[]{nn(appName)});
    }

    /** Marks the app's PIN as set (1) or not (0). */
    public synchronized int lockContainer(String appName, int isPinSet) {
        ContentValues values = new ContentValues();
        values.put("isPinSet", isPinSet);
        return getWritableDatabase().update("app_info", values, "appName=?", new String[]{nn(appName)});
    }

    /** Sets the app's uploaded flag and the application number the cert server gave it. */
    public synchronized int updateContainerPin(String appName, int appIsUpload, String applicationNo) {
        ContentValues values = new ContentValues();
        values.put("appIsUpload", appIsUpload);
        values.put("applicationNo", applicationNo);
        return getWritableDatabase().update("app_info", values, "appName=?", new String[]{nn(appName)});
    }

    /**
     * Caches the app's PIN from now on (see DateFormatter.isExpired) when a PIN is given, and
     * counts the app otherwise. deviceNo only has to be present for the cache.
     */
    public synchronized int importContainer(String appName, String pin, String deviceNo) {
        if (StringUtil.isEmpty(pin)) {
            return queryAppInfo(appName).size();
        }
        ContentValues values = new ContentValues();
        values.put("pin", pin);
        values.put("pinCacheTimeST", DateFormatter.now());
        return getWritableDatabase().update("app_info", values, "appName=?", new String[]{nn(appName)});
    }

    // ---------------------------------------------------------------- containers

    /** Saves a container, replacing the record of the same app and name. */
    public synchronized int saveContainer(ContainerInfo info) {
        ContentValues values = new ContentValues();
        values.put("appName", info.getAppName());
        values.put("containerName", info.getContainerName());
        values.put("algkeyLen", info.getAlgkeyLen());
        values.put("isDouble", info.getIsDouble());
        values.put("isCertExist", info.getIsCertExist());
        values.put("thresholdNo", info.getThresholdNo());
        values.put("isCertImport", info.getIsCertImport());
        values.put("certApplyNo", info.getCertApplyNo());
        values.put("certNo", info.getCertNo());
        values.put("certChangeFlag", info.getCertChangeFlag());
        return getWritableDatabase().replace("container_info", null, values) >= 0 ? 1 : 0;
    }

    /**
     * Updates a container: the cert number unless it is -1, the cert-present flag unless it is
     * -1, the threshold number unless it is empty. A missing container is created.
     */
    public synchronized int createContainer(String appName, String containerName, long certNo, int isCertExist,
                                            String thresholdNo) {
        List<ContainerInfo> found = queryContainerInfo(appName, containerName);
        ContainerInfo info;
        if (found.isEmpty()) {
            info = new ContainerInfo();
            info.setAppName(appName);
            info.setContainerName(containerName);
        } else {
            info = found.get(0);
        }
        if (certNo != -1L) {
            info.setCertNo(certNo);
        }
        if (isCertExist != -1) {
            info.setIsCertExist(isCertExist);
        }
        if (!StringUtil.isEmpty(thresholdNo)) {
            info.setThresholdNo(thresholdNo);
        }
        return saveContainer(info);
    }

    /** The containers of an app. */
    public synchronized List<ContainerInfo> listContainers(String appName) {
        return queryContainers("appName=?", new String[]{nn(appName)});
    }

    /** The container of that app and name (none or one). */
    public synchronized List<ContainerInfo> queryContainerInfo(String appName, String containerName) {
        return queryContainers("appName=? AND containerName=?", new String[]{nn(appName), nn(containerName)});
    }

    private List<ContainerInfo> queryContainers(String where, String[] args) {
        List<ContainerInfo> list = new ArrayList<ContainerInfo>();
        Cursor c = getReadableDatabase().query("container_info", null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                ContainerInfo info = new ContainerInfo();
                info.setAppName(c.getString(c.getColumnIndex("appName")));
                info.setContainerName(c.getString(c.getColumnIndex("containerName")));
                info.setAlgkeyLen(c.getInt(c.getColumnIndex("algkeyLen")));
                info.setIsDouble(c.getInt(c.getColumnIndex("isDouble")));
                info.setIsCertExist(c.getInt(c.getColumnIndex("isCertExist")));
                info.setThresholdNo(c.getString(c.getColumnIndex("thresholdNo")));
                info.setIsCertImport(c.getInt(c.getColumnIndex("isCertImport")));
                info.setCertApplyNo(c.getString(c.getColumnIndex("certApplyNo")));
                info.setCertNo(c.getLong(c.getColumnIndex("certNo")));
                info.setCertChangeFlag(c.getInt(c.getColumnIndex("certChangeFlag")));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes every container of an app; the number deleted. */
    public synchronized int deleteContainer(String appName) {
        return getWritableDatabase().delete("container_info", "appName=?", new String[]{nn(appName)});
    }

    /** Deletes one container. */
    public synchronized int renameContainer(String appName, String containerName) {
        return getWritableDatabase().delete("container_info", "appName=? AND containerName=?",
                new String[]{nn(appName), nn(containerName)});
    }

    /** The number of containers of an app. */
    public synchronized int countContainers(String appName) {
        return listContainers(appName).size();
    }

    /** Sets the container's cert-imported flag. */
    public synchronized int changeContainerPassword(String appName, String containerName, int isCertImport) {
        ContentValues values = new ContentValues();
        values.put("isCertImport", isCertImport);
        return getWritableDatabase().update("container_info", values, "appName=? AND containerName=?",
                new String[]{nn(appName), nn(containerName)});
    }

    /** Sets the container's cert change flag (see ApplyType). */
    public synchronized int checkContainerPassword(String appName, String containerName, int certChangeFlag) {
        ContentValues values = new ContentValues();
        values.put("certChangeFlag", certChangeFlag);
        return getWritableDatabase().update("container_info", values, "appName=? AND containerName=?",
                new String[]{nn(appName), nn(containerName)});
    }

    // ---------------------------------------------------------------- operation log

    public synchronized int insertUserLog(UserLogInfo log) {
        ContentValues values = new ContentValues();
        values.put("businessUserName", log.getBusinessUserName());
        values.put("certNo", log.getCertNo());
        values.put("code", log.getCode());
        values.put("result", log.getResult());
        values.put("operation", log.getOperation());
        values.put("failReason", log.getFailReason());
        values.put("operationTime", log.getOperationTime());
        return getWritableDatabase().insert("user_log", null, values) >= 0 ? 1 : 0;
    }

    /** The operation log, oldest first. */
    public synchronized List<UserLogInfo> queryUserLogs() {
        List<UserLogInfo> list = new ArrayList<UserLogInfo>();
        Cursor c = getReadableDatabase().query("user_log", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                UserLogInfo log = new UserLogInfo();
                log.setId(c.getInt(c.getColumnIndex("id")));
                log.setBusinessUserName(c.getString(c.getColumnIndex("businessUserName")));
                log.setCertNo(c.getLong(c.getColumnIndex("certNo")));
                log.setCode(c.getString(c.getColumnIndex("code")));
                log.setResult(c.getInt(c.getColumnIndex("result")));
                log.setOperation(c.getInt(c.getColumnIndex("operation")));
                log.setFailReason(c.getString(c.getColumnIndex("failReason")));
                log.setOperationTime(c.getString(c.getColumnIndex("operationTime")));
                list.add(log);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes log entries up to and including the given id (they were uploaded). */
    public synchronized int deleteUserLogs(int lastId) {
        return getWritableDatabase().delete("user_log", "id<=?", new String[]{String.valueOf(lastId)});
    }

    private static String nn(String value) {
        return value == null ? "" : value;
    }
}
