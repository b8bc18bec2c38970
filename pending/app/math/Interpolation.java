/*
 * Interpolates linearly from a to b by fraction val, either as a float or as a rounded int.
 */
package app.math;

import mathutil.Rounding;

public abstract class Interpolation {

    public static final float lerp(float a, float b, float val) {
        return (1.0f - val) * a + b * val;
    }

    public static final int lerpInt(int a, int b, float val) {
        return a + Rounding.roundToInt((double)(b - a) * val);
    }
}
