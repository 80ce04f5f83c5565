package platform.mobile.core.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.core.file.FileUtils;
import app.core.util.CachePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, then saves a copy no larger than
 * the max size (longest edge, in pixels) as a JPEG in the user's temp folder and hands its path
 * to the listener on the main thread. Nothing is handed over when the picture can't be read.
 */
public class PhotoHelper {

    public interface OnPhotoSavedListener {
        void onPhotoSaved(String path);
    }

    public int maxSize = 1080;
    /**
     * Where the camera writes the picture it takes; set by openCamera.
     */
    public File cameraFile;

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void openCamera(Activity activity, int requestCode) {
        File dir = new File(CachePaths.getTempDir());
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Throws ActivityNotFoundException when no app offers pictures.
     */
    public void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void onCameraResult(final OnPhotoSavedListener listener) {
        final File source = cameraFile;
        if (source == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(save(BitmapFactory.decodeFile(source.getAbsolutePath(), sampleOptions(source, null, null))), listener);
            }
        }).start();
    }

    public void onAlbumResult(final Context context, Intent data, final OnPhotoSavedListener listener) {
        final Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, sampleOptions(null, context, uri));
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                deliver(save(bitmap), listener);
            }
        }).start();
    }

    /**
     * Decode options whose sample size brings the picture near the max size.
     */
    public BitmapFactory.Options sampleOptions(File file, Context context, Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (file != null) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (maxSize > 0 && longest / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return options;
    }

    /**
     * Scales the bitmap down to the max size and writes it; null when there is nothing to write.
     */
    public String save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longest > maxSize) {
            float scale = (float) maxSize / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(CachePaths.getTempDir());
        dir.mkdirs();
        File out = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deliver(final String path, final OnPhotoSavedListener listener) {
        if (path == null || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPhotoSaved(path);
            }
        });
    }
}
