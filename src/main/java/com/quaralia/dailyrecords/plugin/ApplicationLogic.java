/*
 * On plugin creation, initializes Records with the platform URL as upload URL and registers
 * DailyRecordProvider under dailyrecords and provider.
 */
package com.quaralia.dailyrecords.plugin;

import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;

public class ApplicationLogic extends PluginBase {

    public String pluginName = "dailyrecords";

    @Override
    public void onCreate() {
        super.onCreate();
        // Records are uploaded to point/uploadpoint under the platform URL.
        String platformUrl = AppSession.getInstance().getPlatformUrl();
        // Adds a trailing slash when missing, so a relative path resolves beneath the URL instead
        // of replacing its last segment.
        Records.init(new RecordsConfig.Builder().setUploadUrl(platformUrl.endsWith("/") ? platformUrl : platformUrl + "/").build());

        BridgeDispatcher.getInstance().register(pluginName, "provider", new DailyRecordProvider());
    }
}
