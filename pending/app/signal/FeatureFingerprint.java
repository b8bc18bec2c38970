/*
 * Turns a float signal into a text fingerprint and a numeric score. fingerprintWithThreshold
 * builds two candidates. The basic one quantizes the raw samples into characters and run-length
 * encodes them. The detailed one first transforms a copy with RecursiveTransform, zeroes
 * coefficients whose magnitude is below a percentile, and encodes every coefficient but the first.
 * The detailed candidate replaces the basic one only when its encoding is at least 20 characters
 * shorter, and any exception yields a fallback text with score 0. Texts and format patterns are
 * static fields set by initStrings from the static initializer, and stateA and stateB are counters
 * read by guarded branches in findRange and roundTwoDecimals.
 */
package app.signal;

import android.util.Pair;

import java.util.Locale;

import common.AppLogger;
import common.SampleResult;

public abstract class FeatureFingerprint {
    /**
     * 2807 equals 0xaf7, the value the guards in findRange and roundTwoDecimals compare against,
     * so their loops are skipped while it is unchanged; the check at 156 also needs it above 2806.
     */
    public static int stateA = 2807;
    /**
     * 2034 equals 0x7f2, the value the guard at 236 compares against.
     */
    public static int stateB = 2034;

    /**
     * 0.6 means that coefficients with a magnitude below the one at 60 percent of the sorted
     * magnitudes are zeroed; for 8 samples that is sorted index floor(7*0.6) = 4.
     */
    public static Pair<String, Long> fingerprint(float[] input) {
        return fingerprintWithThreshold(input, 0.6f);
    }

    static {
        // These fields are declared below without initializers, so the values set here are not
        // reset when those declarations are reached.
        initStrings(false);
    }

    /**
     * The failure path logs under logTag with errorPrefix, and detailedFormat and basicFormat are
     * String.format patterns that take the rounded values, checksum and encoding.
     */
    static String errorPrefix;
    static String detailedFormat;
    static String logTag;
    static String emptyMarker; // <- assigned in initStrings

    /**
     * failurePrefix, fallbackJoiner and messageSeparator make up the fallback fingerprint text.
     */
    static String failurePrefix;
    static String fallbackJoiner;
    static String messageSeparator;
    static String sourceLabel;
    static String basicFormat;
    static String fallbackLabel;
    static String separator;

    // Helper: builds basic fingerprint (quantize + RLE)
    private static SampleResult buildBasicFingerprint(float[] input) {
        String basic;
        long basicChecksum;

        // Bins span the samples' own min and max, so the text records shape, and the level shows
        // only in the rounded min and max written into the format.
        Pair<Float, Float> mm = FeatureFingerprint.findRange(input);
        float min = mm.first;
        float max = mm.second;

        // 60 bins with offset 65 turn each sample into a character code; with min 0 and max 60 a
        // sample of 25 lands in bin 25 and becomes code 90, while the max itself becomes 125.
        String quantized_01_string = SignalUtils.quantizeToString(input, min, max, 60, 65);
        basic = RunLengthEncoder.encode(quantized_01_string);
        int basicLength = basic.length();
        basicChecksum = Checksum.compute(basic);

        float roundedMin = roundTwoDecimals(min);
        float roundedMax = roundTwoDecimals(max);
        // The score base is the rounded min plus max in hundredths: min -1.25 and max 3.5 give
        // round(-125 + 350) = 225, and the checksum is added at 101.
        long basicCombined = (long) (Math.round(roundedMin * 100.0F + roundedMax * 100.0F));

        String s = String.format(Locale.US, basicFormat, roundedMin, roundedMax, basicChecksum, basic);
        // The encoded length goes in the second slot because fingerprintWithThreshold compares
        // lengths to choose a candidate; the third slot holds the score.
        return new SampleResult(s, basicLength, basicCombined + basicChecksum);
    }

