/*
 * Rotates or mirrors a bitmap to match the EXIF orientation tag of its image file. It returns the
 * input unchanged whenever no change applies or the copy cannot be made.
 */
package com.dortevia.dortevia.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Receipt and EOB image previews: turns a photo taken on its side upright, as its EXIF
 * orientation says, before it is shown as a thumbnail.
 */
public final class ImagePreviewUtils {
    private static final String TAG = "ImagePreviewUtils";

    private ImagePreviewUtils() {
    }

    /** The bitmap decoded from imagePath, rotated/flipped by the file's EXIF orientation. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        // With a null bitmap or path, the input comes back as is and no EXIF is read.
        if (bitmap == null || imagePath == null) {
            return bitmap;
        }
        // ExifInterface throws IOException when the file cannot be read; the exception goes to the
        // caller.
        ExifInterface exif = new ExifInterface(imagePath);
        // A file without the tag counts as normal and falls to the default branch.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        // Only these five tags change the image. Normal and the two mirrored rotations return the
        // very same bitmap object.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        try {
            // A 90 or 270 degree rotation swaps the sides, so a 4000 by 3000 bitmap becomes 3000
            // by 4000; the filter flag smooths the resampled pixels.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            return bitmap;
        }
    }
}
