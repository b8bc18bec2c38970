/*
 * Holds int constants under style-style names, reached only through static fields of this abstract
 * class. One value is set in the static block.
 */
package app.ids;

public abstract class StyleIds {
    /**
     * Assigned in the static block, so unlike the inline literals it is read at run time rather
     * than inlined into callers.
     */
    public static final int Widget_Support_CoordinatorLayout;
    public static final int TextAppearance_Compat_Notification = 2132083242;
    public static final int TextAppearance_Compat_Notification_Info = 2132083243;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132083245;
    public static final int TextAppearance_Compat_Notification_Time = 2132083248;
    public static final int TextAppearance_Compat_Notification_Title = 2132083250;
    public static final int Widget_Compat_NotificationActionContainer = 2132083621;
    public static final int Widget_Compat_NotificationActionText = 2132083622;

    static {
        Widget_Support_CoordinatorLayout = 2132083933;
    }
}
