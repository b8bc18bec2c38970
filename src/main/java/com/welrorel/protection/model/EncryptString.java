/*
 * Abstract base for values wrapping a single string, as BuildConfig does; equality and hashing
 * follow that string. equals and hashCode share the static counter and state, each call rewriting
 * one from the other, so the path taken depends on earlier calls on any instance.
 */
package com.welrorel.protection.model;

public abstract class EncryptString {
    public final String ErrorHandler;
    // Scratch state that the arithmetic in equals and hashCode keeps mixing.
    private static int counter;
    private static int state = 1;

    EncryptString(String str) {
        this.ErrorHandler = str;
    }

    @Override
    public final boolean equals(Object o) {
        // step is counter + 31; at the initial counter 0 it is 31, which is odd, so the checks go
        // on.
        int current = counter;
        int low = current & 0x1f;
        int high = current | 0x1f;
        int step = (low & high) + (low | high);
        int nextState = step % 128;
        state = nextState;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        if (this == o) {
            // i10 is state + 99; state 31 gives 130, which is even, so a same-reference call
            // returns true.
            int i9 = nextState & 0x63;
            int i10 = i9 + (nextState ^ 0x63 | i9);
            counter = i10 % 128;
            if (i10 % 2 == 0) {
                return true;
            }
            throw new NullPointerException();
        }
        if (o != null) {
            int i7 = current & 0x77;
            int i8 = i7 - ~-(-(current ^ 0x77 | i7)) - 1;
            state = i8 % 128;
            // Runtime classes must match, so two different subclasses holding the same string are
            // never equal.
            if (getClass() == o.getClass()) {
                EncryptString other = (EncryptString) o;
                boolean equals = ErrorHandler.equals(other.ErrorHandler);
                int i10 = state;
                int i11 = i10 ^ 0x35;
                int i12 = ((i10 & 0x35 | i11) << 1) - i11;
                counter = i12 % 128;
                return equals;
            }
        }
        int i7 = state;
        int i8 = (i7 | 0x45) << 1;
        int i9 = -(~i7 & 0x45 | i7 & ~0x45);
        int i10 = ((i8 | i9) << 1) - (i9 ^ i8);
        counter = i10 % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        // state becomes counter + 3 and counter then becomes state + 39; from counter 0 that is
        // 42, which is even, so the string's hash is returned.
        int i = counter;
        int i1 = i & 3;
        int i2 = i ^ 3 | i1;
        int i3 = (i1 & i2) + (i2 | i1);
        state = i3 % 128;
        int hashCode = ErrorHandler.hashCode();
        int i5 = state;
        int i6 = i5 & 0x27;
        int i7 = (i5 ^ 0x27 | i6) << 1;
        int i8 = -((i5 | 0x27) & ~i6);
        int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
        counter = i9 % 128;
        if (i9 % 2 == 0) {
            return hashCode;
        }
        throw new NullPointerException();
    }
}
