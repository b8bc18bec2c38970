/*
 * Holds survey colour settings as raw integer arrays read by Gson and turns each one into a packed
 * Android colour int when asked. Each colour-code getter resolves its value through getColorCode.
 * A valid array becomes Color.argb, while anything else falls back to a fixed default and logs a
 * warning. The result is cached in an Integer field and reused on later calls, and the array
 * setters do not clear that cache. equals and hashCode compare only the three arrays.
 */
package com.mitetia.sdk.common.configuration;

import android.graphics.Color;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An object representing the config values for the survey.
 */
public class Survey implements Serializable {

    private final int defaultCloseButtonColor = Color.argb(255, 0, 0, 0); // Use Black color as a default color for close button
    private final int defaultCloseButtonBackgroundColor = Color.argb(255, 255, 255, 255); // Use White color as a default color for close button background
    private final int defaultHeaderColor = Color.argb(128, 255, 255, 255); // Use Semi-Transparent White color as a default color for the header
    @SerializedName("closeButtonColor")
    private int[] closeButtonColor;
    @SerializedName("closeButtonBackgroundColor")
    private int[] closeButtonBackgroundColor;
    @SerializedName("headerColor")
    private int[] headerColor;

    /**
     * Cached resolved codes, null until the matching code getter first runs.
     */
    private Integer closeButtonColorCode;
    private Integer closeButtonBackgroundColorCode;
    private Integer headerColorCode;

    //region Public API Methods
    private int getColorCode(Integer colorCode, int[] colorArgs, Integer defaultColor) {
        // A cached code skips all validation, so the array is examined only on the first call.
        Integer resultColor = colorCode;

        if (resultColor == null) {
            boolean validColor = validateDefinedColor(colorArgs);
            if (!validColor) {
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.CONFIG, "Incorrect color code in configuration. Use a default color.");
                resultColor = defaultColor; // use default color in case RGB is undefined or invalid.
            } else {
                // Four-element arrays are read as red, green, blue, alpha: [255, 0, 0, 128] gives
                // Color.argb(128, 255, 0, 0), half-transparent red.
                if (colorArgs.length == 4) {
                    resultColor = Color.argb(colorArgs[3], colorArgs[0], colorArgs[1], colorArgs[2]);
                } else {
                    // Three elements are read as red, green, blue at full opacity, so [0, 0, 255]
                    // gives opaque blue.
                    resultColor = Color.argb(255, colorArgs[0], colorArgs[1], colorArgs[2]);
                }
            }
        }

        return resultColor;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Survey survey = (Survey) o;

        // Only the colour arrays are compared, element by element; cached codes and defaults are
        // ignored, in line with hashCode.
        if (!Arrays.equals(closeButtonColor, survey.closeButtonColor)) return false;
        if (!Arrays.equals(closeButtonBackgroundColor, survey.closeButtonBackgroundColor))
            return false;
        return Arrays.equals(headerColor, survey.headerColor);
    }

    public int[] getCloseButtonBackgroundColor() {
        return this.closeButtonBackgroundColor;
    }

    public int getCloseButtonBackgroundColorCode() {
        Integer code = getColorCode(closeButtonBackgroundColorCode, getCloseButtonBackgroundColor(), defaultCloseButtonBackgroundColor);
        // The result is stored even when it is a default, so the warning is logged at most once
        // per colour per instance.
        closeButtonBackgroundColorCode = code;
        return closeButtonBackgroundColorCode;
    }

    public int[] getCloseButtonColor() {
        return closeButtonColor;
    }

    public int getCloseButtonColorCode() {
        Integer code = getColorCode(closeButtonColorCode, getCloseButtonColor(), defaultCloseButtonColor);
        closeButtonColorCode = code;
        return closeButtonColorCode;
    }

    public int[] getHeaderColor() {
        return headerColor;
    }

    public int getHeaderColorCode() {
        Integer code = getColorCode(headerColorCode, getHeaderColor(), defaultHeaderColor);
        headerColorCode = code;
        return headerColorCode;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(closeButtonColor);
        result = 31 * result + Arrays.hashCode(closeButtonBackgroundColor);
        result = 31 * result + Arrays.hashCode(headerColor);
        return result;
    }

    /**
     * Replacing an array after its code has been read leaves the cached code unchanged.
     */
    public void setCloseButtonBackgroundColor(int[] value) {
        closeButtonBackgroundColor = value;
    }

    public void setCloseButtonColor(int[] value) {
        closeButtonColor = value;
    }

    public void setHeaderColor(int[] value) {
        headerColor = value;
    }

    public String toString() {
        // Prints each array's elements separated by commas, or the word null, for example
        // closeButtonColor=[0, 0, 0].
        StringBuffer buffer = new StringBuffer("Survey{");
        buffer.append("closeButtonColor=");
        if (closeButtonColor == null) {
            buffer.append("null");
        } else {
            buffer.append('[');

            for (int i = 0; i < closeButtonColor.length; ++i) {
                buffer.append(i == 0 ? "" : ", ").append(closeButtonColor[i]);
            }

            buffer.append(']');
        }

        buffer.append(", closeButtonBackgroundColor=");
        if (closeButtonBackgroundColor == null) {
            buffer.append("null");
        } else {
            buffer.append('[');

            for (int i = 0; i < closeButtonBackgroundColor.length; ++i) {
                buffer.append(i == 0 ? "" : ", ").append(closeButtonBackgroundColor[i]);
            }

            buffer.append(']');
        }

        buffer.append(", headerColor=");
        if (headerColor == null) {
            buffer.append("null");
        } else {
            buffer.append('[');

            for (int i = 0; i < headerColor.length; ++i) {
                buffer.append(i == 0 ? "" : ", ").append(headerColor[i]);
            }

            buffer.append(']');
        }

        return buffer.append('}').toString();
    }
    //endregion

    //region Helper Methods

    boolean validateDefinedColor(int[] colorArgs) {
        boolean result = false;

        // An array is valid only with three or four elements, each within 0 to 255; [0, 0, 256]
        // fails, and so does a two-element array.
        if (colorArgs != null && (colorArgs.length == 4 || colorArgs.length == 3)) {
            result = true; // assume true, unless broken
            for (int colorByte : colorArgs) {
                if (colorByte < 0 || colorByte > 255) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }
    //endregion
}
