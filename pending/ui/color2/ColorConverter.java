/*
 * Passes its three arguments to Interpolation.lerp, then returns ColorTransform.transform applied
 * to that result.
 */
package ui.color2;

import app.math.Interpolation;

public abstract class ColorConverter {
    public static final float convert(float component, float alphaFlag, float context) {
        float interpolated = Interpolation.lerp(component, alphaFlag, context);
        return ColorTransform.transform(interpolated);
    }
}
