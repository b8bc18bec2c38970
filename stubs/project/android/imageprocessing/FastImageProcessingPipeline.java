// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Holds the root inputs of a render graph. Once rendering is started, each render request of the
 * view runs every root through its targets and reports the bitmap that reaches an endpoint.
 */
public class FastImageProcessingPipeline {
    private final RendererListener listener;
    private final List<GLTextureOutputRenderer> roots = new ArrayList<>();
    private boolean rendering;

    public FastImageProcessingPipeline(RendererListener listener) {
        this.listener = listener;
    }

    public synchronized void addRootRenderer(GLTextureOutputRenderer renderer) {
        roots.add(renderer);
    }

    public synchronized void startRendering() {
        rendering = true;
    }

    public synchronized void stopRendering() {
        rendering = false;
    }

    /** One render pass; the roots are consumed. */
    void renderFrame() {
        List<GLTextureOutputRenderer> pass;
        synchronized (this) {
            if (!rendering) return;
            pass = new ArrayList<>(roots);
            roots.clear();
        }
        for (GLTextureOutputRenderer root : pass) {
            Bitmap result = root.drawToEndpoint();
            if (result != null && listener != null) listener.onRenderBitmapCompleted(result);
        }
    }
}
