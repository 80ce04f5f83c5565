/*
 * Builds a small code-made dialog with a running seconds label and one toggle button. The button
 * drives the shared RecordManager. A first tap starts recording and a 500 ms ticker. A second tap
 * stops it, dismisses the dialog and passes the kept file's path and seconds to the callback. All
 * recording state lives in RecordManager, not in the dialog.
 */
package sdk.base.ui.media.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sdk.base.common.util.device.RecordManager;

/**
 * Voice note dialog: the button starts recording, then stops it and hands the file to the
 * callback. Cancelling the dialog (back, outside touch) drops a running recording; the dialog's
 * cancel listener is told as usual.
 */
public class RecordDialog extends Dialog {

    private final RecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeView;
    private Button actionButton;

    /**
     * Re-posts itself only while RecordManager reports a running recording, so it ends by itself
     * once recording stops.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (RecordManager.getInstance().isRecording()) {
                timeView.setText(RecordManager.getInstance().getElapsedSeconds() + "\"");
                handler.postDelayed(this, 500);
            }
        }
    };

    public RecordDialog(Context context, RecordCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels for this screen's density.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        timeView = new TextView(getContext());
        timeView.setGravity(Gravity.CENTER);
        timeView.setText("0\"");
        content.addView(timeView);
        actionButton = new Button(getContext());
        actionButton.setText("开始录音");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        content.addView(actionButton);
        setContentView(content);
    }

    /**
     * Chooses start or stop from RecordManager's state, not from the button's label.
     */
    private void onAction() {
        RecordManager manager = RecordManager.getInstance();
        if (!manager.isRecording()) {
            if (manager.startRecord(getContext())) {
                actionButton.setText("停止录音");
                handler.post(ticker);
            } else {
                Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Stops the ticker first so it can't update the label during or after stopping.
        handler.removeCallbacks(ticker);
        if (manager.stopRecord()) {
            // Uses dismiss, not cancel. The overridden cancel would call cancelRecord, but the
            // manager is already stopped here, and the path and time stay readable for the
            // callback below.
            dismiss();
            if (callback != null) {
                callback.finish(manager.getRecordPath(), manager.getRecordTime());
            }
        } else {
            // RecordManager has already deleted the failed file. The UI goes back to its starting
            // state so the user can try again.
            actionButton.setText("开始录音");
            timeView.setText("0\"");
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancel() {
        // Removing the ticker and dropping the recording before super.cancel means a dialog
        // cancelled mid-recording leaves no file behind.
        handler.removeCallbacks(ticker);
        RecordManager.getInstance().cancelRecord();
        super.cancel();
    }
}
