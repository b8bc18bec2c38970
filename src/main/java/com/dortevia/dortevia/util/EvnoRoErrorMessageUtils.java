/*
 * Turns failed checks on the claim screens into banner text: every public static method builds and
 * returns a new list of SpannableString entries. Each call picks its text from string resources,
 * literals, session-config text objects or the session label JSON read through getDataForKey,
 * depending on EvnoRoSessionHolder.isEnabled() and on which config objects are present. Tappable
 * entries carry a ClickableSpan that scrolls a ScrollView found by id in the given Activity and
 * moves input and accessibility focus to a target view. Two methods can instead remove the current
 * prescription through RxDeletePrescriptionHelper. Apart from the log tag, the class keeps no
 * state between calls.
 */
package com.dortevia.dortevia.util;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxDeletePrescriptionHelper;

import app.claim.forms.ClaimManagementText;
import app.claim.forms.ClaimSummaryText;
import app.claim.forms.MedicationTypeText;
import app.claim.forms.PharmacySearchText;
import app.claim.forms.PrescriberInfoStrings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.dornevio.fonts.FontLoader;

/**
 * Builds the lists of styled strings shown in the claim error banners. Each list holds a heading
 * at 1.2x size, an optional description at 1.0x, then link lines at 0.9x in the order of the input
 * list. When EvnoRoSessionHolder.isEnabled() is true, text comes from app resources. Otherwise it
 * comes from session-config text or the session label JSON.
 */
public class EvnoRoErrorMessageUtils {
    /**
     * Log tag for the two methods that log label-JSON failures, errorRxAllergenInfo and
     * errorRxDateFilter; the other JSON readers catch exceptions without logging anything.
     */
    private static final String TAG = "EvnoRoErrorMessageUtils";

    /**
     * Every method is static and there is no instance field, so an instance created here carries
     * nothing.
     */
    public EvnoRoErrorMessageUtils() {

    }

    /**
     * Listing the tax error string
     **/
    public static List<SpannableString> showTaxError(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        // This overload calls getClaimRelationship() directly on getSessionConfig(), so it expects
        // a session config to be present at call time; only the relationship text itself is
        // null-checked below.
        ClaimManagementText claimManagementTextSpanish = EvnoRoSessionHolder.getInstance().getSessionConfig().getClaimRelationship();
        /* Setting the text view */
        List<SpannableString> spannableStringList = new ArrayList<>();
        // The makeChangesToInfo resource is used when isEnabled() is true or the relationship text
        // is absent. Only when the flag is false and the object is set does the warning view's
        // title become the heading, for example flag false with a config object present gives
        // getWarningView().getTitle().
        String firstStr = (EvnoRoSessionHolder.isEnabled() || claimManagementTextSpanish == null) ? act.getResources().getString(R.string.makeChangesToInfo) : claimManagementTextSpanish.getWarningView().getTitle();
        // The description never comes from the session config. With the flag false and the
        // relationship text present it switches to the taxIdentificationText resource; every other
        // case uses correctTaxId.
        String secondStr = (EvnoRoSessionHolder.isEnabled() || claimManagementTextSpanish == null) ? act.getResources().getString(R.string.correctTaxId) : act.getString(R.string.taxIdentificationText);
        SpannableString s = new SpannableString(firstStr);
        // StyleSpan takes a style int, so only the style flags reported by the loaded typeface
        // reach the text, not the font file itself. The span covers the whole heading, from 0 to
        // its length.
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        // RelativeSizeSpan scales against the text size of the TextView that shows the entry, so
        // the heading draws at 1.2 times that size whatever the view's own size is.
        s.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(s);
        SpannableString secondSpannaleStr = new SpannableString(secondStr);
        secondSpannaleStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secondStr.length(), 0);
        // A factor of 1.0 leaves the description at the view's own text size; the entry still gets
        // the style span set just above.
        secondSpannaleStr.setSpan(new RelativeSizeSpan(1.0f), 0, secondStr.length(), 0);
        spannableStringList.add(secondSpannaleStr);
        // One tappable entry per ViewInfo, in list order, after the two fixed entries. With three
        // failing fields the result holds 5 items: heading, description, then three links. An
        // empty list returns only the two fixed entries.
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String sFlowset = errorFieldList.get(i).errorMsg;
            // The anonymous ClickableSpan can capture only effectively final locals, hence this
            // copy of the loop index. The tap handler looks the ViewInfo up again in
            // errorFieldList when tapped, so the list must still have an entry at this index at
            // that time.
            final int finalI = i;
            SpannableString spanString = new SpannableString(sFlowset);
            // A string's indexOf within itself is 0, so every span in this loop runs from 0 to
            // errorMsg.length(), the whole entry; for an errorMsg of "Tax ID" that is the range 0
            // to 6.
            spanString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new RelativeSizeSpan(0.9f), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            // ClickableSpan only receives taps when the TextView showing the entry uses a movement
            // method such as LinkMovementMethod; otherwise the entry is just colored, underlined
            // text.
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The ScrollView is looked up in the Activity's current view hierarchy on
                    // every tap. findViewById returns null when the layout has no view with this
                    // id, and then the scroll is skipped while the focus steps below still run.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                    if (mScrollView != null) {
                        // Scrolls vertically to the viewBottom value stored in this field's
                        // ViewInfo; the horizontal offset is kept at 0.
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    // A ViewInfo with no view still triggers the scroll above but moves no focus
                    // and sends no accessibility event.
                    if (errorFieldList.get(finalI).mView != null) {
                        // requestFocus moves input focus to the failing field. The polite live
                        // region is set before the focused event, so an accessibility service
                        // announces the field after any speech in progress rather than cutting it
                        // off.
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                // The ClickableSpan default draw state applies the theme link color and an
                // underline; this override skips it, so the underline has to come from the
                // separate UnderlineSpan added after the ClickableSpan.
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Links use the app's DorneVioMobileLinksBlue color, read from the Activity's
                    // resources each time the text is drawn.
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            // Supplies the underline that the overridden updateDrawState no longer draws, over the
            // same 0-to-length range as the other spans.
            spanString.setSpan(new UnderlineSpan(), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(spanString);
        }
        // Nothing is cached: each call builds fresh SpannableString objects and fresh click
        // handlers.
        return spannableStringList;
    }

