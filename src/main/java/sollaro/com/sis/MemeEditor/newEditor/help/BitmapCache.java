/*
 * Keeps decoded bitmaps in memory in one shared, lazily created least-recently-used cache keyed by
 * string. Entries are weighed in kilobytes, and the total is capped at an eighth of the heap
 * limit.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapCache
{
    private static BitmapCache instance;

    // cache size is limited to 1/8 of the available heap
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024) / 8)
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            // Weight is in kilobytes so that it matches the capacity unit. For example, a 256 MB
            // heap gives 262144 / 8 = 32768 KB, and a 1000x1000 ARGB_8888 bitmap weighs 4000000 /
            // 1024 = 3906 KB.
            return value.getByteCount() / 1024;
        }
    };

    // disable default constructor
    private BitmapCache()
    {
    }

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static BitmapCache getInstance()
    {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    public void putBitmap(String key, Bitmap bitmap)
    {
        // An existing entry is never replaced, and null bitmaps are ignored. The lookup also marks
        // an existing key as recently used.
        if (getBitmap(key) == null && bitmap != null)
            cache.put(key, bitmap);
    }

    public Bitmap getBitmap(String key)
    {
        return cache.get(key);
    }
}
