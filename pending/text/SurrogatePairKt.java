/*
 * True only when the first char is a high surrogate and the second a low surrogate.
 */
package text;

public abstract class SurrogatePairKt {
    public static final boolean isSurrogatePair(char char1, char char2) {
        return isSurrogatePairImpl(char1, char2);
    }

    private static final boolean isSurrogatePairImpl(char char1, char char2) {
        return Character.isHighSurrogate(char1) && Character.isLowSurrogate(char2);
    }
}
