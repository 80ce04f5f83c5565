package lib.frame.common.util.file;

import com.bumptech.glide.Glide;

import app.core.context.AppContext;

/**
 * The Glide picture cache of the app: clearMemory empties the memory cache (main thread),
 * clearDisk the disk cache, which runs on a thread of its own as Glide requires.
 */
public class CacheManager {
    public static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void clearMemory() {
        Glide.get(AppContext.getInstance()).clearMemory();
    }

    public void clearDisk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContext.getInstance()).clearDiskCache();
            }
        }).start();
    }
}
