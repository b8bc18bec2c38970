/*
 * Holds one integer resource id constant, set in a static initializer.
 */
package app.resources2;

public abstract class ResourceIds {
    public static final int abc_vector_test;

    static {
        abc_vector_test = 0x7f080078;
    }
}
