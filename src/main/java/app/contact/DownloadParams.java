/*
 * Reads download settings from an Intent's extras into fields and exposes them through the
 * ItemInfo accessors under other names: isVisible gives defaultStart, isEnabled gives
 * reDownloaded, isNew gives openAfterComplete and getLabel gives cacheKey. When the boolean extras
 * are missing, reDownloaded and openAfterComplete default to true and defaultStart to false.
 */
package app.contact;

import android.content.Intent;
import android.text.TextUtils;

import app.contract.ItemInfo;
import app.core.crypto.CryptoUtils;
import app.core.util.AppSession;

/**
 * Value object holding download parameters extracted from an Intent.
 */
public class DownloadParams implements ItemInfo {

    public final String url;
    public final String cacheKey;
    public final String type;
    public final boolean openAfterComplete;
    public final boolean defaultStart;
    public final boolean reDownloaded;

    public String attachGuid;
    public String fileName;

    public DownloadParams(Intent intent) {
        AppSession.getInstance().getUserInfo().optString("previewurl");
        url = intent.getStringExtra("url");
        attachGuid = intent.getStringExtra("attachguid");
        fileName = intent.getStringExtra("filename");
        type = intent.getStringExtra("type");
        reDownloaded = intent.getBooleanExtra("reDownloaded", true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", true);
        defaultStart = intent.getBooleanExtra("defaultStart", false);
        // cacheKey is CryptoUtils.digest of the url, or empty when url is null or empty, so
        // getLabel never returns null.
        cacheKey = TextUtils.isEmpty(url) ? "" : CryptoUtils.digest(url);

        // Extract attachguid from URL when not provided explicitly.
        if (TextUtils.isEmpty(attachGuid) && !TextUtils.isEmpty(url) && url.contains("attachguid=")) {
            // lastIndexOf picks the last occurrence. A url ending "?attachguid=abc&x=1" gives the
            // tail "attachguid=abc&x=1", then "abc&x=1", then "abc" after the cut at '&'.
            String tail = url.substring(url.lastIndexOf("attachguid="));
            attachGuid = tail.replace("attachguid=", "");
            if (attachGuid.contains("&")) {
                attachGuid = attachGuid.substring(0, attachGuid.indexOf("&"));
            }
        }
    }

    @Override public boolean isVisible() { return defaultStart; }

    @Override public boolean isEnabled() { return reDownloaded; }

    @Override public boolean isNew() { return openAfterComplete; }

    @Override public String getLabel() { return cacheKey; }

    /** File name with a base name over 40 characters truncated and '/' replaced by ':'. */
    @Override
    public String getSubtitle() {
        // The result is written back into fileName, so a second call changes nothing more. A
        // 45-character base name with ".pdf" becomes its first 40 characters plus ".pdf".
        if (!TextUtils.isEmpty(fileName)) {
            int dot = fileName.lastIndexOf(".");
            if (dot > -1 && fileName.substring(0, dot).length() > 40) {
                fileName = fileName.substring(0, 40) + fileName.substring(fileName.lastIndexOf("."));
            }
            fileName = fileName.replace("/", ":");
        }
        return fileName;
    }

    @Override public String getType() { return type; }

    @Override public String getUrl() { return url; }
}
