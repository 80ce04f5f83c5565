/*
 * Backs up the internal files directory as files.zip in a package-named folder under external
 * files, and restores it. Backup goes through zipFolder, which recurses via addToZip and names
 * each entry by its absolute path. Restore unzips into a temporary dir/files folder, cuts each
 * entry name down to the part after "/files/", merges that tree over getFilesDir, then deletes the
 * zip and the temporary folder. Entry naming in addToZip and the name stripping in unzip must stay
 * in step.
 */
package app.cert.jsbridge;

import android.app.Activity;
import android.content.Context;

import app.core.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFileUtil {

    /**
     * Works as a recursive merge: target files absent from the source stay, and same-named ones
     * are replaced.
     */
    public static void copyDirectory(File sourceDirectory, File targetDirectory) throws IOException {
        File[] childSrcFiles = sourceDirectory.listFiles();
        for (File file : childSrcFiles) {
            String fileName = file.getName();
            File childTargetFile = new File(targetDirectory, fileName);
            if (file.isDirectory()) {
                if (!childTargetFile.exists()) {
                    childTargetFile.mkdirs();
                } else {
                    // A plain file standing where a directory is needed is deleted and a directory
                    // is created in its place.
                    if (childTargetFile.isFile()) {
                        childTargetFile.delete();
                        childTargetFile.mkdirs();
                    }
                }
                copyDirectory(file, childTargetFile);
            } else {
                String parentFile = file.getAbsolutePath();
                //判断目标文件是否存在，如果存在就先删除目标文件
                if (childTargetFile.exists()) {
                    FileUtils.deleteFile(childTargetFile);
                }
                FileUtils.copyFile(parentFile, childTargetFile.getAbsolutePath());
            }
        }
    }

    public static void restoreFilesFromBackup(Activity activity) {
        String packageName = activity.getPackageName();
        // This is the same folder backupFilesToExternal writes files.zip into.
        String backTargetParentPath = new File(activity.getExternalFilesDir(null), packageName).getAbsolutePath();
        try {

            File filesParentFile = activity.getFilesDir();

            File srcZipFile = new File(backTargetParentPath, "files.zip");
            File unzipFileParentDirectory = new File(backTargetParentPath + "/dir/files");
            // With no backup zip nothing is copied, but the cleanup below still runs.
            if (srcZipFile.exists()) {
                unzip(srcZipFile.getAbsolutePath(), unzipFileParentDirectory.getAbsolutePath());
                //copy 文件
                copyDirectory(unzipFileParentDirectory, filesParentFile);
            }
            //还原完成..删除临时文件
            FileUtils.deleteFile(srcZipFile);
            FileUtils.deleteFile(unzipFileParentDirectory);
        } catch (IOException ex) {
            // If unzip rejects an entry or a copy fails, the exception skips the cleanup, so the
            // zip and any partly extracted files stay on external storage.
            ex.printStackTrace();
        }
    }

    public static void backupFilesToExternal(Context activity) {
        try {
            File filesParentFile = activity.getFilesDir();
            //存放文件夹目录-》自动创建
            String packageName = activity.getPackageName();
            File filesParentDirectory = new File(activity.getExternalFilesDir(null), packageName);
            String parentFilePath = filesParentDirectory.getAbsolutePath();
            if (!filesParentDirectory.exists()) {
                filesParentDirectory.mkdirs();
            }
            File targetZipFile = new File(parentFilePath, "files" + ".zip");
            // Each backup replaces the previous one, so only one files.zip is kept.
            FileUtils.deleteFile(targetZipFile);
            zipFolder(filesParentFile.getAbsolutePath(), targetZipFile.getAbsolutePath());

        } catch (Exception ex) {
            // Failures are only printed; callers get no signal, and a partial zip may remain.
            ex.printStackTrace();
        }
    }

    /**
     * ZIP解压
     *
     * @param srcFile zip源文件
     * @param destDirPath 解压后的目标文件夹
     */
    public static void unzip(String srcFile, String destDirPath) throws IOException {
        String logStart = "开始解压的文件： " + srcFile + "\n解压的目标路径：" + destDirPath;

        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            // The destination must exist up front because its canonical path is the base for the
            // containment check below.
            destDir.mkdirs();
        }
        FileInputStream fis = new FileInputStream(srcFile);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry entry = zis.getNextEntry();
        byte[] bytes = new byte[1024 * 1024];
        while (entry != null) {
            String logUnZip_start = "解压文件 入口 1： " + entry;
            if (!entry.isDirectory()) {
                // 如果是文件，就按它在备份的 files 目录里的相对路径解压到目标目录（条目名是压缩时的绝对路径）
                String filePathTemp = entry.getName();
                String logName = "解压文件 原来 文件的位置： " + filePathTemp;
                // Entry names are absolute paths from addToZip, so everything through the first
                // "/files/" is dropped. For example, "/data/user/0/pkg/files/a/b.txt" becomes
                // "a/b.txt" under destDirPath.
                int indexFilesDir = filePathTemp.indexOf("/files/");
                String fileName = filePathTemp.substring(indexFilesDir + "/files/".length());
                logName = "解压文件 的名字： " + fileName;
                File file = new File(destDirPath + File.separator + fileName);
                // Canonical paths resolve ".." and links, so an entry that would land outside
                // destDir is rejected with an IOException instead of being written.
                if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("解压路径不在目标目录内：" + filePathTemp);
                }
                // Directory entries are skipped, so parent folders are created here from each
                // file's own path.
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream os = new FileOutputStream(file);
                int c;
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry. The 1 MB buffer is reused for every entry.
                while ((c = zis.read(bytes)) > 0) {
                    os.write(bytes, 0, c);
                }
                os.close();

            }
            entry = zis.getNextEntry();
            String logUnZip_未知 = "解压文件 入口 2： " + entry;

        }
        zis.close();
    }

    public static void addToZip(String filePathWithoutRoot, String fileString, ZipOutputStream zos) throws Exception {
        String log = "folderString:" + filePathWithoutRoot + "\n" + "fileString:" + fileString + "\n" + "==========================";
        if (zos == null) {
            return;
        }
        // A child named ".protected", in any letter case, is left out at any depth.
        if (".protected".equalsIgnoreCase(fileString)) {
            return;
        }
        File file = new File(filePathWithoutRoot + fileString);
        if (file.isFile()) {

            // The entry name is the absolute path, which unzip searches for "/files/".
            ZipEntry zipEntry = new ZipEntry(file.getAbsolutePath());
            FileInputStream fis = new FileInputStream(file);
            zos.putNextEntry(zipEntry);
            byte[] bytes = new byte[4096];
            int length;
            while ((length = fis.read(bytes)) != -1) {
                zos.write(bytes, 0, length);
            }
            fis.close();
            zos.closeEntry();
        } else {
            String[] fileList = file.list();
            if (fileList.length <= 0) {
                // An empty directory gets an entry ending in the separator so it is recorded,
                // though unzip skips directory entries.
                zos.putNextEntry(new ZipEntry(file.getAbsolutePath() + File.separator));
                zos.closeEntry();
            }
            // Children are joined with "/", extending the same path string the parent used.
            for (String string : fileList) {
                //递归遍历子文件夹
                addToZip(filePathWithoutRoot + fileString + "/", string, zos);
            }

        }
    }

    /**
     * 对文件或文件目录进行压缩
     *
     * @param srcDir    要压缩的文件或目录
     * @param targetDir 压缩后的目标文件
     * @throws Exception
     */
    public static void zipFolder(String srcDir, String targetDir) throws Exception {
        ZipOutputStream zos =
            new ZipOutputStream(new FileOutputStream(targetDir));
        File srcfile = new File(srcDir);
        String log_destDirPath = "---->" + srcfile.getParent() + "===" + srcfile.getAbsolutePath();
        // The path is split into the parent plus the name, so the root folder itself is the first
        // one visited and its name appears in every entry path.
        addToZip(srcfile.getParent() + File.separator, srcfile.getName(), zos);

        // finish writes the zip central directory, without which the archive cannot be read.
        zos.finish();
        zos.close();
    }
}
