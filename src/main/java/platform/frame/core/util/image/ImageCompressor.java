/*
 * Downscales and re-encodes a photo file in one pass. It first decodes only the picture's size and
 * picks a power-of-two sample size. It then decodes at that size, builds one matrix for the exact
 * scale and the EXIF rotation, and applies it in a single copy. Last, it writes a JPEG at the
 * given quality. readDegrees is shared and also usable on its own.
 */
package platform.frame.core.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before upload: the shorter side is brought down to at most maxSize pixels, the
 * picture is turned upright by its EXIF orientation and written as JPEG of the given quality.
 */
public class ImageCompressor {

    /**
     * @return the written file, or null when the source can't be read or the target written
     */
    public static File compress(String srcPath, String targetPath, int maxSize, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only width and height, so no pixels are allocated for a large source.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        // A missing or undecodable file leaves the sizes at zero or below, so compress gives up
        // early.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Doubles the sample while halving again still keeps the shorter side at or above maxSize.
        // For example, 4000 with maxSize 1080 gives 4000/2 = 2000 (double to 2), then 4000/4 =
        // 1000 (stop), so sample is 2.
        while (shorter / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        int decodedShorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only reaches a power of two, so the exact scale is applied here. For example,
        // 2000 is scaled by 0.54 to 1080.
        if (decodedShorter > maxSize) {
            float scale = maxSize / (float) decodedShorter;
            matrix.postScale(scale, scale);
        }
        int degrees = readDegrees(srcPath);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // An identity matrix means no scaling and no rotation, so the extra bitmap copy is
        // skipped.
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same bitmap. Recycling it then would destroy the
            // bitmap still in use.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File target = new File(targetPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on a failed write alike, so the decoded pixels are freed on
            // either path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static int readDegrees(String path) {
        try {
            // Only the three pure rotations map to degrees. Mirrored or unknown orientations, and
            // files whose EXIF can't be read, count as upright (0).
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
