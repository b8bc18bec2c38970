/*
 * Normalizes text for analytics: null passes through, and any other value is trimmed, collapsed
 * and lowercased.
 */
package analytics;

import java.util.Locale;

/**
 * Text helpers for analytics values.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A value as the analytics strings carry it: trimmed, inner runs of white space made single,
     * lower case. Null stays null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        // A value like "  Sign   In " becomes "sign in"; Locale.US keeps lowercasing independent
        // of the device language.
        return value.trim().replaceAll("\\s+", " ").toLowerCase(Locale.US);
    }
}
