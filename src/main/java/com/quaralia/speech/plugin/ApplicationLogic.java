/*
 * Registers the speech plugin's recognize action module with the bridge dispatcher as its
 * "provider" on creation, then initialises the iFlytek speech SDK.
 */
package com.quaralia.speech.plugin;

import com.quaralia.speech.R;
import com.iflytek.cloud.SpeechUtility;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.voice.action.RecognizeActionModule;

public class ApplicationLogic extends PluginBase {
    public String pluginName = "speech";

    @Override
    public void onCreate() {
        super.onCreate();
        BridgeDispatcher.getInstance().register(pluginName, "provider", new RecognizeActionModule());

        // The SDK app id is read from the speech_appid string resource and passed in the
        // "appid=<value>" form.
        SpeechUtility.createUtility(mApplication, "appid=" + mApplication.getString(R.string.speech_appid));
    }

}
