/*
 * Runs the liveness screen under Robolectric with a shadow front camera and feeds it drawn bitmaps
 * in place of camera frames. open() starts LiveActivity with the asked actions, presses start,
 * fires the TextureView's surface callback so the preview begins, and returns the activity. show()
 * then pushes frames through the action fragment's CameraPreview presenter, read by reflection,
 * settling 150 ms after each frame. face() draws a white square on black, so a head movement is a
 * shift of the square and an open mouth is a black bar inside it. The result code and the result
 * intent's picture bytes are what get checked.
 */
package com.quaralia.app;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.LiveActivity;
import com.dalvavex.sdk.live.widget.bean.Action;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.lang.reflect.Field;

import app.live.CameraPreview;
import app.live.ui.LivePreviewFragment;
import console.AppConsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1, D2: the liveness check scores the camera's frames for each asked action. */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {

    final AppConsole phone = new AppConsole();

    @Before
    public void frontCamera() {
        // Registers a front-facing camera as id 0 and grants the CAMERA permission before each
        // test, so the screen can open a camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    LiveActivity open(boolean stopWhenWrong, ActionType... types) {
        ArrayList<Action> actions = new ArrayList<>();
        for (ActionType type : types) {
            actions.add(new Action(type, ActionDifficult.EASY));
        }
        phone.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putParcelableArrayListExtra("actionArray", actions).putExtra("stopWhenWrong", stopWhenWrong).putExtra("timeout", 20));
        phone.settle(100);
        phone.find("btn_start").performClick();
        phone.settle(100);
        // The first TextureView in the view tree; a screen with none makes the next line throw.
        TextureView preview = (TextureView) find(phone.root(), TextureView.class);
        // Fires the surface callback by hand with a 320x240 size so that the preview path starts.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        phone.settle(300);
        return (LiveActivity) phone.current();
    }

    /** A dark frame with a lit face of 40x40 at (x, y); a mouth opens a dark bar in its lower half. */
    static Bitmap face(int x, int y, boolean mouthOpen) {
        // A 120x120 frame, so the 40x40 face fits for x and y up to 80.
        Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        for (int i = x; i < x + 40; i++) {
            for (int j = y; j < y + 40; j++) {
                // The mouth bar covers rows y+28 to y+35 and columns x+8 to x+31, 24x8 pixels; for
                // face(40, 40, true) that is rows 68 to 75 and columns 48 to 71.
                boolean mouth = mouthOpen && j >= y + 28 && j < y + 36 && i >= x + 8 && i < x + 32;
                frame.setPixel(i, j, mouth ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    void show(LiveActivity live, Bitmap... frames) {
        CameraPreview camera;
        try {
            // The presenter is a private field, so it is read by reflection; a rename turns into
            // an AssertionError.
            Field presenter = LivePreviewFragment.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            camera = (CameraPreview) presenter.get(live.actionFragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Bitmap frame : frames) {
            camera.updatePreview(frame);
            phone.settle(150);
        }
    }

    @Test
    public void nodThenMouthPassesAndReturnsThePicture() {
        LiveActivity live = open(false, ActionType.NOD, ActionType.MOUTH);
        // D2: the help guide pauses the check and shows the asked action
        phone.find("img_help").performClick();
        phone.settle(100);
        assertNotNull(phone.find("vp_guide"));
        phone.find("btn_close").performClick();
        phone.settle(300);

        // a shake while a nod is asked does not count; then the head goes down and up
        show(live, face(40, 40, false), face(70, 40, false), face(70, 70, false), face(70, 40, false), face(70, 70, false));
        phone.settle(500);
        // Mouth closed, open, closed, for the second action.
        show(live, face(40, 40, false), face(40, 40, true), face(40, 40, false));
        phone.settle(1500);
        // Result code 1 marks a passed check.
        assertEquals(1, shadowOf(live).getResultCode());
        byte[] picture = shadowOf(live).getResultIntent().getByteArrayExtra("data");
        // 120 × 120 × 3 = 43200 bytes, three bytes for each pixel of the 120x120 frame.
        assertEquals(120 * 120 * 3, picture.length);
    }

    @Test
    public void wrongActionStopsWhenAskedAndDarknessIsWarned() {
        // A shake is asked, and a wrong action must end the check.
        LiveActivity live = open(true, ActionType.SHAKE);
        show(live, face(40, 40, false), face(40, 40, false));
        // An all-black frame must raise the environment warning, which is checked by its prefix
        // only.
        Bitmap dark = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        show(live, dark);
        assertTrue(((TextView) live.findViewById(com.dalvavex.sdk.live.widget.R.id.txt_error)).getText().toString().startsWith("环境不达标"));
        // y moves from 40 to 70, a vertical movement while a shake is asked, which ends the check.
        show(live, face(40, 40, false), face(40, 70, false));
        phone.settle(1500);
        // 10002 is the result code that this wrong-action stop gives.
        assertEquals(10002, shadowOf(live).getResultCode());
    }

    /** The tip screen is recreated on a rotation; its start button then begins the check. */
    @Test
    public void tipScreenSurvivesRotation() {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action(ActionType.NOD, ActionDifficult.EASY));
        phone.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putParcelableArrayListExtra("actionArray", actions));
        phone.settle(100);
        // Recreating the top activity stands for a rotation of the tip screen.
        phone.stack.get(phone.stack.size() - 1).recreate();
        phone.settle(100);
        phone.find("btn_start").performClick();
        phone.settle(100);
        // Pressing start after the recreation must still create the action fragment.
        assertNotNull(((LiveActivity) phone.current()).actionFragment);
        // a rotation during the check starts over at the tip screen
        phone.stack.get(phone.stack.size() - 1).recreate();
        phone.settle(100);
        // The start button is back, so the screen returned to its tip.
        assertNotNull(phone.find("btn_start"));
    }

    /**
     * Depth-first, pre-order search: the root itself if it matches, else the first match among its
     * children in order, or null when there is none.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
