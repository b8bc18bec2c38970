/*
 * A single process-wide holder for the placeholder bitmap and the storage-availability flag. Until
 * setPlaceholder runs, the flag reads false and the placeholder is null.
 */
package image;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App-wide image settings: the placeholder bitmap shown while an image loads, and the shared flag
 * telling whether external storage is mounted (kept up to date by the media receiver).
 */
public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    private AtomicBoolean storageAvailable = new AtomicBoolean(false);
    private Bitmap placeholder;

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public void setPlaceholder(AtomicBoolean storageAvailable, Bitmap placeholder) {
        // The caller's AtomicBoolean replaces the flag object itself, not just its value. Later
        // writes the caller makes to that object show up directly in isStorageAvailable.
        this.storageAvailable = storageAvailable;
        this.placeholder = placeholder;
    }

    public Bitmap getPlaceholder() {
        return placeholder;
    }

    public boolean isStorageAvailable() {
        return storageAvailable.get();
    }
}
