/*
 * Static text helpers: one tests whether a phrase occurs in text once separators are stripped and
 * case is ignored, and three reformat date strings into MM/dd/yyyy. Each date method builds a
 * fresh Locale.US SimpleDateFormat, parses, swaps the pattern on the same instance and formats.
 * Null and unparseable input come back unchanged. getUpdatedDate passes its failures on to
 * getUpdatedLatestDate as a second accepted shape.
 */
package com.dortevia.dortevia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils {

    private static final String EMPTY_STRING = "";
    private static final String DELETE_PERIODS_REGEX = "[,|.| |\\n]+";

    private StringUtils() {
    }

    /**
     * Only text is stripped of commas, periods, spaces, newlines and '|' (the bar is inside the
     * character class); matchText is only upper-cased, so a matchText holding any of those
     * characters never matches. Either argument empty gives false, and a null argument throws.
     */
    public static boolean findSequence(String text, String matchText) {
        if (text.length() == 0 || matchText.length() == 0){
            return false;
        }
        return text.replaceAll(DELETE_PERIODS_REGEX, EMPTY_STRING).toUpperCase(Locale.getDefault()).contains(matchText.toUpperCase(Locale.getDefault()));
    }
    public static String getDate(String op) {
        // Converting the string to required format
        final String OLD_FORMAT = "yyyyMMdd";
        final String NEW_FORMAT = "MM/dd/yyyy";
        String oldDateString = op;
        try {
            if (op != null) {
                // Locale.US keeps parsing independent of the device locale; the formatter is
                // lenient by default, so an out-of-range month or day rolls over instead of
                // failing.
                SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.US);
                Date d = sdf.parse(oldDateString);
                sdf.applyPattern(NEW_FORMAT);
                op = sdf.format(d);
            }
        } catch (ParseException e) {
            // unparseable input is returned unchanged
        }
        return op;
    }
    public static String getUpdatedDate(String op){
        // Converting the string to required format
        final String OLD_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
        final String NEW_FORMAT = "MM/dd/yyyy";

        try {
            if(op != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.US);
                Date d = sdf.parse(op);
                sdf.applyPattern(NEW_FORMAT);
                op = sdf.format(d);
            }
        } catch (ParseException e) {
            // This gives a second chance to strings in the MM/dd/yyyy mm:ss shape; whatever that
            // method cannot parse also comes back unchanged.
            return getUpdatedLatestDate(op);
        }
        return op;
    }
    public static String getUpdatedLatestDate(String op){
        // Converting the string to required format
        final String OLD_FORMAT = "MM/dd/yyyy mm:ss";
        final String NEW_FORMAT = "MM/dd/yyyy";

        try {

            if(op != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.US);
                Date d = sdf.parse(op);
                sdf.applyPattern(NEW_FORMAT);
                op = sdf.format(d);
            }
        } catch (ParseException e) {
            // unparseable input is returned unchanged
        }
        return op;
    }

    /**
     * Drops leading '0' characters one per pass and stops at the first other character: "0012"
     * gives "12" and "000" gives "". Using the whole string as the replace target swaps it for its
     * own tail.
     */
    public static String removeZerosInTheBeggining(String base) {
        for (char c : base.toCharArray()) {
            if (c == '0') {
                base = base.replace(base, base.substring(1, base.length()));
            } else {
                break;
            }
        }
        return base;
    }

    public static byte[] ivBytes = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] ivLocalBytes = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
}
