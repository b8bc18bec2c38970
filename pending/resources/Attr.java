/*
 * Holds integer attribute identifiers as constants; Styleable.RecyclerView places nine of them
 * after three platform attributes, and recyclerViewStyle is the one not in that array.
 */
package resources;

public abstract class Attr {
    public static final int fastScrollEnabled = 2130969083;

    public static final int fastScrollHorizontalThumbDrawable = 2130969084;

    public static final int fastScrollHorizontalTrackDrawable = 2130969085;

    public static final int fastScrollVerticalThumbDrawable = 2130969086;

    public static final int fastScrollVerticalTrackDrawable = 2130969087;

    public static final int layoutManager = 2130969253;

    public static final int reverseLayout = 2130969611;

    public static final int spanCount = 2130969682;

    public static final int stackFromEnd = 2130969697;

    public static final int recyclerViewStyle = 2130969604;
}
