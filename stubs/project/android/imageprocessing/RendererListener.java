// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing;

import android.graphics.Bitmap;

/** Told the rendered bitmap once a render pass of the pipeline completes. */
public interface RendererListener {
    void onRenderBitmapCompleted(Bitmap bitmap);
}
