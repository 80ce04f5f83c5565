/*
 * Tracks whether anything was drawn by counting strokes beside the DoodleView, since the pad's own
 * state is not queried. The touch listener raises the count, undo lowers it, and save() refuses to
 * run while it is zero. Saving draws the view over white into a bitmap sized to the view and
 * writes it as a PNG. It hands the path over only after the file was written.
 */
package com.quaralia.epointhandwrite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.ui.widget.doodle.DoodleView;

import app.core.config.ConfigManager;
import app.ui.widget.doodle.EditMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Handwriting pad of the sign menu. The user signs with a black pen; undo removes the last
 * stroke. Saving writes the pad as a PNG on white under the app's files, passes its path through
 * the SignPad.SIGN_FILE_PATH config key and returns RESULT_OK; closing returns RESULT_CANCELED.
 */
public class EpointSignPadActivity extends Activity implements View.OnClickListener {

    public DoodleView signView;
    /**
     * Always equals strokes > 0, and is recomputed after every touch event and every undo.
     */
    public boolean signed;
    /**
     * Strokes that moved, e.g. down, move, move, up counts as one; a tap adds nothing.
     */
    private int strokes;
    /**
     * Whether the current touch has already been counted, so later moves of the same stroke are
     * not counted again.
     */
    private boolean moved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epoint_sign_pad_activity);
        signView = (DoodleView) findViewById(R.id.sign_pad_view);
        signView.setPaintColor(Color.BLACK);
        signView.setMode(EditMode.DOODLE_MODE);
        signView.setEditable(true);
        // Returning false lets the DoodleView still receive and draw the events; the listener only
        // observes them.
        signView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // a stroke counts once it moves, as the pad keeps no mark for a tap
                if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                    moved = false;
                } else if (event.getActionMasked() == android.view.MotionEvent.ACTION_MOVE && !moved) {
                    moved = true;
                    strokes++;
                }
                signed = strokes > 0;
                return false;
            }
        });
        findViewById(R.id.sign_pad_undo).setOnClickListener(this);
        findViewById(R.id.sign_pad_close).setOnClickListener(this);
        findViewById(R.id.sign_pad_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_pad_undo) {
            signView.cancel();
            // The counter stops at zero, so undo on an empty pad leaves strokes at 0 and signed
            // false.
            if (strokes > 0) {
                strokes--;
            }
            signed = strokes > 0;
        } else if (id == R.id.sign_pad_close) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.sign_pad_save) {
            save();
        }
    }

    private void save() {
        // A zero size means the view is not laid out yet; Bitmap.createBitmap would throw on it.
        if (!signed || signView.getWidth() == 0 || signView.getHeight() == 0) {
            Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(signView.getWidth(), signView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first turns the pad's transparent areas white in the PNG.
        canvas.drawColor(Color.WHITE);
        signView.draw(canvas);
        // Uses the app's external files directory when it exists, else internal storage.
        File base = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        File dir = new File(base, "sign");
        // Named by the current millisecond time, so each save writes a new file and never
        // overwrites.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            // A failure to create the folder is turned into an exception, so it reaches the same
            // toast and the screen stays open.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new java.io.IOException("cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closes the stream even if compress throws.
                out.close();
            }
        } catch (Exception e) {
            Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller reads SIGN_FILE_PATH from the config after RESULT_OK, so it is set before
        // setResult and finish.
        ConfigManager.setConfigValue(SignPad.SIGN_FILE_PATH, file.getAbsolutePath());
        setResult(RESULT_OK);
        finish();
    }
}
