/*
 * Turns text style options into the integer codes a layout works with, and adds helpers for an end
 * marker span, line lookup and selection-handle visibility. Every public method here only
 * delegates to a private one. The style mappers test the option's mask against a fixed sequence of
 * option masks and return the code of the first match, or 0 when the value is null or nothing
 * matches.
 */
package text2;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.compose.ui.text.android.G_2;

import handle.HandleModeFactory;
import handle.HandleModeUtils;
import math.EndMarkerSpan;
import spans.SpannableExtensions;
import ui.color2.LineBreak;
import ui.color2.TextDirection;
import ui.color2.TextStyles;

public abstract class SpanUtilsKt {

    /**
     * Empty text is returned unchanged, because the marker index length - 1 would be -1. Text that
     * is not already Spannable is wrapped in a new SpannableString, and that copy is what gets
     * returned. The marker is zero-width at the last character: for "abc" it spans 2..2.
     */
    private static final CharSequence applyEndSpan(CharSequence text) {
        if (text.length() == 0) {
            return text;
        }
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        SpannableExtensions.setSpan(spannable, new EndMarkerSpan(), spannable.length() - 1, spannable.length() - 1);
        return spannable;
    }

    /**
     * Returns the first index below k() whose j value is strictly greater than offset. When no
     * index qualifies, it returns k() itself, so callers can receive a value one past the last
     * index.
     */
    private static final int findLineOfOffset(G_2 layout, int offset) {
        int count = layout.k();
        for (int line = 0; line < count; line++) {
            if (layout.j(line) > offset) {
                return line;
            }
        }
        return layout.k();
    }

    /**
     * True only when focus is held, the handle mode equals neither HandleModeFactory.create(0) nor
     * the none mode, and a non-null text direction matches neither mask6 nor mask3. A null
     * direction always gives false.
     */
    private static final boolean computeShowHandle(StatusReporter reporter, boolean hasFocus) {
        return hasFocus && !HandleModeUtils.isSameMode(reporter.getHandleMode(), HandleModeFactory.create(0)) && !HandleModeUtils.isSameMode(reporter.getHandleMode(), HandleModeUtils.Modes.getNone()) && reporter.getTextDirection() != null && !TextDirection.matches(reporter.getTextDirection().getMask(), TextDirection.OPTIONS.getMask6()) && !TextDirection.matches(reporter.getTextDirection().getMask(), TextDirection.OPTIONS.getMask3());
    }

    /**
     * Tests in this order: mask4 gives 3, mask5 gives 4, mask1 gives 2, mask6 gives 0, mask2 gives
     * 1. A direction matching several masks gets the earliest code, and a null direction falls
     * through to 0.
     */
    private static final int computeParagraphDirection(TextDirection direction) {
        if (direction != null && TextDirection.matches(direction.getMask(), TextDirection.OPTIONS.getMask4())) {
            return 3;
        }
        if (direction != null && TextDirection.matches(direction.getMask(), TextDirection.OPTIONS.getMask5())) {
            return 4;
        }
        if (direction != null && TextDirection.matches(direction.getMask(), TextDirection.OPTIONS.getMask1())) {
            return 2;
        }
        if (direction != null && TextDirection.matches(direction.getMask(), TextDirection.OPTIONS.getMask6())) {
            return 0;
        }
        int mask = TextDirection.OPTIONS.getMask2();
        if (direction != null && TextDirection.matches(direction.getMask(), mask)) {
            return 1;
        }
        return 0;
    }

    public static final int decorationOf(TextStyles.Decoration decoration) {
        return computeDecoration(decoration);
    }

    /**
     * mask3 maps to 0, mask2 to 1 and mask1 to 2. Because mask3 is tested first, a decoration
     * matching both mask3 and mask1 yields 0.
     */
    private static final int computeDecoration(TextStyles.Decoration decoration) {
        if (decoration != null && TextStyles.Decoration.matches(decoration.getMask(), TextStyles.Decoration.OPTIONS.getMask3())) {
            return 0;
        }
        if (decoration != null && TextStyles.Decoration.matches(decoration.getMask(), TextStyles.Decoration.OPTIONS.getMask2())) {
            return 1;
        }
        return decoration != null && TextStyles.Decoration.matches(decoration.getMask(), TextStyles.Decoration.OPTIONS.getMask1()) ? 2 : 0;
    }

    public static final int lineBreakOf(LineBreak lineBreak) {
        return computeLineBreak(lineBreak);
    }

    /**
     * Only a match on mask1 gives a non-zero code. Every other value, null included, returns 0.
     */
    private static final int computeLineBreak(LineBreak lineBreak) {
        if (lineBreak == null || !LineBreak.matches(lineBreak.getMask(), LineBreak.OPTIONS.getMask1())) {
            int mask = LineBreak.OPTIONS.getMask2();
            if (lineBreak != null) {
                LineBreak.matches(lineBreak.getMask(), mask);
            }
            return 0;
        }
        // The mask1 code depends on the platform: 2 on API level 32 or lower, 4 from 33 on.
        if (Build.VERSION.SDK_INT <= 32) {
            return 2;
        }
        return 4;
    }

    public static final int fontStyleOf(TextStyles.FontStyle fontStyle) {
        return computeFontStyle(fontStyle);
    }

    /**
     * mask1 through mask4 map to 0 through 3 in order. Since a mask1 match and no match both give
     * 0, callers cannot tell them apart from the result.
     */
    private static final int computeFontStyle(TextStyles.FontStyle fontStyle) {
        if (fontStyle != null && TextStyles.FontStyle.matches(fontStyle.getMask(), TextStyles.FontStyle.OPTIONS.getMask1())) {
            return 0;
        }
        if (fontStyle != null && TextStyles.FontStyle.matches(fontStyle.getMask(), TextStyles.FontStyle.OPTIONS.getMask2())) {
            return 1;
        }
        if (fontStyle != null && TextStyles.FontStyle.matches(fontStyle.getMask(), TextStyles.FontStyle.OPTIONS.getMask3())) {
            return 2;
        }
        return fontStyle != null && TextStyles.FontStyle.matches(fontStyle.getMask(), TextStyles.FontStyle.OPTIONS.getMask4()) ? 3 : 0;
    }

    public static final int fontFeatureOf(TextStyles.FontFeature fontFeature) {
        return computeFontFeature(fontFeature);
    }

    /**
     * mask1 gives 0 and mask2 gives 1. A null or unmatched feature also gives 0.
     */
    private static final int computeFontFeature(TextStyles.FontFeature fontFeature) {
        if (fontFeature != null && TextStyles.FontFeature.matches(fontFeature.getMask(), TextStyles.FontFeature.OPTIONS.getMask1())) {
            return 0;
        }
        return fontFeature != null && TextStyles.FontFeature.matches(fontFeature.getMask(), TextStyles.FontFeature.OPTIONS.getMask2()) ? 1 : 0;
    }

    public static final CharSequence markEndSpan(CharSequence charSequence) {
        return applyEndSpan(charSequence);
    }

    public static final int lineOfOffset(G_2 textLayout, int offset) {
        return findLineOfOffset(textLayout, offset);
    }

    public static final boolean shouldShowHandle(StatusReporter statusReporter, boolean hasFocus) {
        return computeShowHandle(statusReporter, hasFocus);
    }

    public static final int paragraphDirection(TextDirection textDirection) {
        return computeParagraphDirection(textDirection);
    }
}
