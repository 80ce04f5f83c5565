/*
 * Takes a screenshot of a web view through a singleton that holds one pending request. init stores
 * the view, directory, mode, file name, activity and bridge callback, and capture reads them
 * later. capture copies the fields into locals before posting to the UI thread, so a later init
 * does not change a capture that is already queued. Drawing and saving both run on the UI thread,
 * and the outcome reaches the page through applySuccess with the absolute path or through
 * applyFail.
 */
package app.frame.ejs.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Screenshot of a web page (io.screenShot): the part on screen, or the whole page as far as the
 * web view has laid it out ("1"), saved as JPEG; the page gets {path} of the file.
 */
public class ScreenCapture {
    public static ScreenCapture instance;

    public static synchronized ScreenCapture getInstance() {
        if (instance == null) {
            instance = new ScreenCapture();
        }
        return instance;
    }

    public EJSWebView webView;
    public String outputDirectory;
    public boolean captureAll;
    public String fileName;
    public Activity activity;
    public Callback callback;

    public void init(EJSWebView webView, String outputDirectory, String captureAll, String fileName,
                     Activity activity, Callback callback) {
        this.webView = webView;
        this.outputDirectory = outputDirectory;
        // Only the exact string "1" selects the whole page. Null or any other value captures the
        // visible part.
        this.captureAll = "1".equals(captureAll);
        this.fileName = fileName;
        this.activity = activity;
        this.callback = callback;
    }

    public void capture() {
        final EJSWebView view = webView;
        final String directory = outputDirectory;
        final boolean all = captureAll;
        final String name = fileName;
        final Callback reply = callback;
        // If the view, the activity or the callback is missing, nothing happens and the page gets
        // no reply.
        if (view == null || activity == null || reply == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (all) {
                        // getContentHeight is in CSS pixels, so it is scaled to view pixels. For
                        // example, content 2000 at scale 1.5 gives 3000; if the view itself is
                        // taller, its own height is kept.
                        height = Math.max(height, (int) (view.getContentHeight() * view.getScale()));
                    }
                    // A view that has not been laid out has zero size, and createBitmap would
                    // throw for it.
                    if (width <= 0 || height <= 0) {
                        reply.applyFail("截图失败");
                        return;
                    }
                    // RGB_565 has no alpha and uses two bytes per pixel, which halves the memory
                    // of a tall full-page bitmap. The white fill stands in for transparent areas.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    if (!all) {
                        // Shifting by the scroll offset puts the part now on screen at the
                        // bitmap's origin. In full mode the page is drawn from its top instead.
                        canvas.translate(-view.getScrollX(), -view.getScrollY());
                    }
                    view.draw(canvas);

                    File dir = new File(directory);
                    if (!dir.exists()) {
                        // If the directory cannot be made, opening the stream throws and the catch
                        // below reports the failure.
                        dir.mkdirs();
                    }
                    File file = new File(dir, name);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("path", file.getAbsolutePath());
                    reply.applySuccess(result);
                } catch (Throwable e) {
                    e.printStackTrace();
                    reply.applyFail("截图失败");
                } finally {
                    // The bitmap's memory is released whether the capture succeeded or failed.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        });
    }
}
