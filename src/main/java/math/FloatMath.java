/*
 * Rounds a float up to an int; 2.1f gives 3, -2.5f gives -2.
 */
package math;

public abstract class FloatMath {

    public static final int ceilToInt(float value) {
        return (int)(float) Math.ceil(value);
    }
}
