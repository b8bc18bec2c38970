/*
 * Hands the whole string, index 0 to its length, and a destination offset to CharCopy.copyChars.
 */
package text;

public abstract class StringCharsKt {
    public static final void getChars(String str, char[] chars, int offset) {
        getCharsImpl(str, chars, offset);
    }

    private static final void getCharsImpl(String str, char[] chars, int offset) {
        CharCopy.copyChars(str, chars, offset, 0, str.length());
    }
}
