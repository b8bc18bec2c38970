/*
 * Holds six dimension resource identifiers as compile-time constants, grouped by name into item
 * touch helper and fast-scroll values.
 */
package resources;

public abstract class Dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165486;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165487;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165488;

    public static final int fastscroll_default_thickness = 2131165466;

    public static final int fastscroll_margin = 2131165467;

    public static final int fastscroll_minimum_range = 2131165468;
}
