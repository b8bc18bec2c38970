/*
 * Finds the last value a stepped progression from start actually reaches without passing end by
 * moving end back onto the step grid; a zero step throws.
 */
package app.internal;

public abstract class ProgressionUtils {
    public static final int progressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                // For 0 to 10 with step 3, mod(10,3) minus mod(0,3) is 1, so end becomes 9.
                end -= differenceModulo(end, start, step);
            }
        } else if (step < 0) {
            if (start > end) {
                end += differenceModulo(start, end, -step);
            }
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
        return end;
    }

    private static final int differenceModulo(int x, int y, int step) {
        return mod(mod(x, step) - mod(y, step), step);
    }

    private static final int mod(int x, int  m) {
        int r = x % m;
        return r >= 0 ? r : r + m;
    }
}