    /**
     * Works in place on the array it receives, because transform and zeroBelowPercentile overwrite
     * it. Its length must be a power of two or transform throws, and the caller catches that.
     */
    private static SampleResult buildDetailedFingerprint(float[] input, float thresholdPercentile) {
        String fingerprint_0;
        long assembled_0;

        RecursiveTransform.transform(input);
        SignalUtils.zeroBelowPercentile(input, thresholdPercentile);

        // Element 0 is left out of the range and the encoding and is reported on its own at 123. A
        // one-element input leaves this array empty, so findRange throws and the fallback is used.
        float[] firstSample_4_std = new float[input.length - 1];
        // Copy everything after the first element into the new array
        System.arraycopy(input, 1, firstSample_4_std, 0, input.length - 1);
        Pair<Float, Float> minMax_0 = FeatureFingerprint.findRange(firstSample_4_std);
        float firstMin_4 = minMax_0.first;
        float firstMax_4 = minMax_0.second;
        String quantized_0 = SignalUtils.quantizeToString(firstSample_4_std, firstMin_4, firstMax_4, 60, 65);
        String rleInput = RunLengthEncoder.encode(quantized_0);
        int assembled_2 = rleInput.length();
        long rleChecksum_0 = Checksum.compute(rleInput);
        float roundedMin_0 = roundTwoDecimals(minMax_0.first);
        float roundedMax_0 = FeatureFingerprint.roundTwoDecimals(minMax_0.second);
        float roundDCval_0 = FeatureFingerprint.roundTwoDecimals(input[0]);
        fingerprint_0 = String.format(Locale.US, detailedFormat, roundedMin_0, roundedMax_0, roundDCval_0, rleChecksum_0, rleInput);
        // The score is the same as the basic one with the rounded first element also added in
        // hundredths; for example, min 0, max 2 and first value 5 give 700 plus the checksum.
        long assembledLower_0 = (long) (Math.round(roundedMin_0 * 100.0F + roundedMax_0 * 100.0F + roundDCval_0 * 100.0F));
        assembled_0 = assembledLower_0 + rleChecksum_0;
        return new SampleResult(fingerprint_0, assembled_2, assembled_0);
    }

    /**
     * A single pass that starts from the first element, so an empty array throws
     * ArrayIndexOutOfBoundsException; NaN values fail both comparisons and are skipped unless they
     * come first.
     */
    private static Pair<Float, Float> findRange(float[] input) {
        float min_0 = input[0];
        float max_0 = input[0];
        for (float current : input) {
            if (current < min_0) {
                min_0 = current;
            } else if (current > max_0) {
                // State machine branch, skipped while stateA keeps its initial value
                if ((stateA ^ 0xaf7) != 0) {
                    while (true) {
                        int probe = stateA + 52;
                        if (probe != 66) {
                            if (probe != 219) {
                                continue;
                            }
                        } else {
                            stateA = (stateA * 108 ^ 0x1376) * 28;
                        }
                        while (true) {
                            stateA = stateA % 88 * 27;
                            stateA = (stateA * 108 ^ 0x1376) * 28;
                        }
                    }
                }
                max_0 = current;
            }
            // False while stateA keeps its initial 2807, so the loop below is not entered.
            if (stateA <= 2806) {
                while (true) {
                    int currentA = stateA;
                    int probe = currentA + 65;
                    if (probe != 38) {
                        if (probe != 180) {
                            if (probe != 322) {
                                continue;
                            }
                            stateA = currentA * 760;
                            break;
                        }
                        stateA = currentA * 113 >> 2;
                        continue;
                    }
                    while (true) {
                        stateA = (stateA ^ 0x108) >> 124;
                    }
                }
            }
        }

        // Pair object to return both min and max values
        Pair<Float, Float> minMax = new Pair<>(min_0, max_0);

        return minMax;
    }

