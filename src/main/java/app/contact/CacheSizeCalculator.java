/*
 * Reports the app's total cache footprint as this item's name: getName sums the folder sizes of
 * the image loader's disk cache, the app cache directory, the extra paths counted by CachePaths
 * and the folder holding Glide's photo cache, then formats the total. The folders are walked again
 * on every call, so the result reflects the disk at that moment.
 */
package app.contact;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.contract.NamedItem;
import app.core.file.FileUtils;
import app.core.util.CachePaths;

import java.io.File;

/**
 * 计算缓存大小
 */
public class CacheSizeCalculator implements NamedItem {
    private final Context context;

    public CacheSizeCalculator(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        // Each source is measured separately and summed as a long; formatting happens once at the
        // end.
        long totalCacheSize;

        // 1. 图片缓存
        File imageCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        long imageCacheSize = FileUtils.getFolderSize(imageCacheDir);

        // 2. 系统缓存
        File systemCacheDir = new File(context.getCacheDir().getAbsolutePath());
        long systemCacheSize = FileUtils.getFolderSize(systemCacheDir);

        // 3. 其他缓存
        long extraCacheSize = CachePaths.getCacheSize();

        // 计算总大小
        totalCacheSize = imageCacheSize + systemCacheSize + extraCacheSize;

        // 4. Glide 图片缓存目录的上级目录
        File photoCacheDir = Glide.getPhotoCacheDir(context);
        // Glide returns null when it has no photo cache directory, and that source then adds
        // nothing.
        if (photoCacheDir != null) {
            // The parent directory is measured, so everything stored next to Glide's photo cache
            // folder also counts.
            long photoCacheSize = FileUtils.getFolderSize(photoCacheDir.getParentFile());
            totalCacheSize += photoCacheSize;
        }

        // 格式化大小
        return FileUtils.formatSize(totalCacheSize);
    }
}
