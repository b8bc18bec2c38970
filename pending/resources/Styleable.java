/*
 * Describes the attribute set read for a RecyclerView: an array of twelve attribute identifiers
 * plus one index constant per entry, so a value read through that array is found by its position.
 */
package resources;

public abstract class Styleable {

    public static final int[] RecyclerView = {
            android.R.attr.orientation,
            android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability,
            Attr.fastScrollEnabled,
            Attr.fastScrollHorizontalThumbDrawable,
            Attr.fastScrollHorizontalTrackDrawable,
            Attr.fastScrollVerticalThumbDrawable,
            Attr.fastScrollVerticalTrackDrawable,
            Attr.layoutManager,
            Attr.reverseLayout,
            Attr.spanCount,
            Attr.stackFromEnd
    };

    /**
     * Each index equals its attribute's position in the array, not the order of these
     * declarations; for example RecyclerView_layoutManager is 8 because Attr.layoutManager is the
     * ninth array entry.
     */
    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;
}
