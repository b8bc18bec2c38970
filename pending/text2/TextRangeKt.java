/*
 * Builds and adjusts text ranges stored as one long, with start in the upper half and end in the
 * lower half. packRange creates them, KeyStore2 reads their ends back, and a negative offset is
 * rejected with IllegalArgumentException.
 */
package text2;

import ranges.Ranges;

public abstract class TextRangeKt {

    /**
     * Start and end are equal. For example, offset 5 packs as (5 << 32) | 5.
     */
    public static final long collapsedRange(int offset) {
        return packRange(offset, offset);
    }

    /**
     * Passes each end through Ranges.coerceIn with the bounds start and end. If neither end
     * changes, the original long is returned without repacking.
     */
    public static final long coerceRange(long range, int start, int end) {
        int coercedStart = Ranges.coerceIn(KeyStore2.getStart(range), start, end);
        int coercedEnd = Ranges.coerceIn(KeyStore2.getEnd(range), start, end);
        if (coercedStart == KeyStore2.getStart(range) && coercedEnd == KeyStore2.getEnd(range)) {
            return range;
        }
        return packRange(coercedStart, coercedEnd);
    }

    public static final long packRange(int start, int end) {
        return KeyStore2.fromPacked(packRangeChecked(start, end));
    }

    // Packs start into the upper 32 bits and end into the lower 32 bits.
    private static final long packRangeChecked(int start, int end) {
        if (start < 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("start cannot be negative. [start: ");
            sb.append(start);
            sb.append(", end: ");
            sb.append(end);
            sb.append(']');
            throw new IllegalArgumentException(sb.toString().toString());
        }
        if (end >= 0) {
            // Example: start 3 and end 7 give 3 * 4294967296 + 7 = 12884901895. The mask keeps end
            // confined to the low 32 bits.
            return (((long) end) & 4294967295L) | (((long) start) << 32);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("end cannot be negative. [start: ");
        sb2.append(start);
        sb2.append(", end: ");
        sb2.append(end);
        sb2.append(']');
        throw new IllegalArgumentException(sb2.toString().toString());
    }
}
