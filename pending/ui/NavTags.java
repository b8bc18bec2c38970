/*
 * Holds a single int constant named nav_controller_view_tag.
 */
package ui;

public abstract class NavTags {
    public static final int nav_controller_view_tag = 2131363212;
}
