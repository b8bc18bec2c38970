// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing.input;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.output.ScreenEndpoint;

/** A stage that hands its output to target stages. */
public abstract class GLTextureOutputRenderer implements GLRenderer {
    protected final List<GLRenderer> targets = new ArrayList<>();

    public void addTarget(GLRenderer target) {
        targets.add(target);
    }

    /**
     * Renders this stage and follows its targets depth first, filters before endpoints; returns
     * the bitmap of the deepest endpoint reached.
     */
    public Bitmap drawToEndpoint() {
        return follow(render(null));
    }

    protected Bitmap follow(Bitmap output) {
        Bitmap result = null;
        for (GLRenderer target : targets) {
            if (target instanceof GLTextureOutputRenderer) {
                Bitmap deeper = ((GLTextureOutputRenderer) target).follow(target.render(output));
                if (deeper != null) result = deeper;
            }
        }
        if (result == null) {
            for (GLRenderer target : targets) {
                if (target instanceof ScreenEndpoint) result = target.render(output);
            }
        }
        return result;
    }
}
