// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** A stage that transforms the bitmap of the stage before it. */
public abstract class BasicFilter extends GLTextureOutputRenderer {
}