    /**
     * Listing the tax error string with a link that scrolls to the given view
     **/
    public static List<SpannableString> showTaxError(final Activity act, final View recyclerView) {
        // This overload takes one target view instead of a field list and always returns exactly
        // three entries: heading, description and a single link.
        List<SpannableString> spannableStringList = new ArrayList<>();
        // These defaults survive when the flag is true, when the label JSON lacks the
        // ClaimPrescriptionReviewActivity section or one of its keys, or when parsing throws; an
        // unset text becomes an empty entry in the list.
        String warningStr = "";
        String taxErrorDesc = "";
        String taxErrorLink = "";

        // The session label JSON is parsed only when isEnabled() is false; with the flag true all
        // three texts come from string resources further down.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // The label is parsed again on every call. A parse failure here, or an exception
                // from getDataForKey, lands in the catch below and leaves whatever strings were
                // not yet set at their defaults.
                JSONObject labelObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (labelObject.has("ClaimPrescriptionReviewActivity")) {
                    JSONObject labelValues = labelObject.getJSONObject("ClaimPrescriptionReviewActivity");
                    // The keys warning, topLineTaxErrorDesc and topLineTaxError feed the heading,
                    // the description and the link text, in that order.
                    warningStr = getDataForKey("warning", labelValues);
                    taxErrorDesc = getDataForKey("topLineTaxErrorDesc", labelValues);
                    taxErrorLink = getDataForKey("topLineTaxError", labelValues);
                }
            } catch (Exception e) {

            }
        }

        // Setting the text view
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.makeChangesToInfo) : warningStr;
        // When warningStr stayed empty the heading is an empty SpannableString whose spans cover
        // the range 0 to 0 and change nothing visible.
        SpannableString s = new SpannableString(firstStr);
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(s);

        // Description choice depends only on the flag: correctTaxId when it is true, the
        // topLineTaxErrorDesc label value otherwise.
        String secondStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.correctTaxId) : taxErrorDesc;
        SpannableString sString = new SpannableString(secondStr);
        sString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secondStr.length(), 0);
        sString.setSpan(new RelativeSizeSpan(1.0f), 0, secondStr.length(), 0);
        spannableStringList.add(sString);

        // Link text is the claims2_tax_error_link resource when the flag is true and the
        // topLineTaxError label value otherwise; it is final so the click handler below can use
        // it.
        final String linkErrorText = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.claims2_tax_error_link) : taxErrorLink;
        final SpannableString str = new SpannableString(linkErrorText);
        // The whole link text is one clickable range from 0 to its length, aimed at the single
        // view passed in rather than at entries of a list.
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null result skips only the scrolling.
                ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                if (mScrollView != null) {
                    // getBottom is the view's lower edge in its parent's coordinates, read at tap
                    // time, so it reflects the layout current when the user taps.
                    mScrollView.scrollTo(0, recyclerView.getBottom());
                    // fullScroll with FOCUS_DOWN then moves to the end of the ScrollView's
                    // content, so the view ends at the bottom of the scroll range rather than at
                    // the getBottom offset set on the previous line.
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
                if (recyclerView != null) {
                    recyclerView.requestFocus();
                }
                // The live region is set before the focused event is sent, so an accessibility
                // service reports the target politely, after any speech already in progress.
                recyclerView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                recyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
            }
        }, 0, linkErrorText.length(), 0);

        // Provides the underline that the overridden updateDrawState leaves out, across the full
        // link text.
        str.setSpan(new UnderlineSpan(), 0, linkErrorText.length(), 0);
        spannableStringList.add(str);

        return spannableStringList;
    }

    /*  Listing the date error string*/
    public static List<SpannableString> dateErrorInfo(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        // Heading and description start as resources; they are replaced by
        // RxAllergenDrugDetailActivity label values only when the flag is false and that section
        // exists.
        String firstStr = act.getResources().getString(R.string.prescription_fill_info);
        String secStr = act.getResources().getString(R.string.rx_date_filled);
        String secMySprtStr = act.getResources().getString(R.string.rx_date_filled);

        // Label-supplied delete text compared against tapped messages below; it keeps its initial
        // value when the flag is true or the label lacks deleteDateTopError.
        String deletePrescriptionSpanish = "";
        if (!EvnoRoSessionHolder.isEnabled()) {

            try {
                // The label is parsed on each call; exceptions are caught below without logging,
                // leaving the resource texts in place unless they were already replaced.
                JSONObject labelObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (labelObject.has("RxAllergenDrugDetailActivity")) {
                    JSONObject labelValues = labelObject.getJSONObject("RxAllergenDrugDetailActivity");
                    // Keys titleWarningDate, titleWarningDateDesc and deleteDateTopError supply
                    // heading, description and the delete text in that order; getDataForKey yields
                    // an empty string for any key that is absent.
                    firstStr = getDataForKey("titleWarningDate", labelValues);
                    secStr = getDataForKey("titleWarningDateDesc", labelValues);
                    deletePrescriptionSpanish = getDataForKey("deleteDateTopError", labelValues);
                }
            } catch (Exception e) {

            }
        }

        // Setting the text view
        final String finalDeleteSpanishButton = deletePrescriptionSpanish;
        // Result layout is heading, description, then one tappable entry per ViewInfo, so link i
        // sits at index i + 2.
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString s = new SpannableString(firstStr);
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(s);
        SpannableString secondString = new SpannableString(secStr);
        secondString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secStr.length(), 0);
        secondString.setSpan(new RelativeSizeSpan(1.0f), 0, secStr.length(), 0);
        spannableStringList.add(secondString);
        // Each entry's text is the whole errorMsg, and the indexOf calls below again give the
        // range 0 to errorMsg.length().
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String sFlowset = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString spanString = new SpannableString(sFlowset);
            spanString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length()
                    , 0);
            spanString.setSpan(new RelativeSizeSpan(0.9f), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // A tap counts as a delete request only when the whole message equals,
                    // ignoring case, either the rx_prescription_label_delete resource or the
                    // label-supplied delete text; with a resource text "Delete", "DELETE" matches
                    // but "Delete now" does not. Every other entry navigates to its field.
                    if (errorFieldList.get(finalI).errorMsg.equalsIgnoreCase(act.getString(R.string.rx_prescription_label_delete))
                            || errorFieldList.get(finalI).errorMsg.equalsIgnoreCase(finalDeleteSpanishButton)) {
                        // A new RxDeletePrescriptionHelper is built with the Activity on each such
                        // tap and removeCurrentPrescription() runs at once; this path neither
                        // scrolls nor moves focus.
                        RxDeletePrescriptionHelper rxDeletePHelper =
                                new RxDeletePrescriptionHelper(act);
                        rxDeletePHelper.removeCurrentPrescription();

                    } else {
                        // Navigation path matches the tax-error banner, including the
                        // rx_claims_tax_error_id_scrollview container.
                        ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                        if (mScrollView != null) {
                            mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                        }
                        if (errorFieldList.get(finalI).mView != null) {
                            errorFieldList.get(finalI).mView.requestFocus();
                            errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                            errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new UnderlineSpan(), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(spanString);
        }
        return spannableStringList;
    }

    /**
     * Listing the drug code submit error string
     **/
    public static List<SpannableString> errorDrugCodeSubmit(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        /* Setting the text view */
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_submission_of_claims_form) : act.getResources().getString(R.string.dorneVio_error);
        // Only a heading precedes the links here: rx_submission_of_claims_form when the flag is
        // true, dorneVio_error otherwise, so link i sits at index i + 1 of the result.
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);


        // Per-field loop identical in styling to the others; only the scroll target below differs.
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String flowsetText = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString flowStr = new SpannableString(flowsetText);
            flowStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new RelativeSizeSpan(0.9f), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps scroll rx_claims_prescription_info_scrollview, a different container
                    // from the tax banners; a null lookup skips only the scroll.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_prescription_info_scrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new UnderlineSpan(), flowsetText.indexOf(errorFieldList.get(i).errorMsg)
                    , flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(flowStr);
        }
        return spannableStringList;

    }


    /**
     * Returns two entries, a heading and one link aimed at the given view; both texts are string
     * resources chosen by isEnabled() alone, with no JSON or config lookup.
     */
    public static List<SpannableString> errorRxAllergenFilled(final Activity act, final View recyclerView) {
        String linkErrorText;

        /* Setting the text view */
        List<SpannableString> spannableStringList = new ArrayList<>();
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_allergen_drug_fill_error_msg) : act.getString(R.string.dorneVio_error);
        SpannableString spannable = new SpannableString(firstStr);
        spannable.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannable);

        // Link text: allergen_edit_review when the flag is true, errorPrescription otherwise.
        linkErrorText = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.allergen_edit_review) : act.getString(R.string.errorPrescription);
        final SpannableString str = new SpannableString(linkErrorText);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps scroll rxAllergenListScrollView to the view's getBottom offset; unlike the
                // second showTaxError there is no fullScroll afterwards, so that offset is where
                // the scroll ends.
                ScrollView mScrollView = act.findViewById(R.id.rxAllergenListScrollView);
                if (mScrollView != null) {
                    mScrollView.scrollTo(0, recyclerView.getBottom());
                }
                if (recyclerView != null) {
                    recyclerView.requestFocus();
                }
                // Live region is set before the focused event, so an accessibility service
                // announces the view politely.
                recyclerView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                recyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
            }
        }, 0, linkErrorText.length(), 0);

        str.setSpan(new UnderlineSpan(), 0, linkErrorText.length(), 0);
        spannableStringList.add(str);

        return spannableStringList;

    }

    /**
     * Heading comes from resources or the label JSON; then an empty description entry; then one
     * link per ViewInfo.
     */
    public static List<SpannableString> errorRxAllergenInfo(final Activity act, final ArrayList<ViewInfo> errorFieldList) {
        String errorHeading = "";

        if (!EvnoRoSessionHolder.isEnabled()) {

            try {
                // Parse or lookup failures are caught and logged under TAG with the exception
                // message; errorHeading then stays empty.
                JSONObject labelObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (labelObject.has("RxAllergenDrugDetailActivity")) {
                    JSONObject labelValues = labelObject.getJSONObject("RxAllergenDrugDetailActivity");
                    // Only titleWarning is read from the RxAllergenDrugDetailActivity section; it
                    // becomes the heading when the flag is false.
                    errorHeading = getDataForKey("titleWarning", labelValues);
                }
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }

        //Setting the Title
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_submission_of_claims_form) : errorHeading;
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);


        // The empty second entry keeps the links at index 2 onward, as in the methods that carry a
        // description; its spans cover 0 to 0 and add nothing visible.
        String secondStr = "";
        SpannableString s = new SpannableString(secondStr);
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secondStr.length(), 0);
        s.setSpan(new RelativeSizeSpan(1f), 0, secondStr.length(), 0);
        spannableStringList.add(s);

        // Each link spans its whole errorMsg, for example 0 to 9 for a nine-character message.
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String sFlowset = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString spanString = new SpannableString(sFlowset);
            spanString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new RelativeSizeSpan(0.9f), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Navigation reuses rx_claims_tax_error_id_scrollview; if the current layout
                    // lacks it, taps only move focus.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new UnderlineSpan(), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(spanString);
        }
        return spannableStringList;

    }

    /**
     * Heading is rx_allergen_drug_fill_error_msg when the flag is true and dorneVio_error
     * otherwise, followed directly by one link per ViewInfo with no description entry.
     */
    public static List<SpannableString> errorEvnoRoCOBQnsnotSelected(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        /* Setting the text view */
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_allergen_drug_fill_error_msg) : act.getString(R.string.dorneVio_error);
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);

        // With two unanswered fields the result has 3 entries: heading, then two links at indexes
        // 1 and 2.
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String flowsetText = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString flowStr = new SpannableString(flowsetText);
            flowStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new RelativeSizeSpan(0.9f), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps scroll rxCobScrollview to the field's viewBottom before focusing its
                    // view.
                    ScrollView mScrollView = act.findViewById(R.id.rxCobScrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new UnderlineSpan(), flowsetText.indexOf(errorFieldList.get(i).errorMsg)
                    , flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(flowStr);
        }
        return spannableStringList;

    }

    /**
     * Returns three entries: heading, a plain description, and one link that focuses the given
     * view.
     */
    public static List<SpannableString> errorEvnoRoDependentNotSelected(final Activity act, final View recyclerView) {
        String linkErrorText;
        /* Setting the text view */
        List<SpannableString> spannableStringList = new ArrayList<>();
        ClaimSummaryText claimSummaryText = null;


        // claimSummaryText stays null when the session config or its dependent-selection text is
        // missing, which routes the first two texts to resources below.
        if (EvnoRoSessionHolder.getInstance().getSessionConfig() != null
                && EvnoRoSessionHolder.getInstance().getSessionConfig().getRelationshipDependentSelection() != null) {
            claimSummaryText = EvnoRoSessionHolder.getInstance().getSessionConfig().getRelationshipDependentSelection();
        }

        // claimSummaryText is dereferenced only when the session is not enabled and it is set.
        String firstStr = (EvnoRoSessionHolder.isEnabled() || claimSummaryText == null) ? act.getResources().getString(R.string.rx_dependent_error) : claimSummaryText.getDefaultText();
        SpannableString spannable = new SpannableString(firstStr);
        spannable.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannable);

        // Description: the warning view's banner description when the flag is false and the config
        // text is present; otherwise rx_select_dependent_for_claim.
        linkErrorText = (EvnoRoSessionHolder.isEnabled() || claimSummaryText == null) ? act.getResources().getString(R.string.rx_select_dependent_for_claim) : claimSummaryText.getWarningView().getBannerDescription();
        SpannableString dependentZero = new SpannableString(linkErrorText);
        // Despite being held in linkErrorText, this entry gets only style and size spans, so it is
        // not tappable.
        dependentZero.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, linkErrorText.length(), 0);
        dependentZero.setSpan(new RelativeSizeSpan(1f), 0, linkErrorText.length(), 0);
        spannableStringList.add(dependentZero);

        // The variable is reused for the actual link, whose text depends only on the flag,
        // choosing between rx_add_new_dependent and rx_add_new_depend.
        linkErrorText = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_add_new_dependent) : act.getString(R.string.rx_add_new_depend);
        final SpannableString str = new SpannableString(linkErrorText);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps scroll rx_claims_user_added_dependent_id_scrollview to the given view's
                // getBottom offset, then focus the view.
                ScrollView mScrollView = act.findViewById(R.id.rx_claims_user_added_dependent_id_scrollview);
                if (mScrollView != null) {
                    mScrollView.scrollTo(0, recyclerView.getBottom());
                }
                if (recyclerView != null) {
                    recyclerView.requestFocus();
                }
                recyclerView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                recyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
            }
        }, 0, linkErrorText.length(), 0);

        str.setSpan(new UnderlineSpan(), 0, linkErrorText.length(), 0);
        spannableStringList.add(str);

        return spannableStringList;

    }

    /**
     * Three entries built from string resources only, each pair chosen by isEnabled(): heading,
     * description, then a link-styled line.
     */
    public static List<SpannableString> errorEvnoRoRelationshipNotSelected(final Activity act) {
        String linkErrorText;
        /* Setting the text view */
        List<SpannableString> spannableStringList = new ArrayList<>();
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_relationship_error_head) : act.getString(R.string.rx_confirm_header);
        SpannableString spannable = new SpannableString(firstStr);
        spannable.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannable);

        // Description choice: rx_relationship_error_desc when the flag is true, rx_confirm_text
        // otherwise.
        linkErrorText = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_relationship_error_desc) : act.getString(R.string.rx_confirm_text);
        SpannableString rxSpannable = new SpannableString(linkErrorText);
        rxSpannable.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, linkErrorText.length(), 0);
        rxSpannable.setSpan(new RelativeSizeSpan(1f), 0, linkErrorText.length(), 0);
        spannableStringList.add(rxSpannable);

        // Third entry: relationship_errorTxt or rx_confirm_errorText; it gets the link color and
        // an underline through the spans below.
        linkErrorText = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.relationship_errorTxt) : act.getString(R.string.rx_confirm_errorText);
        final SpannableString str = new SpannableString(linkErrorText);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
            }
        }, 0, linkErrorText.length(), 0);

        str.setSpan(new UnderlineSpan(), 0, linkErrorText.length(), 0);
        spannableStringList.add(str);

        return spannableStringList;

    }

    /**
     * Heading and description, then one link per ViewInfo.
     */
    public static List<SpannableString> errorRxCompoundInfo(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        String firstStr = "";
        String secStr = "";

        /* Setting the text view */
        if (EvnoRoSessionHolder.isEnabled()) {
            // With the flag true these two texts are fixed English literals rather than resources;
            // with it false both come from string resources.
            firstStr = "Something's not right";
            secStr = "You must enter information to continue";
        } else {
            firstStr = act.getString(R.string.dorneVio_error);
            secStr = act.getString(R.string.rx_complete_your_selection_otherwise_next_step);
        }

        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString s = new SpannableString(firstStr);
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(s);

        SpannableString sString = new SpannableString(secStr);
        sString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secStr.length(), 0);
        sString.setSpan(new RelativeSizeSpan(1.0f), 0, secStr.length(), 0);
        spannableStringList.add(sString);

        // Each link covers its whole errorMsg, and taps navigate through
        // rx_claims_tax_error_id_scrollview.
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String sFlowset = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString spanString = new SpannableString(sFlowset);
            spanString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new RelativeSizeSpan(0.9f), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Scroll lookup happens at tap time; a null result skips the scroll while
                    // focus still moves to the field's view.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new UnderlineSpan(), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(spanString);
        }
        return spannableStringList;
    }

    /**
     * Heading only, then one link per ViewInfo, with no description entry.
     */
    public static List<SpannableString> errorRxDateFilter(final Activity act, final ArrayList<ViewInfo> errorFieldList) {
        String errorHeading = "";

        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // Parse failures are caught and logged under TAG; the heading then stays empty.
                JSONObject labelObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (labelObject.has("UserClaimSubmitted")) {
                    JSONObject labelValues = labelObject.getJSONObject("UserClaimSubmitted");
                    // The heading comes from topErrorMsg in the UserClaimSubmitted section when
                    // the flag is false.
                    errorHeading = getDataForKey("topErrorMsg", labelValues);
                    getDataForKey("topErrorMsgDesc", labelValues);
                }
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }

        /* Setting the text view */
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? "Something's not right" : errorHeading;
        // With the flag true the heading is a fixed literal; links follow from index 1.
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString s = new SpannableString(firstStr);
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(s);
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String sFlowset = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString spanString = new SpannableString(sFlowset);
            spanString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new RelativeSizeSpan(0.9f), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps use rx_claims_tax_error_id_scrollview, the same container as the tax
                    // banners.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spanString.setSpan(new UnderlineSpan(), sFlowset.indexOf(errorFieldList.get(i).errorMsg), sFlowset.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(spanString);
        }
        return spannableStringList;

    }

    /**
     * Heading (rx_submission_of_claims_form or dorneVio_error by flag), then one link per
     * ViewInfo; a link can also trigger deletion.
     */
    public static List<SpannableString> errorRxDrugLookUpPharmacy(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_submission_of_claims_form) : act.getResources().getString(R.string.dorneVio_error);
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);


        for (int i = 0; i < errorFieldList.size(); i++) {
            final String flowsetText = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString flowStr = new SpannableString(flowsetText);
            flowStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new RelativeSizeSpan(0.9f), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // This check uses contains, not equality, and compares only against the
                    // resource text: any message that includes the rx_prescription_label_delete
                    // text, such as "Please Delete" when that text is "Delete", deletes the
                    // current prescription on tap.
                    if (errorFieldList.get(finalI).errorMsg.contains(act.getString(R.string.rx_prescription_label_delete))) {
                        RxDeletePrescriptionHelper rxDeletePHelper =
                                new RxDeletePrescriptionHelper(act);
                        // Deletion path: a new helper per tap, with no scroll or focus change.
                        rxDeletePHelper.removeCurrentPrescription();

                    } else {
                        // Any other message navigates to its field through
                        // rx_claims_tax_error_id_scrollview.
                        ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                        if (mScrollView != null) {
                            mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                        }
                        if (errorFieldList.get(finalI).mView != null) {
                            errorFieldList.get(finalI).mView.requestFocus();
                            errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                            errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new UnderlineSpan(), flowsetText.indexOf(errorFieldList.get(i).errorMsg)
                    , flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(flowStr);
        }
        return spannableStringList;

    }

    /**
     * Heading, a description that may come from the pharmacy-search config, then one link per
     * ViewInfo.
     */
    public static List<SpannableString> errorRxLookUpPharmacy(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        PharmacySearchText pharmacySearchTextSpanish = null;
        // The config text is used only when both the session config and its pharmacy-search text
        // exist; otherwise the local stays null.
        if (EvnoRoSessionHolder.getInstance().getSessionConfig() != null
                && EvnoRoSessionHolder.getInstance().getSessionConfig().getPharmacySearch() != null) {
            pharmacySearchTextSpanish = EvnoRoSessionHolder.getInstance().getSessionConfig().getPharmacySearch();
        }

        /* Setting the text view */
        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_allergen_drug_fill_error_msg) : act.getResources().getString(R.string.dorneVio_error);
        // The heading ignores the config text and depends on the flag alone:
        // rx_allergen_drug_fill_error_msg or dorneVio_error.
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);

        /*Setting the error message text*/
        String secondaryErrorMsg = (EvnoRoSessionHolder.isEnabled() || pharmacySearchTextSpanish == null) ? act.getResources().getString(R.string.rx_pharmacy_header_error) : pharmacySearchTextSpanish.getErrorView().getErrorDescription();
        // The description is the error view's text from the pharmacy-search config when the flag
        // is false and that config is present; in every other case it is rx_pharmacy_header_error.
        SpannableString spannableSecondString = new SpannableString(secondaryErrorMsg);
        spannableSecondString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secondaryErrorMsg.length(), 0);
        spannableSecondString.setSpan(new RelativeSizeSpan(1.0f), 0, secondaryErrorMsg.length(), 0);
        spannableStringList.add(spannableSecondString);

        // Links start at index 2 of the result and each spans its whole errorMsg.
        for (int i = 0; i < errorFieldList.size(); i++) {
            /*Setting the error message text*/
            final int finalI = i;
            final String flowsetText = errorFieldList.get(i).errorMsg;
            SpannableString pharmacyIdStr = new SpannableString(flowsetText);
            pharmacyIdStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            pharmacyIdStr.setSpan(new RelativeSizeSpan(0.9f), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            pharmacyIdStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Pharmacy links scroll rx_claims_tax_error_id_scrollview, not a
                    // pharmacy-specific container.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_tax_error_id_scrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            pharmacyIdStr.setSpan(new UnderlineSpan(), flowsetText.indexOf(errorFieldList.get(i).errorMsg)
                    , flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(pharmacyIdStr);
        }
        return spannableStringList;
    }

    /**
     * Heading (rx_submission_of_claims_form or dorneVio_error by flag), then one link per ViewInfo
     * at index i + 1.
     */
    public static List<SpannableString> errorRxPharmacyManualSubmit(final Activity act, final ArrayList<ViewInfo> errorFieldList) {

        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? act.getResources().getString(R.string.rx_submission_of_claims_form) : act.getResources().getString(R.string.dorneVio_error);
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);


        for (int i = 0; i < errorFieldList.size(); i++) {
            final String flowsetText = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString flowStr = new SpannableString(flowsetText);
            flowStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new RelativeSizeSpan(0.9f), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps scroll rx_claims_phrmacy_id_scroll_view_id to the field's viewBottom,
                    // then focus and announce its view.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_phrmacy_id_scroll_view_id);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new UnderlineSpan(), flowsetText.indexOf(errorFieldList.get(i).errorMsg)
                    , flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(flowStr);
        }
        return spannableStringList;

    }

    /**
     * Heading, description, then one link per ViewInfo aimed at the medication-info scroll
     * container.
     */
    public static List<SpannableString> errorRxPrescribeSearch(final Activity act, final ArrayList<ViewInfo> errorFieldList) {


        PrescriberInfoStrings prescriber = null;
        // The prescriber text is used only when the session config and its prescriber-info text
        // both exist; otherwise it stays null.
        if (EvnoRoSessionHolder.getInstance().getSessionConfig() != null
                && EvnoRoSessionHolder.getInstance().getSessionConfig().getPrescriberInfoClaim() != null) {

            prescriber = EvnoRoSessionHolder.getInstance().getSessionConfig().getPrescriberInfoClaim();
        }

        String secondaryErrorMsg = act.getResources().getString(R.string.rx_prescriber_header_error);

        /* Setting the text view */
        String firstStr = (EvnoRoSessionHolder.isEnabled() || prescriber == null) ? "Something's not right." : act.getString(R.string.dorneVio_error);
        // The heading is a fixed literal when the flag is true or the prescriber text is absent,
        // and the dorneVio_error resource otherwise; the config text never becomes the heading.
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannableString);

        /*Setting the error message text*/
        secondaryErrorMsg = (EvnoRoSessionHolder.isEnabled() || prescriber == null) ? "Enter either the prescriber's first name, last name and ZIP Code; or the prescriber's National Provider ID." : prescriber.getTopSection().getTitle();
        // The description is a fixed literal in the same cases, and otherwise the top section
        // title of the prescriber config text.
        SpannableString spannableSecondString = new SpannableString(secondaryErrorMsg);
        spannableSecondString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secondaryErrorMsg.length(), 0);
        spannableSecondString.setSpan(new RelativeSizeSpan(1.0f), 0, secondaryErrorMsg.length(), 0);
        spannableStringList.add(spannableSecondString);

        // Each link covers its whole errorMsg, so index 2 onward of the result maps one-to-one
        // onto errorFieldList.
        for (int i = 0; i < errorFieldList.size(); i++) {
            final String flowsetText = errorFieldList.get(i).errorMsg;
            final int finalI = i;
            SpannableString flowStr = new SpannableString(flowsetText);
            flowStr.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new RelativeSizeSpan(0.9f), flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps scroll rx_claims_medication_info_scrollview to the field's viewBottom,
                    // then focus its view.
                    ScrollView mScrollView = act.findViewById(R.id.rx_claims_medication_info_scrollview);
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, errorFieldList.get(finalI).viewBottom);
                    }
                    if (errorFieldList.get(finalI).mView != null) {
                        errorFieldList.get(finalI).mView.requestFocus();
                        errorFieldList.get(finalI).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                        errorFieldList.get(finalI).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
                }
            }, flowsetText.indexOf(errorFieldList.get(i).errorMsg), flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            flowStr.setSpan(new UnderlineSpan(), flowsetText.indexOf(errorFieldList.get(i).errorMsg)
                    , flowsetText.indexOf(errorFieldList.get(i).errorMsg) + errorFieldList.get(i).errorMsg.length(), 0);
            spannableStringList.add(flowStr);
        }
        return spannableStringList;
    }

    /**
     * Returns two entries: a heading and a link-styled error line, with no field list.
     */
    public static List<SpannableString> errorRxPrescriptionTypeSelected(final Activity act) {

        /* Setting the text view */
        List<SpannableString> spannableStringList = new ArrayList<>();
        MedicationTypeText medicationTypeTextSpanish = null;
        // The type-of-claim text is used only when the session config and that text both exist.
        if (EvnoRoSessionHolder.getInstance().getSessionConfig() != null
                && EvnoRoSessionHolder.getInstance().getSessionConfig().getTypeOfClaim() != null) {
            medicationTypeTextSpanish = EvnoRoSessionHolder.getInstance().getSessionConfig().getTypeOfClaim();
        }

        // The test here is the inverse of the other methods: flag false with the type-of-claim
        // text present gives errorPrescription; flag true, or the text absent, gives
        // rx_allergen_drug_fill_error_msg.
        String errorLine = (!EvnoRoSessionHolder.isEnabled() && medicationTypeTextSpanish != null) ? act.getResources().getString(R.string.errorPrescription) : act.getResources().getString(R.string.rx_allergen_drug_fill_error_msg);
        SpannableString spannableString = new SpannableString(errorLine);
        spannableString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, errorLine.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, errorLine.length(), 0);
        spannableStringList.add(spannableString);


        // The non-enabled branch dereferences medicationTypeTextSpanish only when it is set.
        String errorText = (EvnoRoSessionHolder.isEnabled() || medicationTypeTextSpanish == null) ? act.getResources().getString(R.string.medication_error) : medicationTypeTextSpanish.getErrorDescription();
        // Only this second entry carries the ClickableSpan and underline; its text is
        // medication_error or the config's error description.
        final SpannableString str = new SpannableString(errorText);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
            }
        }, 0, errorText.length(), 0);

        str.setSpan(new UnderlineSpan(), 0, errorText.length(), 0);
        spannableStringList.add(str);

        return spannableStringList;


    }

    /**
     * Returns exactly two plain entries, heading and description, with no clickable spans; both
     * are string resources chosen by isEnabled().
     */
    public static List<SpannableString> errorRxReviewClaim(final Activity activity) {

        String firstStr = (EvnoRoSessionHolder.isEnabled()) ? activity.getResources().getString(R.string.rx_allergen_drug_fill_error_msg) : activity.getString(R.string.dorneVio_error);
        List<SpannableString> spannableStringList = new ArrayList<>();
        SpannableString spannable = new SpannableString(firstStr);
        spannable.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", activity).getStyle()), 0, firstStr.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(spannable);


        // Description: rx_special_not_supported_header when the flag is true, rx_confirm_errorText
        // otherwise.
        String errorText = (EvnoRoSessionHolder.isEnabled()) ? activity.getResources().getString(R.string.rx_special_not_supported_header) : activity.getString(R.string.rx_confirm_errorText);
        SpannableString spannablers = new SpannableString(errorText);
        spannablers.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", activity).getStyle()), 0, errorText.length(), 0);
        spannablers.setSpan(new RelativeSizeSpan(1.0f), 0, errorText.length(), 0);
        spannableStringList.add(spannablers);

        return spannableStringList;


    }

    /*  Listing the history page error string*/
    public static List<SpannableString> errorScreenHistoryPage(final Activity act, final String firstStr, final String secondStr, final String thirdStr, final boolean submitFlag) {

        // Setting the text view
        List<SpannableString> spannableStringList = new ArrayList<>();
        // The caller supplies all three texts, so nothing is read from the session holder; the
        // first two get heading and description styling.
        SpannableString s = new SpannableString(firstStr);
        s.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, firstStr.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, firstStr.length(), 0);
        spannableStringList.add(s);

        SpannableString sString = new SpannableString(secondStr);
        sString.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", act).getStyle()), 0, secondStr.length(), 0);
        sString.setSpan(new RelativeSizeSpan(1.0f), 0, secondStr.length(), 0);
        spannableStringList.add(sString);

        // The third text gets the link color through the ClickableSpan and an underline over its
        // full length.
        final SpannableString optOut = new SpannableString(thirdStr);
        optOut.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(act.getResources().getColor(R.color.DorneVioMobileLinksBlue));
            }
        }, 0, thirdStr.length(), 0);

        optOut.setSpan(new UnderlineSpan(), 0, thirdStr.length(), 0);
        spannableStringList.add(optOut);
        return spannableStringList;

    }

    /**
     * Shared lookup for the label-JSON readers. It returns the key's value through getString,
     * which in Android's org.json turns non-string values such as numbers into their text, and an
     * empty string when the key is absent. Exceptions propagate, and each caller in this class
     * wraps the call in a try block.
     */
    public static String getDataForKey(String key, JSONObject jsonObject) throws Exception {
        String value = "";
        // The has() test turns a missing key into an empty result instead of the JSONException
        // that getString would throw.
        if (jsonObject.has(key)) {
            value = jsonObject.getString(key);
        }

        return value;
    }
}
