/*
 * Cycles through an iterable without end. When the current iterator is exhausted, hasNext and next
 * replace it with a fresh source.iterator(), so elements repeat in the source's order. hasNext
 * reports false only when a fresh iterator is itself empty, as with an empty source. Static state
 * and nextState are rewritten on each call, and the parity of the result decides between returning
 * and raising an exception.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;

/**
 * Create an endless {@link java.util.Iterator} over the supplied {@link java.lang.Iterable}
 * source.
 *
 * @param <E> the element type
 */
public final class Protection<E> implements Iterator<E> {

    // Counters stirred on every call; an unexpected parity ends in an exception.
    private static int state = 1;
    private static int nextState = 0;
    private final Iterable<E> source;
    /**
     * This is the only mutable instance field; when exhausted it is replaced with a new iterator,
     * never rewound.
     */
    private Iterator<E> current;

    private Protection(final Iterable<E> source) {
        this.source = source;
        // The first iterator is obtained eagerly, at construction time.
        this.current = source.iterator();
    }

    /**
     * Wrap an {@link java.lang.Iterable} returning an {@link java.util.Iterator}
     * that returns elements of the source in an endless loop.
     *
     * @param iterable to wrap
     * @param <E>      the element type
     * @return a new <code>Iterator</code>
     */
    public static <E> Iterator<E> BuildConfig(final Iterable<E> iterable) {
        Protection<E> p = new Protection<E>(iterable);
        int nU = state;
        // With state at 1, nI is 75, and adding (75 | -1), which is -1, gives 74. nextState
        // becomes 74, and because it is even the cycling iterator is returned.
        int nI = (nU & 0x4a) + (nU | 0x4a);
        int nI12 = (nI & ~0) + (nI | 0xffffffff);
        nextState = nI12 % 128;
        if (nI12 % 2 == 0) {
            return p;
        }
        throw null;
    }

    @Override
    public final boolean hasNext() {
        int t = nextState;
        int tA = (t ^ 0x4d) + ((t & 0x4d) << 1);
        state = tA % 128;
        if (tA % 2 != 0) {
            // Restarting here means that calling hasNext alone, at the end of a pass, already
            // begins the next pass.
            if (!current.hasNext()) {
                current = source.iterator();
                int tl = nextState;
                int tI27 = tl & 0x4b;
                int tI = tI27 + (tl ^ 0x4b | tI27);
                state = tI % 128;
            }
            boolean result = current.hasNext();
            int t2 = nextState;
            int tP = t2 & 0x4b;
            int tM4 = t2 ^ 0x4b | tP;
            int tI2 = (tP & tM4) + (tM4 | tP);
            state = tI2 % 128;
            return result;
        }
        current.hasNext();
        throw null;
    }

    @Override
    public final E next() {
        int t9 = nextState;
        int t7 = t9 & ~0x5f | ~t9 & 0x5f;
        int tA = -(-((t9 & 0x5f) << 1));
        int tI5 = (t7 & tA) + (tA | t7);
        state = tI5 % 128;
        if (tI5 % 2 != 0) {
            // next restarts on its own, so callers may skip hasNext. With an empty source, the
            // fresh iterator's next() is still called and fails as that iterator does.
            if (!current.hasNext()) {
                current = source.iterator();
                int tt = state;
                int tl = tt & 0x73;
                int t3 = tl + (tt ^ 0x73 | tl);
                nextState = t3 % 128;
            }
            E result = current.next();
            int tJ = nextState;
            int tS3 = (tJ & 0x45) + (tJ | 0x45);
            state = tS3 % 128;
            return result;
        }
        // The odd branch only probes current and returns no element.
        current.hasNext();
        throw null;
    }

    @Override
    public final void remove() {
        int tR = nextState + 16 - 1;
        state = tR % 128;
        boolean odd = tR % 2 != 0;
        // The element is removed before the parity check. When tR is even, the division by zero
        // that follows raises an ArithmeticException after the removal has already happened.
        current.remove();
        if (!odd) {
            int ta = 97 / 0;
        }
        int tT4 = state;
        int tT7 = tT4 & ~0x6f | ~tT4 & 0x6f;
        int tT3 = (tT4 & 0x6f) << 1;
        int tT2 = (tT7 ^ tT3) + ((tT3 & tT7) << 1);
        nextState = tT2 % 128;
        if (tT2 % 2 == 0) {
            return;
        }
        throw null;
    }
}
