package app.core.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.core.context.AppContext;

/**
 * File helpers: create, copy, write, delete (recursively), sizes and their text, names, MIME
 * types, content URIs, and the intents that open, send or install a file.
 * <p>
 * Files handed to other apps go through the FileProvider with the authority
 * "&lt;package&gt;.fileprovider" on Android 7 and later.
 */
public class FileUtils {

    // ---------------------------------------------------------------- create / copy / write

    /**
     * Creates the file and its missing parent folders. An existing file is kept as it is.
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies the file at srcPath to destPath, replacing it and creating its parent folders.
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    /**
     * Replaces the content of the file with text in UTF-8.
     */
    public static boolean writeText(String path, String text) {
        File file = createFile(path);
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes Base64 data (a "data:...;base64," prefix is skipped) into the file at path.
     */
    public static void saveBase64ToFile(String base64, String path) throws IOException {
        String data = base64;
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        File file = createFile(path);
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(bytes);
        }
    }

    /**
     * Text of an asset file of the app in UTF-8, or "" when it cannot be read.
     */
    public static String readAsset(String fileName) {
        try (InputStream in = AppContext.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- delete

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean deleteRecursively(File file) {
        return deleteFile(file);
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void clearDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    // ---------------------------------------------------------------- sizes and names

    /**
     * Size in bytes of the file, or of everything inside the folder.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFolderSize(File dir) {
        return getFileSize(dir);
    }

    /**
     * Size as a number with up to two decimals and a one-letter unit: "512B", "1.5K", "23.07M",
     * "2G".
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024d) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "M";
        } else {
            return format.format(size / (1024d * 1024 * 1024)) + "G";
        }
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * The last part of a path: "/a/b/c.txt" gives "c.txt".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * Id of the app's icon for the kind of file the name ends with (looked up as mipmap, then
     * drawable), or 0 when there is none.
     */
    public static int getFileIcon(Context context, String fileName) {
        String name = getIconName(getExtension(fileName));
        if (name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }

    public static int getFileIconRes(Context context, String fileName) {
        return getFileIcon(context, fileName);
    }

    // ---------------------------------------------------------------- URIs and intents

    /**
     * A URI other apps may read: a FileProvider content URI on Android 7 and later, a file URI
     * before.
     */
    public static Uri getUriForFile(File file) {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri toUri(File file) {
        return getUriForFile(file);
    }

    /**
     * Intent that installs the APK at the URI; it can be started from any context.
     */
    public static Intent getInstallIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Opens the file in an app that views its type. False when no app can open it.
     */
    public static boolean openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Offers the file to other apps through the system share chooser.
     */
    public static void sendFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Local path of the file the intent's data points at. A file URI gives its path; a content
     * URI gives the file behind it when the provider tells it, otherwise the content is copied to
     * the app's cache ("received" folder) under its display name. "" when it cannot be resolved.
     */
    public static String getFilePathFromIntent(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return "";
        }
        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = String.valueOf(System.currentTimeMillis());
        }
        File target = new File(new File(context.getCacheDir(), "received"), getFileName(displayName));
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- internals

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
        return TextUtils.isEmpty(type) ? "*/*" : type;
    }

    private static String getIconName(String extension) {
        switch (extension) {
            case "doc":
            case "docx":
            case "wps":
            case "rtf":
                return "img_word";
            case "xls":
            case "xlsx":
                return "img_excel";
            case "ppt":
            case "pptx":
                return "img_ppt";
            case "pdf":
                return "img_pdf";
            case "txt":
                return "img_txt";
            case "zip":
            case "rar":
            case "7z":
                return "img_zip";
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "bmp":
                return "img_pic";
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
                return "img_video";
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
                return "img_music";
            case "apk":
                return "img_apk";
            default:
                return null;
        }
    }
}
