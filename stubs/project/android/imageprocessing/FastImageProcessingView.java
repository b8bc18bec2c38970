// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Shows the last rendered bitmap of its pipeline. */
public class FastImageProcessingView extends View {
    private FastImageProcessingPipeline pipeline;
    private Bitmap shown;

    public FastImageProcessingView(Context context) {
        super(context);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /** Runs a render pass of the pipeline and redraws. */
    public void requestRender() {
        if (pipeline != null) pipeline.renderFrame();
        postInvalidate();
    }

    public void show(Bitmap bitmap) {
        shown = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown != null && !shown.isRecycled()) {
            canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
