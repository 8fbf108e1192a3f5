/*
 * Application subclass that stores itself as a static instance on create. It lazily builds a
 * single Volley request queue and an image loader backed by an in-memory bitmap cache. Requests
 * added through it are tagged with TAG.
 */
package sollaro.com.sis;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue and image loader that the screens share.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    // set when something changed that the home feed should reload for on its next resume
    public static boolean feedRefreshPending;
    // set by the language screen after the user's languages were saved
    public static boolean languagesUpdated;

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue is not tied to any one screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Makes sure the queue exists before the loader is built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A shared tag lets every request added here be cancelled at once with cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /** Memory cache for the image loader, sized to an eighth of the heap. */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // Sizes are in KB: with a 256 MB heap, 262144 KB / 8 gives a 32768 KB cache.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counted in KB to match the cache size, so a 1 MB bitmap counts as 1024.
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
