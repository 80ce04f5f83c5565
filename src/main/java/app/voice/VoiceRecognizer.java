/*
 * Runs speech recognition through the iFlytek RecognizerDialog and returns the recognized text, as
 * a voiceString property, to one callback at a time. startRecognition keeps a single dialog per
 * Context, rebuilds it when the Context changes, and clears collected fragments each time it shows
 * the dialog. Each partial result is parsed into words and stored under its sn key. Once the last
 * result arrives, the callback receives all fragments joined in order. Init and recognition errors
 * go to the same callback's onFailure.
 */
package app.voice;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceRecognizer {
    private static VoiceRecognizer instance;
    private RecognizerDialog dialog;
    private Context context;
    private ResponseCallback<JsonObject> callback;

    private TextView linkView;

    /**
     * A LinkedHashMap keeps fragments in arrival order; a later result with the same sn replaces
     * that slot's text instead of appending to it.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();

    /**
     * A non-zero init code discards the dialog, so the next startRecognition builds a fresh one.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int initCode) {
            if (initCode != 0) {
                dialog = null;
                callback.onFailure(initCode, "语言初始化失败，错误码：" + initCode, null);
            }
        }
    };


    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every partial result updates resultMap, but only the last one (isLast) is delivered,
            // carrying the full text collected so far.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("voiceString",accumulateResult(results).toString());

            if (callback != null && isLast) {
                callback.onResponse(jsonObject);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            callback.onFailure(speechError.getErrorCode(), speechError.getErrorDescription(), null);
        }
    };

    public static VoiceRecognizer getInstance() {
        if (instance == null) {
            instance = new VoiceRecognizer();
        }
        return instance;
    }

    /**
     * Expects a ws array whose entries each hold a cw candidate list, and appends the w text of
     * the first candidate of each entry. A parse error is logged and the text built so far is
     * returned, so malformed input gives a partial or empty string.
     */
    private String parseWords(String jsonString) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(jsonString);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Parses the result string twice, once for its words and once for its sn. If the string is not
     * a JSON object, sn stays null and the words are stored under a null key.
     */
    private StringBuilder accumulateResult(RecognizerResult result) {
        String sn = null;
        String words = parseWords(result.getResultString());
        try {
            JSONObject obj = new JSONObject(result.getResultString());
            sn = obj.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultMap.put(sn, words);

        StringBuilder stringBuilder = new StringBuilder();
        for (String key : resultMap.keySet()) {
            stringBuilder.append(resultMap.get(key));
        }

        return stringBuilder;
    }

    /**
     * A different Context tears down the old dialog, removing its listener before dismissing it so
     * it reports nothing more. The callback is replaced even when the Context is the same, so only
     * the latest caller receives results.
     */
    public void startRecognition(Context context, ResponseCallback<JsonObject> callback) {
        if(context!=this.context){
            this.callback = null;
            if (dialog != null) {
                dialog.setListener(null);
                if (dialog.isShowing()) {    //isShowing 是否显示->true
                    dialog.dismiss();
                }
                dialog = null;
            }
            this.context = context;
        }
        this.callback = callback;
        if (dialog == null) {

            dialog = new RecognizerDialog(context, initListener);

            dialog.setParameter("asr_ptt", "0");//设置是否需要标点
            dialog.setListener(dialogListener);

        }

        // Runs only when the dialog is not already showing. The view tagged textlink must exist
        // once the dialog is shown; it is cleared, its paint flags are set to exactly 128
        // (replacing any others), and it is disabled.
        if (!dialog.isShowing()) {
            resultMap.clear();
            dialog.show();//显示对话框
            linkView = (TextView) dialog.getWindow().getDecorView().findViewWithTag("textlink");
            linkView.setText("");
            linkView.getPaint().setFlags(128);
            linkView.setEnabled(false);
        }
    }
}
