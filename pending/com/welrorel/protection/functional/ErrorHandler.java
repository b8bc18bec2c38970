/*
 * Searches an iterable for the first element that a predicate accepts. Protection takes the
 * iterable's iterator and passes it to findFirst, which loops until it finds a match or runs out
 * of elements. A match comes back wrapped by protection(value), and exhaustion returns the
 * getToken value. Each step also rewrites the shared static seed and counter fields, and a call
 * returns only when the recomputed value has the parity that branch expects; otherwise throw null
 * raises a NullPointerException.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;

/**
 * Finds the first element of a source that matches a predicate.
 */
public final class ErrorHandler {
    // Counters stirred on every call; an unexpected parity ends in a NullPointerException.
    private static int seed = 0;
    private static int counter = 1;

    private static <T> lambda$createDefaultErrorHandlerMap$6<T> findFirst(final Iterator<T> iterator,
                                                                          final access$000<? super T, Boolean> predicate) {
        while (true) {
            if (!iterator.hasNext()) {
                lambda$createDefaultErrorHandlerMap$6<T> empty = lambda$createDefaultErrorHandlerMap$6.getToken();
                int aC = seed;
                int aE = (aC ^ 0x1d | aC & 0x1d) << 1;
                int aE1 = -(~aC & 0x1d | aC & ~0x1d);
                int aE2 = (aE & aE1) + (aE1 | aE);
                counter = aE2 % 128;
                // With seed at its initial 0, aE is 58 and aE1 is -29, so aE2 is 29. That is odd,
                // so the empty result is returned; a check against != 0 also treats negative odd
                // remainders as odd.
                if (aE2 % 2 != 0) {
                    return empty;
                }
                throw null;
            }
            int aCF = counter;
            int aD8 = (aCF | 1) << 1;
            int aD9 = -(aCF ^ 1);
            int aDA = (aD8 ^ aD9) + ((aD9 & aD8) << 1);
            seed = aDA % 128;
            if (aDA % 2 == 0) {
                T value = iterator.next();
                // The predicate returns a boxed Boolean, and calling booleanValue() on a null
                // result throws a NullPointerException.
                if (predicate.Protection(value).booleanValue()) {
                    int aC2 = counter;
                    int aE3 = aC2 ^ 0x77;
                    int aE4 = (aC2 & 0x77 | aE3) << 1;
                    int aE5 = -aE3;
                    int aE6 = (aE4 ^ aE5) + ((aE4 & aE5) << 1);
                    seed = aE6 % 128;
                    if (aE6 % 2 == 0) {
                        return lambda$createDefaultErrorHandlerMap$6.protection(value);
                    }
                    lambda$createDefaultErrorHandlerMap$6.protection(value);
                    throw null;
                }
                int aC3 = seed;
                // A non-match rewrites counter, which the next iteration reads for its own parity
                // test.
                int aE7 = (aC3 & 0x22) + (aC3 | 0x22) - 1;
                counter = aE7 % 128;
                continue;
            }
            // On the odd branch the element is still consumed and tested before the exception, so
            // the iterator has advanced.
            predicate.Protection(iterator.next()).booleanValue();
            throw null;
        }
    }

    public static <T> lambda$createDefaultErrorHandlerMap$6<T> Protection(final Iterable<T> iterable,
                                                                          final access$000<? super T, Boolean> predicate) {
        int cF = seed;
        int cF1 = cF ^ 0x3f;
        int cF2 = (cF & 0x3f) << 1;
        int cF7 = (cF1 ^ cF2) + ((cF2 & cF1) << 1);
        counter = cF7 % 128;
        final lambda$createDefaultErrorHandlerMap$6<T> result = findFirst(iterable.iterator(), predicate);
        // findFirst rewrites seed as it runs, so this line reads the value findFirst left, not the
        // one set at the start of this method.
        int cD = seed;
        int cE = cD & ~0x55 | ~cD & 0x55;
        int cE2 = (cD & 0x55) << 1;
        int cE3 = ((cE | cE2) << 1) - (cE2 ^ cE);
        counter = cE3 % 128;
        if (cE3 % 2 != 0) {
            return result;
        }
        throw null;
    }
}
