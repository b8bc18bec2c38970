/*
 * Adjusts a packed range against a second packed range and repacks the new min and max.
 */
package text;

import range.RangeFactory;
import range.RangeOps;

public abstract class TextRangeAdjuster {
    public static final long adjustTextRange(long range, long other) {
        int min = RangeOps.getMin(range);
        int max = RangeOps.getMax(range);
        // On intersection: other covering range collapses it to other's min; range covering other
        // shortens max by other's length; other holding range's min moves min to other's min and
        // shortens max; otherwise max is cut to other's min.
        if (RangeOps.intersects(other, range)) {
            if (RangeOps.contains(other, range)) {
                min = RangeOps.getMin(other);
                max = min;
            } else if (RangeOps.contains(range, other)) {
                max -= RangeOps.getLength(other);
            } else if (RangeOps.containsOffset(other, min)) {
                min = RangeOps.getMin(other);
                max -= RangeOps.getLength(other);
            } else {
                max = RangeOps.getMin(other);
            }
        } else if (max > RangeOps.getMin(other)) {
            min -= RangeOps.getLength(other);
            max -= RangeOps.getLength(other);
        }
        return RangeFactory.create(min, max);
    }
}
