/*
 * Zips two iterators position by position into a raw Iterator whose next() yields
 * lambda$protection$2 pairs built by getToken. hasNext asks both sources, next takes one element
 * from each through nextPair, and remove removes from both. The factory and every instance method
 * share the static state and tick counters: each call rewrites one from the other, and some
 * branches choose between returning and throw null based on the parity of the result.
 */
package com.welrorel.protection.functional;

import com.welrorel.protection.model.lambda$protection$2;
import java.util.Iterator;

/**
 * Creates an {@link java.util.Iterator} of pairs from the supplied
 * {@link java.util.Iterator} parameters.
 *
 * @param <E1> the element type
 * @param <E2> the element type
 */
public final class NetworkFailureException<E1, E2> implements Iterator {

    // Counters stirred on every call; an unexpected parity ends in a NullPointerException.
    private static int state = 1;
    private static int tick = 0;
    /**
     * The constructor stores the caller's iterators themselves, so advancing them elsewhere shifts
     * the pairing.
     */
    private final Iterator<E1> first;
    private final Iterator<E2> second;

    private NetworkFailureException(final Iterator<E1> first,
                                    final Iterator<E2> second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Zip two <code>Iterator</code> sources.
     *
     * @param first  E1 Iterator
     * @param second E2 Iterator
     * @param <E1>   the element type
     * @param <E2>   the element type
     * @return a new <code>Iterator</code>
     */
    public static <E1, E2> Iterator<lambda$protection$2<E1, E2>> BuildConfig(final Iterator<E1> first,
                                                                            final Iterator<E2> second) {
        NetworkFailureException e = new NetworkFailureException<E1, E2>(first, second);
        // With state at its initial 1, eT is 76. tick becomes 76, and because it is even the new
        // iterator is returned.
        int eT = state + 76 - 1;
        tick = eT % 128;
        if (eT % 2 == 0) {
            return e;
        }
        throw null;
    }

    @Override
    public final boolean hasNext() {
        int tI = tick + 17;
        int tI2 = tI - 1 - 1;
        state = tI2 % 128;
        if (tI2 % 2 != 0) {
            // Both sources must still have elements. The shorter source ends the zip, and any
            // remaining elements of the longer one are left unread.
            if (first.hasNext()) {
                int tt = tick;
                int tI10 = tt & ~3 | ~tt & 3;
                int tI11 = (tt & 3) << 1;
                int tI3 = (tI10 & tI11) + (tI11 | tI10);
                state = tI3 % 128;
                if (second.hasNext()) {
                    int t5 = state;
                    int tF9 = t5 & 0x59;
                    int tF3 = t5 ^ 0x59 | tF9;
                    int tF2 = (tF9 & tF3) + (tF3 | tF9);
                    tick = tF2 % 128;
                    // Even when both sources have elements, the answer is the parity of tF2, so
                    // whether this returns true depends on the value of state.
                    return tF2 % 2 == 0;
                }
            }
            int tK = tick + 116;
            int tK2 = ~tK + ((tK & ~0) << 1);
            state = tK2 % 128;
            return false;
        }
        // On the odd branch the first source is still queried before the exception is thrown.
        first.hasNext();
        throw null;
    }

    @Override
    public final Object next() {
        int t = tick;
        int tI10 = (t ^ 0x6d | t & 0x6d) << 1;
        int tI2 = -(~t & 0x6d | t & ~0x6d);
        int tI3 = (tI10 ^ tI2) + ((tI2 & tI10) << 1);
        state = tI3 % 128;
        if (tI3 % 2 != 0) {
            lambda$protection$2<E1, E2> result = nextPair();
            int t5 = state;
            int tF9 = t5 & 0x31;
            int tF3 = -(-(t5 ^ 0x31 | tF9));
            int tF2 = ((tF9 | tF3) << 1) - (tF3 ^ tF9);
            tick = tF2 % 128;
            if (tF2 % 2 == 0) {
                return result;
            }
            throw null;
        }
        // The odd branch still takes a pair from both sources before throwing, so those elements
        // are lost to the caller.
        nextPair();
        throw null;
    }

    @Override
    public final void remove() {
        int tn = state;
        int ti = tn & 0x59;
        int tM = -(-(tn ^ 0x59 | ti));
        int tM2 = (ti ^ tM) + ((tM & ti) << 1);
        tick = tM2 % 128;
        // The first source removes its element before the second one. If second.remove() throws,
        // first has already removed its element, and the sources fall out of step.
        first.remove();
        second.remove();
        int t99 = tick;
        int tK2 = ((t99 ^ 0x5b | t99 & 0x5b) << 1) - (~t99 & 0x5b | t99 & ~0x5b);
        state = tK2 % 128;
    }

    private lambda$protection$2<E1, E2> nextPair() {
        int tZ3 = state + 16;
        int tZ6 = (tZ3 & ~0) + (tZ3 | 0xffffffff);
        tick = tZ6 % 128;
        lambda$protection$2<E1, E2> pair =
                lambda$protection$2.getToken(first.next(), second.next());
        int th = tick;
        int tz2 = ((th | 0x2f) << 1) - (th ^ 0x2f);
        state = tz2 % 128;
        return pair;
    }
}
