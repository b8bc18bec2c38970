// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing;

import android.graphics.Bitmap;

/** A render stage: takes the bitmap of the stage before it and hands on its own. */
public interface GLRenderer {
    Bitmap render(Bitmap source);
}
