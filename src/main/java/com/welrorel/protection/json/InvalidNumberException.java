/*
 * Checked exception whose static initializer builds one instance and sets state from seed. With
 * seed 1 the sum is 76, so state is 76.
 */
package com.welrorel.protection.json;

public final class InvalidNumberException extends Exception {
    public static int seed = 1;
    public static int state;

    static {
        new InvalidNumberException();
        int current = seed;
        // equals current + 75, written in a roundabout form
        int sum = ((current & ~75) | (~current & 75)) + ((75 & current) << 1);
        state = sum % 128;
        // An odd sum, such as 77 from seed 2, picks 61; throw null then raises a
        // NullPointerException during class initialization.
        if ((sum % 2 != 0 ? 61 : 1) == 61) {
            try {
                throw null;
            } catch (Throwable th2) {
                throw th2;
            }
        }
    }
}