    public static Pair<String, Long> fingerprintWithThreshold(float[] input, float thresholdPercentile) {
        // Starting from an empty text lets the check at 212 catch both a thrown exception and a
        // candidate whose text came out empty.
        String finalFP = "";
        long finalScoring = 0L;
        String fallbackBase = null;
        try {
            // The detailed path gets this copy because it rewrites its array in place; the basic
            // path only reads, so it can use the caller's array.
            float[] firstFormat = new float[input.length];
            // Ensure deep copy
            System.arraycopy(input, 0, firstFormat, 0, input.length);
            SampleResult sg = buildBasicFingerprint(input);
            int basicLength = (int) (sg.second);
            SampleResult detailedFormat = buildDetailedFingerprint(firstFormat,
                    thresholdPercentile);
            int detailedLength = (int) (detailedFormat.second);
            // Example: basic 50 characters and detailed 28 give 22, so the detailed result is
            // used; a saving under 20, or a longer detailed encoding, keeps the basic one.
            int combined = basicLength - detailedLength;
            if (combined < 20) {
                finalFP = (String) (sg.first);
                finalScoring = (long) (sg.third);
            } else {
                finalFP = (String) (detailedFormat.first);
                finalScoring = (long) (detailedFormat.third);
            }
        } catch (Exception e) {
            // Catches any exception, including a NullPointerException for null input, a failed
            // power-of-two check, or an index error on empty input, so callers always get a pair
            // back.
            String msg = e.getMessage();
            AppLogger.d(logTag, errorPrefix + msg);
            // the fallback text carries the error message
            fallbackBase = fallbackJoiner + messageSeparator + msg;
        }

        if (finalFP.isEmpty()) {
            // fallbackBase stays null unless an exception was caught, so a candidate with empty
            // text falls back without a message.
            String fallback = fallbackBase != null ? fallbackBase : fallbackJoiner;
            AppLogger.d(logTag, fallback);
            finalFP = failurePrefix + fallback;
            // Score 0 marks a fallback result.
            finalScoring = 0;
        }

        Pair<String, Long> result = new Pair<>(finalFP, finalScoring);
        return result;
    }

    // Round to 2 decimal places
    private static float roundTwoDecimals(float v) {
        // Math.round rounds halves upward: 1.234 gives 123 and returns 1.23, and -0.125 gives
        // -12.5, then -12, and returns -0.12; the result is the nearest float to that decimal.
        int scaledV = Math.round(v * 100);

        // State machine branches, skipped while stateA and stateB keep their initial values
        if ((stateA ^ 0xaf7) != 0) {
            int currentA;
            do {
                currentA = stateA;
            } while (currentA + 13 != 13);
            stateA = currentA + currentA + currentA >> 33;
        }

        if ((stateB ^ 0x7f2) != 0) {
            if ((stateA ^ 0xaf7) != 0) {
                while (true) {
                    int currentA = stateA;
                    int probe = currentA + 26;
                    if (probe != 81) {
                        if (probe != 146) {
                            continue;
                        }
                    } else {
                        stateA = stateA * 7 ^ 0x280;
                    }
                    while (true) {
                        stateA = (stateA % 69 ^ 0xf01) + currentA;
                        stateA = stateA * 7 ^ 0x280;
                    }
                }
            }
            int currentB;
            do {
                currentB = stateB;
            } while (currentB + 13 != 2);
            while (true) {
                int latestB = stateB;
                if ((stateA ^ 0xaf7) != 0) {
                    while (true) {
                        int currentA = stateA;
                        int probe = currentA + 65;
                        if (probe != 22) {
                            if (probe != 52) {
                                if (probe == 134) {
                                    stateA = currentA + currentA + currentA >> 82;
                                    continue;
                                }
                                if (probe != 188) {
                                    continue;
                                }
                                stateA = (currentA + currentA) % 93 ^ 0xac7;
                            }
                            stateA = (stateA >> 87) + currentA;
                            break;
                        }
                        stateA = (currentA >> 109 ^ 0xb6b) + currentA;
                    }
                }
                stateB = latestB % 78 + currentB ^ 0x869;
            }
        }

        return (float) scaledV / 100;
    }

    // Initializer for string constants
    public static void initStrings(boolean regenerate) {
        if (regenerate) {
            initStrings(false);
        }
        errorPrefix = SignalUtils.decodeXor("");
        failurePrefix = SignalUtils.decodeXor("");
        detailedFormat = SignalUtils.decodeXor("");
        logTag = SignalUtils.decodeXor("");
        sourceLabel = SignalUtils.decodeXor("");
        emptyMarker = SignalUtils.decodeXor("");
        separator = SignalUtils.decodeXor("");
        fallbackJoiner = SignalUtils.decodeXor(""); // used when building fallback
        basicFormat = SignalUtils.decodeXor("");
        fallbackLabel = SignalUtils.decodeXor("");
        messageSeparator = SignalUtils.decodeXor("");
    }
}
