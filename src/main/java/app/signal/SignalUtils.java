/*
 * Static helpers for the signal code: decoding strings against a key table built on first use,
 * isolating the highest set bit, quantizing floats to characters, and zeroing values below a
 * magnitude percentile.
 */
package app.signal;

import java.util.Arrays;

public abstract class SignalUtils {
    static {
        initStrings(false);
    }

    static String stringOne;
    static String stringTwo;
    static String stringThree;

    public static String decodeXor(String xorString) {
        // The table is built once on the first call and has 32767 entries, so longer strings would
        // run past its end.
        if (xorKeyTable == null) {
            xorKeyTable = new char[32767];
            // Simple deterministic XOR key table
            int seed = 3;
            for (int i = 0; i < 32767; ++i) {
                seed = (seed + (seed ^ i) + 28) % 63;
                xorKeyTable[i] = (char) seed;
            }
        }

        char[] output = new char[xorString.length()];
        char[] input = xorString.toCharArray();
        for (int i = 0; i < xorString.length(); ++i) {
            // Each character is XORed with the key at its own index, so applying the method twice
            // returns the input.
            output[i] = (char) (input[i] ^ xorKeyTable[i]);
        }
        return new String(output);
    }

    public static char[] xorKeyTable;

    /**
     * Copies the top set bit into every lower bit, then subtracts the value shifted right by one:
     * 0b1011 becomes 0b1111, then 0b1000. Zero stays zero, and any negative value gives
     * Long.MIN_VALUE.
     */
    public static long highestOneBit(long i) {
        i |= (i >>> 1);
        i |= (i >>> 2);
        i |= (i >>> 4);
        i |= (i >>> 8);
        i |= (i >>> 16);
        i |= (i >>> 32);
        return i - (i >>> 1);
    }

    public static String quantizeToString(
            float[] input, float min, float max, int binCount, int offset) {
        int size = input.length;
        StringBuilder result = new StringBuilder();

        // If min equals max, every sample from that array also equals max, so the check at 512
        // gives each sample the top code despite the zero step.
        float stepSize = (max - min) / binCount;

        for (int i = 0; i < size; i++) {
            char character = (char) ((int) (Math.floor((input[i] - min) / stepSize)) + offset);
            // The max sample takes code binCount+offset, the top of the binCount+1 possible codes.
            if (input[i] == max) {
                character = (char) (binCount + offset);
            }

            // Backslash and dot trade places in the output text; every other character passes
            // through unchanged.
            result.append(swapBackslashDot(character));
        }
        return result.toString();
    }

    public static float zeroBelowPercentile(float[] input, float percentile) {
        int size = input.length;
        Float[] array = new Float[size];

        for (int i = 0; i < size; ++i) {
            array[i] = Math.abs(input[i]);
        }

        Arrays.sort(array);

        // For size 10 and 0.6 this picks sorted index floor(9*0.6) = 5, the sixth smallest
        // magnitude; values equal to it are kept, and an empty array throws here.
        float fromIndex = array[(int) Math.floor((size - 1) * percentile)];

        for (int i = 0; i < size; ++i) {
            if (Math.abs(input[i]) < fromIndex) {
                input[i] = 0;
            }
        }
        return fromIndex;
    }

    public static void initStrings(boolean regenerate) {
        if (regenerate) {
            initStrings(false);
        }
        stringOne = SignalUtils.decodeXor("");
        stringTwo = SignalUtils.decodeXor("");
        stringThree = SignalUtils.decodeXor("");
    }

    private static char swapBackslashDot(char ch) {
        if (ch == '\\') {
            return '.';
        } else if (ch == '.') {
            return '\\';
        }
        return ch;
    }
}
