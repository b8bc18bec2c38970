// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing.input;

import android.graphics.Bitmap;

import project.android.imageprocessing.FastImageProcessingView;

/** The root stage: a bitmap shown in a processing view. */
public class ImageResourceInput extends GLTextureOutputRenderer {
    private final FastImageProcessingView view;
    private final Bitmap bitmap;

    public ImageResourceInput(FastImageProcessingView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap render(Bitmap source) {
        return bitmap;
    }

    /** The rendered bitmap is also what the view shows. */
    @Override
    public Bitmap drawToEndpoint() {
        Bitmap result = super.drawToEndpoint();
        view.show(result);
        return result;
    }
}
