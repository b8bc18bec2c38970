// Stand-in for the image-processing library "project.android.imageprocessing" (served by no
// registry): the members the Photo Rx screen calls. Rendering runs on the CPU with Bitmap pixels.
package project.android.imageprocessing.filter.processing;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

/** Sharpens with a 3x3 unsharp kernel: centre 1 + 4a, the four neighbours -a. */
public class SharpenFilter extends BasicFilter {
    private final float amount;

    public SharpenFilter(float amount) {
        this.amount = amount;
    }

    @Override
    public Bitmap render(Bitmap source) {
        if (source == null) return null;
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int l = in[y * w + Math.max(x - 1, 0)];
                int r = in[y * w + Math.min(x + 1, w - 1)];
                int u = in[Math.max(y - 1, 0) * w + x];
                int d = in[Math.min(y + 1, h - 1) * w + x];
                int argb = c & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    float v = (1 + 4 * amount) * ((c >> shift) & 0xFF) - amount * (((l >> shift) & 0xFF)
                            + ((r >> shift) & 0xFF) + ((u >> shift) & 0xFF) + ((d >> shift) & 0xFF));
                    argb |= Math.max(0, Math.min(255, Math.round(v))) << shift;
                }
                out[y * w + x] = argb;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
