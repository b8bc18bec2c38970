/*
 * Holds int constants under attribute-style names, reached only through static fields since the
 * class is abstract and has no members of its own. Most values are inline literals; one is
 * assigned in the static block.
 */
package app.ids;

public abstract class AttrIds {
    /**
     * Because this final field gets its value in the static block rather than at declaration, it
     * is not a compile-time constant, so other classes read it at run time instead of copying the
     * number into their own code.
     */
    public static final int coordinatorLayoutStyle;
    public static final int alpha = 2130968631;
    public static final int font = 2130969127;
    public static final int fontProviderAuthority = 2130969129;
    public static final int fontProviderCerts = 2130969130;
    public static final int fontProviderFetchStrategy = 2130969131;
    public static final int fontProviderFetchTimeout = 2130969132;
    public static final int fontProviderPackage = 2130969133;
    public static final int fontProviderQuery = 2130969134;
    public static final int fontStyle = 2130969136;
    public static final int fontVariationSettings = 2130969137;
    public static final int fontWeight = 2130969138;
    public static final int keylines = 2130969241;
    public static final int layout_anchor = 2130969255;
    public static final int layout_anchorGravity = 2130969256;
    public static final int layout_behavior = 2130969257;
    public static final int layout_dodgeInsetEdges = 2130969306;
    public static final int layout_insetEdge = 2130969319;
    public static final int layout_keyline = 2130969320;
    public static final int statusBarBackground = 2130969717;
    public static final int ttcIndex = 2130969928;

    static {
        coordinatorLayoutStyle = 2130968922;

    }
}
