/*
 * Callback through which a sharpened bitmap is handed back to the caller.
 */
package com.dortevia.dortevia.util.photoquality;

import android.graphics.Bitmap;

public interface SharpenListener {
        void onSharpenCompleted(Bitmap bitmap);
}
