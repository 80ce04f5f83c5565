/*
 * Runs an android.hardware.Camera preview on the TextureView that the CameraPreview supplies, and
 * turns each preview frame into an upright Bitmap for it. The camera opens only when the fragment
 * is resumed and the surface texture exists. onResume and onSurfaceTextureAvailable each try to
 * open it, and whichever runs second succeeds. onPause, surface destruction and onDestroy close
 * it. camera, cameraId and surfaceTexture are shared between these callbacks and the frame path.
 */
package app.live.detect;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;

import app.live.CameraPreview;
import app.live.RenderTarget;

/**
 * Hosts the camera for a CameraPreview: the preview gives the view, is initialised when the
 * fragment is created, told when the camera opens and closes, receives every preview frame as an
 * upright Bitmap, and is released when the fragment is destroyed. The render target picks the
 * front camera (FONT) or the back camera (BACKGROUND).
 */
@SuppressLint("ValidFragment")
public class DetectFragment extends Fragment implements TextureView.SurfaceTextureListener {

    /**
     * Supplies the view and receives every camera event for the whole life of the fragment.
     */
    private final CameraPreview preview;
    /**
     * Read only by findCamera, so a change takes effect at the next camera open.
     */
    private RenderTarget renderTarget = RenderTarget.FONT;
    private Camera camera;
    /**
     * Set on each open and read afterwards by getDisplayOrientation and onFrame.
     */
    private int cameraId = -1;
    /**
     * Non-null only between the available and destroyed callbacks; onResume uses it to tell
     * whether the surface is ready.
     */
    private SurfaceTexture surfaceTexture;

    public DetectFragment(CameraPreview preview) {
        this.preview = preview;
    }

    public static DetectFragment newInstance(CameraPreview preview) {
        return new DetectFragment(preview);
    }

    public void setRenderTarget(RenderTarget renderTarget) {
        this.renderTarget = renderTarget;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview.init(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = preview.createPreviewView(inflater, container, savedInstanceState);
        // Only a TextureView gets the listener. For any other view surfaceTexture stays null, and
        // the camera never opens.
        if (view instanceof TextureView) {
            ((TextureView) view).setSurfaceTextureListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the surface usually still exists, so the camera reopens here. On the first
        // resume the surface may not exist yet, and onSurfaceTextureAvailable opens the camera
        // instead.
        if (surfaceTexture != null) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        // Releases the camera whenever the fragment leaves the foreground.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // closeCamera returns at once if onPause already closed the camera. The preview is
        // released last, so onCameraClosed reaches it first.
        closeCamera();
        preview.release();
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        // The surface can appear before the fragment resumes; in that case opening waits for
        // onResume.
        if (isResumed()) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        closeCamera();
        surfaceTexture = null;
        // Returning true lets the TextureView release the texture; the camera is closed first so
        // it stops rendering into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private int findCamera() {
        int facing = renderTarget == RenderTarget.FONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // If no camera faces the wanted way, camera 0 is used. -1 appears only on a device without
        // cameras, and then openCamera gives up.
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private void openCamera() {
        // Prevents a second open when both onResume and the surface callback try to open the
        // camera.
        if (camera != null) {
            return;
        }
        cameraId = findCamera();
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onFrame(data, cam);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return;
        }
        preview.onCameraOpened();
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        // Removing the callback first stops frames from arriving during or after release.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        preview.onCameraClosed();
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the orientation is counted the other way. For example, 270
            // gives (360 - 270) % 360 = 90, and 0 gives 0 through the outer modulo.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation % 360;
    }

    private void onFrame(byte[] data, Camera cam) {
        if (data == null || cam == null) {
            return;
        }
        Camera.Parameters parameters = cam.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // Only NV21 frames are converted; frames in any other format are dropped.
        if (size == null || parameters.getPreviewFormat() != ImageFormat.NV21) {
            return;
        }
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing to JPEG gives BitmapFactory a format it can decode, since it cannot read raw
        // NV21.
        yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (frame == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // Rotating by the sensor orientation makes the image upright; for example, a 640x480 frame
        // with orientation 90 becomes 480x640.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Mirror the front camera so the frame matches what the user sees.
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        // A new Bitmap is created and handed over for every frame.
        preview.updatePreview(upright);
    }
}
