/*
 * Maps string keys to bitmaps through soft references, so the garbage collector may reclaim stored
 * bitmaps under memory pressure. A lookup that finds a reclaimed entry removes it and reports a
 * miss.
 */
package app.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapMemoryCache {
    private final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<>(1000);

    public void put(String key, Bitmap bitmap) {
        // A null bitmap is ignored, so any earlier entry for the key stays in place.
        if (bitmap != null) {
            this.cache.put(key, new SoftReference<>(bitmap));
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = this.cache.get(key);
        if (ref != null) {
            bitmap = ref.get();
            if (bitmap == null) {
                this.cache.remove(key);
            }
        }
        return bitmap;
    }
}
