/*
 * Bridge action that, once checkNotNull accepts the parameters and callback, starts voice
 * recognition on the shared VoiceRecognizer, which answers with recognized text or an error.
 */
package app.voice.action;

import android.content.Context;

import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;
import app.voice.VoiceRecognizer;

import java.util.Map;

public class RecognizeAction extends BridgeAction {
    @Override
    public void invoke(Context context, Map<String, String> param, ResponseCallback<JsonObject> callback) {
        if(!checkNotNull(param,callback)){
            return;
        }
        VoiceRecognizer.getInstance().startRecognition(context, callback);
    }
}
