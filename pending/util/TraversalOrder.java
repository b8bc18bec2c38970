/*
 * Two-constant enum whose entries field holds L5.b_2.a applied to values().
 */
package util;

public enum TraversalOrder {
    TOP_DOWN,
    BOTTOM_UP;

    private static final L5.a_2 entries = L5.b_2.a(values());

}
