// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing.output;

import android.graphics.Bitmap;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.GLRenderer;

/** The end of a render graph: its input is the pipeline's rendered bitmap. */
public class ScreenEndpoint implements GLRenderer {
    private final FastImageProcessingPipeline pipeline;

    public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public Bitmap render(Bitmap source) {
        return source;
    }
}
