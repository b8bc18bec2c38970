/*
 * Static helpers for Android views, covering several separate tasks. They hide and show the soft
 * keyboard through InputMethodManager, add and remove UI-less worker fragments by tag, and build
 * spanned text (a raised, enlarged mark for each ^R, italics, style plus color). They also read
 * screen size and configuration, mask strings through formatted string resources, and round a
 * float to one decimal place. The class holds only constants and cannot be instantiated, so each
 * method works only on its arguments. The fragment helpers share one rule: if a fragment already
 * sits under the tag, nothing is added.
 */
package com.dortevia.dortevia.util;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.async.fragment.BaseAsyncFragment;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {
    private static final String TAG = "ViewUtils";
    /**
     * DecimalFormat pattern used by roundFloatValue: at most one fraction digit and no forced
     * trailing zero, so 3.0 formats as "3".
     */
    public static final String PATTERN = "#.#";
    /**
     * Set on the Locale.US symbols in roundFloatValue so that Float.parseFloat, which expects '.',
     * can read the formatted text back.
     */
    public static final char SEPARATOR = '.';
    public static final String SPACE = " ";

    /**
     * Passes resultReceiver to the input method manager, which reports back through it whether the
     * keyboard was hidden or already hidden.
     */
    public static void hideKeyboard(View view, ResultReceiver resultReceiver) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
    }

    /**
     * Relies on the view's window token, which is null when the view is not attached to a window;
     * showKeyboard calls this overload before toggling.
     */
    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        if(context != null) {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * For an activity this hides the keyboard of its window; for any other context it toggles rather
     * than hides, so if the keyboard is already hidden this call can show it.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            // Falls back to the decor view when nothing has focus, since any view in the
            // activity's window carries the same window token.
            View target = focus != null ? focus : ((Activity) context).getWindow().getDecorView();
            mgr.hideSoftInputFromWindow(target.getWindowToken(), 0);
        } else {
            mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Private constructor: every member is static.
     */
    private ViewUtils() {

    }

    /**
     * Adds a {@link BaseAsyncFragment} to a FragmentManager with an arg to indicate that it should auto start
     *
     * @param fragmentManager The fragment manager
     * @param workerFragment  The worker fragment to instantiate
     * @param tag             The tag to uniquely identify the fragment
     */
    public static void addAutoStartWorkerFragment(FragmentManager fragmentManager,
                                                  BaseAsyncFragment<?> workerFragment,
                                                  String tag) {
        // First check if we need to add the fragment
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // An existing fragment under this tag makes the call return before workerFragment's
        // arguments are touched, so the passed instance is then neither changed nor added.
        if (fragment != null) {
            return;
        }

        // Set the auto start flag so when the fragment is added it will automatically start
        Bundle args = workerFragment.getArguments();
        // Reuses any arguments already set so their other keys survive; only the auto_start flag
        // is written on top.
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("auto_start", true);
        // Arguments are set before addWorkerFragment runs the transaction, because
        // Fragment.setArguments is meant to be called before the fragment is added.
        workerFragment.setArguments(args);

        // Add the worker fragment
        addWorkerFragment(fragmentManager, workerFragment, tag);
    }

    /**
     * Adds a {@link BaseAsyncFragment} to a FragmentManager
     *
     * @param fragmentManager The fragment manager
     * @param workerFragment  The worker fragment to instantiate
     * @param tag             The tag to uniquely identify the fragment
     */
    public static void addWorkerFragment(FragmentManager fragmentManager,
                                         BaseAsyncFragment<?> workerFragment,
                                         String tag) {
        // First check if we need to add the fragment
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Adds with no container view, so the fragment has no UI; commit() runs the transaction
        // later and throws if the host has already saved its state.
        if (fragment == null) {
            // Add the fragment
            fragmentManager.beginTransaction()
                    .add(workerFragment, tag)
                    .commit();
        }
    }

    /**
     * Switches this one view to a software layer, so its drawing no longer uses hardware
     * acceleration.
     */
    public static void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /*
         * Finds the ascii version of ^R(Trademark) in the input text and adds a span that will format the tademark
         * like a superscript in a readable format
         * */
    public static SpannableString formatWithSuperscript(String formattedJSONContent) {
        //this regex is used to find starting index of ^R
        final String strippedRegex = "\\s?\\^R";
        final Pattern pattern = Pattern.compile(strippedRegex);
        final Matcher matcher = pattern.matcher(formattedJSONContent);
        List<Integer> indexArray = new ArrayList<Integer>();
        List<Integer> matchLengths = new ArrayList<Integer>();
        // Records each match's start and length in the original text, because the replaced string
        // is shorter and every position after a match must be recomputed.
        while (matcher.find()) {
            indexArray.add(matcher.start());
            matchLengths.add(matcher.end() - matcher.start());
        }
        // replaceAll with the same regex hits the same matches in the same order, which keeps
        // indexArray aligned with the new single characters; an optional leading space is
        // consumed, so "Brand ^R" ends with the mark right after "Brand".
        formattedJSONContent = formattedJSONContent.replaceAll(strippedRegex, "\u00AE");
        SpannableString spannableString = new SpannableString(formattedJSONContent);
        // span tag superscript
        int startIndex;
        int endIndex;
        //each match (^R with an optional leading space) is replaced by the single encoded character ae,
        // so later indices move left by the match length minus one
        int numberOfShiftedCharacters = 0;
        for (int matchIndex = 0; matchIndex < indexArray.size(); matchIndex++) {
            // Example: "A^R B ^R" has matches at 1 (length 2) and 5 (length 3) and becomes "A®
            // B®"; the first mark stays at 1 and the shift grows to 1, so the second lands at 5 -
            // 1 = 4.
            startIndex = indexArray.get(matchIndex) - numberOfShiftedCharacters;
            endIndex = startIndex + 1; //should account for trademark
            int updatedEndIndex = endIndex;
            // Enlarges the mark by 10 percent; SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted beside
            // it from taking the span.
            spannableString.setSpan(
                    new RelativeSizeSpan(1.1f),
                    startIndex,
                    updatedEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(@NonNull TextPaint textPaint) {
                    // ascent() is negative, so adding a fifth of it raises the baseline; with an
                    // ascent of -28 the shift is -5.6, cast to -5. Measure and draw apply the same
                    // shift so layout and rendering agree.
                    textPaint.baselineShift += (int) (textPaint.ascent() / 5);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.baselineShift += (int) (textPaint.ascent() / 5);
                }
            }, startIndex, updatedEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberOfShiftedCharacters = numberOfShiftedCharacters + matchLengths.get(matchIndex) - 1;
        }
        return spannableString;
    }

    // we care about the input, its type, an style appended
    public static CharSequence getItalicText(String textInput) {
        // The italic span covers the whole string; SPAN_INCLUSIVE_EXCLUSIVE means text inserted at
        // the start would turn italic while text appended at the end would not.
        Spannable italicInput = new SpannableString(textInput);
        int italicTextStartAt = 0;
        int italicTextEndAt = italicInput.length();
        italicInput.setSpan(new StyleSpan(Typeface.ITALIC), italicTextStartAt, italicTextEndAt, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return italicInput;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width in pixels of the default display in its current rotation, so the value changes
        // when the device turns.
        return display.getWidth();
    }

    public static int getScreenWidthForPortrait(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The smaller side is the width the screen has in portrait whatever the current rotation:
        // a 1920x1080 landscape reading gives 1080.
        return Math.min(display.getWidth(), display.getHeight());
    }

    public static boolean isLandscapeMode(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Resources resources) {
        // Compares the size bits of screenLayout with 4, the value of SCREENLAYOUT_SIZE_XLARGE,
        // and with LARGE; small, normal and undefined sizes all count as not a tablet.
        boolean xlarge = ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static String maskAddressLine(final Context context, final String string) {
        String maskedString = string;
        // string must be non-null since its length is read directly; up to six characters come
        // back unchanged, and longer strings keep only their first six, placed into
        // address_mask_format.
        if (string.length() > 6) {
            maskedString = context.getString(R.string.address_mask_format, string.substring(0, 6));
        }
        return maskedString;
    }

    public static String maskDrugInfo(final Context context, final String string) {
        String maskedString = string;
        // Same scheme with two kept characters: "Lisinopril" passes "Li" to drug_mask_format,
        // while "Ab" is returned as is.
        if (string.length() > 2) {
            maskedString = context.getString(R.string.drug_mask_format, string.substring(0, 2));
        }
        return maskedString;
    }

    public static String maskShippingNumber(final Context context, final String string) {
        String maskedString = string;
        // Null or up to three characters returns the input unchanged; otherwise the last three go
        // into tracking_number_Mask, so "AB12345678" passes "678".
        if (string != null && string.length() > 3) {
            int len = string.length();
            maskedString = context.getString(R.string.tracking_number_Mask, string.substring(len - 3, len));
        }
        return maskedString;
    }

    /**
     * Strips trailing '\n' one at a time, so "a\n\n" becomes "a"; only '\n' counts, so "\r\n"
     * endings keep their '\r'. Empty or all-newline input reaches charAt(-1), and the caught
     * exception returns what was stripped so far ("" for "\n\n"); null is returned as null.
     */
    public static CharSequence noTrailingwhiteLines(CharSequence text) {
        try {
            while (text.charAt(text.length() - 1) == '\n') {
                text = text.subSequence(0, text.length() - 1);
            }
        } catch (Exception e) {
            Log.e("ViewUtils", "error occurred at " + e.getMessage());
        }
        return text;
    }

    /**
     * Does nothing for an unknown tag; like the add path, commit() runs the removal later and
     * throws after the host has saved its state.
     */
    public static void removeWorkerFragment(FragmentManager fragmentManager, String tag) {
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * Formats through "#.#" and parses the text back, giving one decimal place: 12.34f becomes
     * 12.3, and 2.25f becomes 2.2 because DecimalFormat rounds half-even by default. If formatting
     * or parsing throws, the result stays 0.
     */
    public static float roundFloatValue(float payAtPharmacy) {
        float valFloat = 0f;
        double resultDouble = (double) payAtPharmacy;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator(ViewUtils.SEPARATOR);
        NumberFormat format = new DecimalFormat(ViewUtils.PATTERN, otherSymbols);
        try {
            String formattedString = format.format(resultDouble);
            valFloat = Float.parseFloat(formattedString);
        } catch (Exception e) {
        }
        return valFloat;
    }

    public static void setHeadingForAccessibility(View view) {
        // Replaces any accessibility delegate already set on the view.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The super call first fills in the default node info; the heading flag and the
                // "heading" role description are then read out by screen readers.
                info.setHeading(true);
                info.setRoleDescription("heading");
            }
        });
    }

    public static void showKeyboard(View view) {
        // Hides first so that the following toggle starts from a hidden keyboard and shows it
        // rather than hiding it.
        ViewUtils.hideKeyboard(view);
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(
                view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    public static CharSequence updateStyleAndColor(CharSequence text,
                                                   int typefaceStyle,
                                                   int color,
                                                   int startIndex,
                                                   int endIndex) {
        // typefaceStyle is a Typeface style constant and color a packed ARGB int; both spans cover
        // [startIndex, endIndex), which must lie within text or setSpan throws.
        SpannableString output = new SpannableString(text);
        output.setSpan(new StyleSpan(typefaceStyle),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(color),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return output;
    }
}
