/*
 * Three kinds of check on MM/dd/yyyy strings: shape by regex, calendar validity by strict parsing,
 * and recency against a limit set some years back from today. The checks share one strict parse
 * that yields null for null or unparsable text. As a result every check answers false rather than
 * throwing.
 */
package com.dortevia.dortevia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks for the MM/dd/yyyy fields typed by the member (birth date on the easy-refill screen,
 * fill and receipt dates on the claim forms). Written from its callers.
 */
public final class Validator {
    private static final String DATE_FORMAT = "MM/dd/yyyy";

    private Validator() {
    }

    /** Two-digit month and day and a four-digit year, separated by "/". */
    public static boolean dateValidatePattern(String date) {
        // This checks shape only. The month runs 01 to 12 and the day 01 to 31 whatever the month,
        // so the 31st of a short month passes here but fails isValidDate.
        return date != null && date.matches("^(0[1-9]|1[012])/(0[1-9]|[12][0-9]|3[01])/\\d{4}$");
    }

    /** A real calendar date in MM/dd/yyyy: "02/31/1985" is not. */
    public static boolean isValidDate(String date) {
        Date parsed = parse(date);
        // Formatting back and comparing also rejects text the parser accepts in another form, such
        // as a one-digit month or extra characters after the year, which parse alone ignores.
        return parsed != null && new SimpleDateFormat(DATE_FORMAT, Locale.US).format(parsed).equals(date);
    }

    /** The date lies within the last year (not before today one year ago). */
    public static boolean isBelowOneYear(String date) {
        return isWithinYears(date, 1);
    }

    /** The date lies within the last three years (not before today three years ago). */
    public static boolean isBelowThreeYear(String date) {
        return isWithinYears(date, 3);
    }

    private static boolean isWithinYears(String date, int years) {
        Date parsed = parse(date);
        if (parsed == null) {
            return false;
        }
        // The limit is today minus the given years, at 00:00. The whole boundary day therefore
        // counts as within, and every later date passes, future ones included.
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -years);
        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        return !parsed.before(limit.getTime());
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // Strict parsing refuses an out-of-range day or month instead of rolling it over into the
        // next month.
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
