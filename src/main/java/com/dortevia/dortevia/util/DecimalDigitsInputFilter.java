/*
 * An InputFilter for amount fields that tests each edit against a copy of the text; the pattern is
 * built once from the two digit limits.
 */
package com.dortevia.dortevia.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps an amount field to at most digitsBeforeDecimal whole digits and digitsAfterDecimal
 * decimals (e.g. 7 and 2: "1234567.89"); an edit that would break that is refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the text as it would read after the edit. With limits 7 and 2, typing 5 after
        // "12.34" gives "12.345", which fails, so "" drops the typed text, while null keeps it as
        // typed. An empty field, "12." and "." all match, because every part of the pattern is
        // optional.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
