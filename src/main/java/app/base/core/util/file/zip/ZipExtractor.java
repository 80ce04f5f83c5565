/*
 * Extracts each entry of a zip file into a target directory, through a lazily created shared
 * instance. File data is copied with one 8 KiB buffer, and the listener is called after each
 * entry. The result is the count of files written, or -1.
 */
package app.base.core.util.file.zip;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive into a directory, reporting progress as entries are written.
 */
public class ZipExtractor {

    public interface ProgressListener {
        /**
         * progress: 0 to 100.
         */
        void onProgress(int progress);
    }

    public static ZipExtractor instance;

    public static synchronized ZipExtractor getInstance() {
        if (instance == null) {
            instance = new ZipExtractor();
        }
        return instance;
    }

    /**
     * Writes every entry of the archive below targetDir (entries that would land outside it are
     * skipped). Entry names are read in the given charset, UTF-8 when null. Returns the number of
     * files written, or -1 when the archive can't be read.
     */
    public int unzip(String zipPath, String targetDir, String charsetName, ProgressListener listener) {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return -1;
        }
        // Charset.forName runs before the try, so an unsupported charset name is thrown to the
        // caller instead of giving -1.
        Charset charset = TextUtils.isEmpty(charsetName) ? Charset.forName("UTF-8") : Charset.forName(charsetName);
        int count = 0;
        try (ZipFile zipFile = new ZipFile(new File(zipPath), charset)) {
            // The trailing separator keeps a sibling such as /data/app2 from passing for a child
            // of /data/app. An entry that resolves to the directory itself also fails the test and
            // is skipped.
            String root = dir.getCanonicalPath() + File.separator;
            int total = zipFile.size();
            int index = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // index counts every entry, including skipped and directory entries, so progress
                // ends at 100. With 3 entries the listener gets 33, 66 and 100.
                index++;
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    // Parents are created here because an archive need not list a directory entry
                    // before its files.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                    // Only file entries are counted; directory entries add nothing to the result.
                    count++;
                }
                if (listener != null && total > 0) {
                    listener.onProgress(index * 100 / total);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one partway through, gives -1, and files already written stay
            // on disk.
            return -1;
        }
        return count;
    }
}
