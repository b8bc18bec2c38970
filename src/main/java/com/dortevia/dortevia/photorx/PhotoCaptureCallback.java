package com.dortevia.dortevia.photorx;

import android.graphics.Bitmap;

/**
 * Callback interface to receive the captured photo.
 */
interface PhotoCaptureCallback {
    /**
     * Method to callback once the capture completes.
     * @param photoBitmap Image data in Bitmap.
     * @param isCaptured Indicates whether the capture is completed or not.
     */
    void onCaptureCompleted(Bitmap photoBitmap, boolean isCaptured);

    /**
     * Gets invoked to return to the camera preview.
     */
    void onRetakeRequested();
}
