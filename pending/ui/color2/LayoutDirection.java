/*
 * Enum with exactly two constants, Ltr and Rtl, holding ordinals 0 and 1.
 */
package ui.color2;

public enum LayoutDirection {
    Ltr,
    Rtl;
}
