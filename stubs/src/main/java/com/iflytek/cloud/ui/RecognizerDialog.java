package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech SDK's recognition dialog (com.iflytek.cloud.ui.RecognizerDialog), an SDK
 * that no reachable registry serves. Instead of the vendor's cloud engine it listens through the
 * platform SpeechRecognizer while shown and hands the text to the listener in the SDK's JSON form,
 * as one final segment. Its content holds a prompt and a link TextView tagged "textlink", as the
 * SDK's dialog does. Without a platform recognition service the init listener gets code 21001
 * (component missing) and the dialog closes as soon as it is shown.
 */
public class RecognizerDialog extends Dialog {

    private static final int ERROR_NO_COMPONENT = 21001;
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_NETWORK = 20001;
    private static final int ERROR_RECORD = 20006;
    private static final int ERROR_ENGINE = 20999;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final boolean available;
    private RecognizerDialogListener listener;
    private SpeechRecognizer recognizer;
    private TextView promptView;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        available = SpeechRecognizer.isRecognitionAvailable(context);
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(available ? 0 : ERROR_NO_COMPONENT);
                }
            });
        }
    }

    /**
     * Values are only stored: the only key this stub reads is "asr_ptt" (in toResultJson), so
     * other engine parameters the SDK would apply, such as the recognition language, change
     * nothing.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        promptView = new TextView(getContext());
        promptView.setText("请说话");
        promptView.setGravity(Gravity.CENTER);
        content.addView(promptView);
        TextView linkView = new TextView(getContext());
        linkView.setTag("textlink");
        linkView.setGravity(Gravity.CENTER);
        content.addView(linkView);
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        startListening();
    }

    @Override
    public void dismiss() {
        releaseRecognizer();
        super.dismiss();
    }

    private void startListening() {
        if (!available) {
            // The init listener has been told (code 21001); the dialog just closes.
            dismiss();
            return;
        }
        releaseRecognizer();
        recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                if (promptView != null) {
                    promptView.setText("正在聆听");
                }
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                if (promptView != null) {
                    promptView.setText("正在识别");
                }
            }

            @Override
            public void onError(int error) {
                deliverError(toSpeechError(error));
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results == null ? null
                        : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
                RecognizerDialogListener target = listener;
                dismiss();
                if (target != null) {
                    target.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language is fixed to Chinese (zh-CN), whatever was passed to setParameter.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    private void deliverError(SpeechError error) {
        RecognizerDialogListener target = listener;
        dismiss();
        if (target != null) {
            target.onError(error);
        }
    }

    private void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Platform recognizer errors are folded into four codes: ERROR_NO_MATCH and
     * ERROR_SPEECH_TIMEOUT give 10118, network and server errors give 20001, audio and permission
     * errors give 20006, and anything else gives 20999 with the platform number appended to the
     * message.
     */
    private static SpeechError toSpeechError(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦");
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                return new SpeechError(ERROR_NETWORK, "网络连接发生异常");
            case SpeechRecognizer.ERROR_AUDIO:
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return new SpeechError(ERROR_RECORD, "录音失败");
            default:
                return new SpeechError(ERROR_ENGINE, "识别失败：" + error);
        }
    }

    /**
     * Punctuation is kept unless the caller set "asr_ptt" to "0".
     */
    private String toResultJson(String text) {
        if ("0".equals(parameters.get("asr_ptt"))) {
            text = text.replaceAll("[\\p{P}]", "");
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
