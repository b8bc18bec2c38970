/*
 * Holds a pair of values, each wrapped by lambda$createDefaultErrorHandlerMap$6. The factory
 * BuildConfig(U) wraps its argument with protection and fills the second slot with getToken();
 * getToken(V) does the reverse. equals and hashCode work on both slots together. Each factory
 * call, BuildConfig(), equals and hashCode reads or rewrites the shared static counter and flag,
 * so the branch taken depends on earlier calls on any instance.
 */
package com.welrorel.protection.model;

import com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6;

public final class EncryptStrings<U, V> {
    public final lambda$createDefaultErrorHandlerMap$6<U> BuildConfig;
    public final lambda$createDefaultErrorHandlerMap$6<V> ErrorHandler;
    // Scratch state that the arithmetic in the members below keeps mixing.
    private static int counter = 1;
    private static int flag;

    /**
     * Private, so instances come only from the two static factories.
     */
    private EncryptStrings(lambda$createDefaultErrorHandlerMap$6<U> first, lambda$createDefaultErrorHandlerMap$6<V> second) {
        this.BuildConfig = first;
        this.ErrorHandler = second;
    }

    public static <U, V> EncryptStrings<U, V> BuildConfig(U u) {
        EncryptStrings encryptStrings = new EncryptStrings(lambda$createDefaultErrorHandlerMap$6.protection(u), lambda$createDefaultErrorHandlerMap$6.getToken());
        // (flag & 27) + (flag | 27) equals flag + 27, so with flag still 0 counter becomes 27.
        int current = flag;
        int i = (current & 0x1b) + (current | 0x1b);
        counter = i % 128;
        return encryptStrings;
    }

    public static <U, V> EncryptStrings<U, V> getToken(V v) {
        EncryptStrings encryptStrings = new EncryptStrings(lambda$createDefaultErrorHandlerMap$6.getToken(), lambda$createDefaultErrorHandlerMap$6.protection(v));
        // Steps i1 to i4 add 0x51 to counter: i2 holds the bits only one side has and i3 the
        // shared bits doubled, so counter 1 gives flag 82.
        int i = counter;
        int i1 = i & 0x51;
        int i2 = (i | 0x51) & ~i1;
        int i3 = i1 << 1;
        int i4 = (i2 & i3) + (i2 | i3);
        flag = i4 % 128;
        return encryptStrings;
    }

    public final boolean BuildConfig() {
        // i3 is counter + 81; counter 1 gives 82, which is even, so the first slot's BuildConfig()
        // result is returned and flag becomes 82.
        int i = counter;
        int i1 = i & 0x51;
        int i2 = i | 0x51;
        int i3 = (i1 & i2) + (i2 | i1);
        flag = i3 % 128;
        lambda$createDefaultErrorHandlerMap$6<U> first = this.BuildConfig;
        if (i3 % 2 == 0) {
            return first.BuildConfig();
        }
        first.BuildConfig();
        throw new NullPointerException();
    }

    @Override
    public final boolean equals(Object o) {
        int current = counter;
        // step is counter + 39, so counter 1 gives flag 40.
        int step = (current & 0x28) + (current | 0x28) - 1;
        int nextFlag = step % 128;
        flag = nextFlag;
        if (this != o) {
            if (o != null) {
                // The xor plus doubled and is nextFlag + 95; flag 40 gives 135, which is odd, so
                // the comparison goes on.
                int i5 = (nextFlag ^ 0x5f) + ((nextFlag & 0x5f) << 1);
                counter = i5 % 128;
                if (i5 % 2 == 0) {
                    throw new NullPointerException();
                }
                // Requires the exact class, then compares first slots and only then second slots,
                // each with its own equals.
                if (EncryptStrings.class == o.getClass()) {
                    EncryptStrings<?, ?> other = (EncryptStrings<?, ?>) o;
                    if (this.BuildConfig.equals(other.BuildConfig)) {
                        boolean equals = this.ErrorHandler.equals(other.ErrorHandler);
                        int f = flag;
                        int i6 = f & 0x31;
                        int i7 = f ^ 0x31 | i6;
                        int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
                        counter = i8 % 128;
                        if (i8 % 2 == 0) {
                            // Deliberately raises ArithmeticException on this path.
                            int trap = 53 / 0;
                        }
                        return equals;
                    }
                    int i6 = counter;
                    int i7 = (i6 & 0x4d) + (i6 | 0x4d);
                    int i8 = i7 % 128;
                    flag = i8;
                    int i10 = (i8 ^ 0x1d | i8 & 0x1d) << 1;
                    int i11 = -(~i8 & 0x1d | i8 & ~0x1d);
                    int i12 = (i10 & i11) + (i11 | i10);
                    counter = i12 % 128;
                    return false;
                }
            }
            // Reached only for a null argument, since every non-null path above returns or throws;
            // flag becomes counter + 27.
            int i5 = counter;
            int i6 = i5 & 0x1b;
            int i7 = ((i5 ^ 0x1b | i6) << 1) - ((i5 | 0x1b) & ~i6);
            flag = i7 % 128;
            return false;
        }
        // Same reference: i5 is counter + 64, i6 subtracts 1, and i12 then adds 69 to that.
        int i5 = ((current | 0x40) << 1) - (current ^ 0x40);
        int i6 = (i5 & ~0) + (i5 | 0xffffffff);
        int i7 = i6 % 128;
        flag = i7;
        int i9 = i7 & 0x45;
        int i10 = (i7 ^ 0x45 | i9) << 1;
        int i11 = -((i7 | 0x45) & ~i9);
        int i12 = (i10 ^ i11) + ((i11 & i10) << 1);
        counter = i12 % 128;
        return true;
    }

    @Override
    public final int hashCode() {
        int i;
        int current = flag;
        // step is flag + 23; flag 0 gives 23, which is odd, so the else branch returns 31 times
        // the first hash plus the second.
        int step = ((current | 0x17) << 1) - (current ^ 0x17);
        counter = step % 128;
        if (step % 2 == 0) {
            int hashCode = this.BuildConfig.hashCode();
            int i2 = hashCode & 0x78;
            // Reduces to (first hash + 120) times the second hash.
            i = (i2 - ~(hashCode ^ 0x78 | i2) - 1) * this.ErrorHandler.hashCode();
        } else {
            int i2 = this.BuildConfig.hashCode() * 31;
            int hashCode = this.ErrorHandler.hashCode();
            i = ((i2 | hashCode) << 1) - ~-(hashCode & ~i2 | ~hashCode & i2) - 1;
        }
        return i;
    }
}
