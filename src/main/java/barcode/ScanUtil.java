/*
 * Checks whether a scanned string, once trimmed, is all digits.
 */
package barcode;

/**
 * Checks a code read from a prescription label before it is used as an Rx number: digits only,
 * at least one.
 */
public final class ScanUtil {
    private ScanUtil() {
    }

    public static boolean isValidScan(String scanCode) {
        // Surrounding whitespace is ignored, so " 123 " passes, while null, "" and "12a" fail.
        return scanCode != null && scanCode.trim().matches("\\d+");
    }
}
