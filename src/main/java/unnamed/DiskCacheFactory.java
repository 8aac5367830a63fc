package unnamed;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * Glide disk cache of at most maxSize bytes in the app's temporary directory. A size of 0 keeps
 * nothing on disk (Glide's disk LRU cache refuses sizes below 1).
 */
public class DiskCacheFactory implements DiskCache.Factory {
    private final int maxSize;

    public DiskCacheFactory(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public DiskCache build() {
        if (maxSize <= 0) {
            return new DiskCacheAdapter();
        }
        return DiskLruCacheWrapper.get(new File(System.getProperty("java.io.tmpdir"), DEFAULT_DISK_CACHE_DIR), maxSize);
    }
}
