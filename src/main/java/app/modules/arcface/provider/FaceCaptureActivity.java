/*
 * Produces a face feature from one camera shot. capture parks the caller's callback in a static
 * field and starts this activity, which asks the camera app to write into a temporary file. When
 * the camera returns, onActivityResult decodes that file, deletes it, extracts the feature from
 * the ARGB pixels, and answers either with the Base64 feature or with a "no face" failure.
 */
package app.modules.arcface.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.File;

import app.core.file.FileUtils;
import app.core.util.CachePaths;
import client.platform.core.callback.ResponseCallback;
import stubs.face.FaceEngine;

/**
 * Takes one picture with the camera (into a temporary file) and hands the face feature that the face engine extracts
 * from it to the waiting call as {"faceFeature": base64}.
 */
public class FaceCaptureActivity extends Activity {

    /**
     * Holds one waiting caller for all instances, so a second capture before the first returns
     * replaces it and the first caller gets no answer.
     */
    private static ResponseCallback<JsonObject> pending;

    static void capture(Context context, ResponseCallback<JsonObject> callback) {
        pending = callback;
        Intent intent = new Intent(context, FaceCaptureActivity.class);
        // A context outside an Activity can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; if the activity is recreated while the camera is open, its
        // request is still outstanding, and starting it again would open a second camera.
        if (savedInstanceState == null) {
            File dir = new File(CachePaths.getTempDir());
            dir.mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(pictureFile()));
            // Lets the camera app write to the content URI of the temporary file.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
        }
    }

    private File pictureFile() {
        return new File(CachePaths.getTempDir(), "face.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed shot leaves picture null, so the caller gets the "no face"
        // failure.
        Bitmap picture = resultCode == RESULT_OK ? BitmapFactory.decodeFile(pictureFile().getAbsolutePath()) : null;
        // Deleted whatever the outcome, so no picture stays behind in the temporary folder.
        pictureFile().delete();
        byte[] feature = null;
        if (picture != null) {
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            feature = FaceEngine.extractFeature(pixels, picture.getWidth(), picture.getHeight());
        }
        // The callback is taken and cleared before finishing, so it is answered at most once and
        // never reused by a later capture.
        ResponseCallback<JsonObject> callback = pending;
        pending = null;
        finish();
        if (callback == null) {
            return;
        }
        if (feature == null) {
            callback.onFailure(-1, "未检测到人脸", null);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("faceFeature", Base64.encodeToString(feature, Base64.NO_WRAP));
            callback.onResponse(result);
        }
    }
}
