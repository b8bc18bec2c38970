/*
 * Performs a fast discrete cosine transform in place by recursive halving. Each level folds the
 * range into sums and cosine-weighted differences, transforms both halves, then interleaves them
 * back. One scratch array is shared down the recursion, and the two arrays swap roles at each
 * level. stateA and stateB start at 0x270e and 0x1f18, the values the guards test, so the guarded
 * loops are skipped.
 */
package app.signal;

import java.util.Objects;

public abstract class RecursiveTransform {
    public static int stateA = 9998;
    public static int stateB = 7960;

    static {
        // Sets the exception text before transform can reject an input.
        initErrorMessage(false);
    }

    static String errorMessage;

    public static void transform(float[] data) {
        Objects.requireNonNull(data);
        int size = data.length;
        // A bit count of 1 means a power of two: an empty array has bit count 0 and is rejected,
        // while length 1 passes and is returned unchanged.
        if (Integer.bitCount(size) != 1) {
            throw new IllegalArgumentException(errorMessage);
        }
        // The scratch array is allocated once here, so the recursion allocates nothing further.
        transformRecursive(data, 0, size, new float[size]);
    }

    /**
     * Transforms input over the range from to from+len, using the same range of output as scratch;
     * len must be a power of two.
     */
    private static void transformRecursive(float[] input, int from, int len, float[] output) {
        if (len == 1) {
            return;
        }
        int half = len / 2;
        for (int i = 0; i < half; ++i) {
            float a = input[from + i];
            float b = input[from + len - 1 - i];
            output[from + i] = a + b;
            // The divisor is 2cos((i+0.5)π/len), and since i is below len/2 the angle stays under
            // π/2, so it is never zero; for len 2 it is about 1.414.
            output[from + i + half] = (a - b) / ((float) Math.cos((i + 0.5) * Math.PI / len) * 2.0F);
            // State machine branch, skipped while stateB keeps its initial value
            if ((stateB ^ 0x1f18) != 0) {
                while (true) {
                    int currentB = stateB;
                    int probeB = currentB + 39;
                    if (probeB != 20) {
                        if (probeB != 121) {
                            if (probeB != 311) {
                                continue;
                            }
                        } else {
                            stateB = (currentB >> 69) % 86 + currentB;
                        }
                        do {
                            stateB = (stateB ^ 0x10f5) % 70 * 82;
                        } while ((stateA ^ 0x270e) == 0);
                        while (true) {
                            int currentA = stateA;
                            int probeA = currentA + 143;
                            if (probeA != 29) {
                                if (probeA != 94) {
                                    if (probeA != 135) {
                                        continue;
                                    }
                                } else {
                                    stateA = (currentA ^ 0x573) * 77;
                                }
                                while (true) {
                                    stateA = (stateA + currentA) % 119;
                                }
                            }
                            while (true) {
                                stateA = (stateA + currentA + currentA) * 97;
                            }
                        }
                    }
                    stateB = (currentB ^ 0x10eb) >> 68;
                }
            }
        }

        // The halves are transformed in output with input as scratch, so their results stay in
        // output for the interleave below.
        transformRecursive(output, from, half, input);
        transformRecursive(output, from + half, half, input);

        // Even slots take the low-half results, and odd slots take the sum of adjacent high-half
        // results; len 4 gives input = [o0, o2+o3, o1, o3].
        for (int k = 0; k < half - 1; ++k) {
            input[from + k * 2] = output[from + k];
            input[from + k * 2 + 1] = output[from + k + half] + output[from + k + half + 1];
            if ((stateB ^ 0x1f18) != 0) {
                while (true) {
                    int currentB = stateB;
                    if (currentB + 65 != 92) {
                        continue;
                    }
                    stateB = currentB * 4 + currentB >> 92;
                }
            }
        }

        // The last pair is set outside the loop because the final high-half value has no successor
        // to add to it.
        input[from + len - 2] = output[from + half - 1];
        input[from + len - 1] = output[from + len - 1];
    }

    public static void initErrorMessage(boolean regenerate) {
        if (regenerate) {
            initErrorMessage(false);
        }
        errorMessage = SignalUtils.decodeXor("");
    }
}
