package com.dortevia.dortevia.util;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceUtils {

    /**
     * Formats the monetary value according to US locale.
     * Numeric value 3.14 shows up as $3.14.
     *
     * @param price Adjusted monetary value.
     * @return Formatted currency value for given monetary value.
     */
    public static String formatCurrency(String price)
    {
        // Throws NumberFormatException on null-free non-numeric input and NullPointerException on
        // null; float parsing can lose cents on large values.
        float priceValue = Float.parseFloat(price);
        return formatCurrency(priceValue);
    }

    public static String formatCurrency(float price)
    {
        // Exactly two decimals: 3.145 rounds to $3.14 under half-even, and 1000 formats as
        // $1,000.00.
        NumberFormat usdCostFormat = NumberFormat.getCurrencyInstance(Locale.US);
        usdCostFormat.setMinimumFractionDigits(2);
        usdCostFormat.setMaximumFractionDigits(2);
        return usdCostFormat.format(price);
    }

    private PriceUtils(){}
}
