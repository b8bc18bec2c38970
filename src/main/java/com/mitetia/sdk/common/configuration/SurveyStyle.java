/*
 * Maps style names to the two survey styles, and toString gives back the lowercase name.
 */
package com.mitetia.sdk.common.configuration;

import java.util.Locale;

public enum SurveyStyle {
    MODERN("modern"),
    LEGACY("legacy");

    String style;

    SurveyStyle(String style) {
        this.style = style;
    }

    public static SurveyStyle getStyleForString(String to) {
        // Matching ignores case, so "Modern" gives MODERN; any other string gives LEGACY, and a
        // null argument throws.
        switch (to.toLowerCase(Locale.CANADA)) {
            case "modern":
                return MODERN;
            case "legacy":
                return LEGACY;
            default:
                return LEGACY;
        }
    }

    public String toString() {
        return style;
    }
}
