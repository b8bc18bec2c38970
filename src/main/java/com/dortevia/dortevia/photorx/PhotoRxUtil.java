/*
 * imageFile maps a side name to its path, and storeImage writes through it, so any reader of the
 * photos should use imageFile to find the same file. Both rely on DorteviaApp.getAppContext() for
 * the files directory.
 */
package com.dortevia.dortevia.photorx;

import android.util.Log;

import com.dortevia.dortevia.core.DorteviaApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the captured prescription photos of the Photo Rx flow, one Base64 JPEG per side, in the
 * app's private files ("photorx/&lt;side&gt;.b64"); a new photo of a side replaces the earlier one.
 */
final class PhotoRxUtil {
    private static final String TAG = "PhotoRxUtil";

    private PhotoRxUtil() {
    }

    static File imageFile(String side) {
        File dir = new File(DorteviaApp.getAppContext().getFilesDir(), "photorx");
        return new File(dir, side + ".b64");
    }

    static void storeImage(String base64Image, String side) {
        File file = imageFile(side);
        // Creates the photorx directory on first use; if it already exists, this does nothing.
        file.getParentFile().mkdirs();
        // Try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Base64 text is pure ASCII, so US_ASCII encodes each character as one byte.
            out.write(base64Image.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            // A failed write is only logged; the caller isn't told.
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }
}
