/*
 * Lets the user say whether an allergen prescription was filled at a clinic or at a pharmacy, then
 * sends them to the matching next screen. The two radio buttons are kept mutually exclusive by
 * onCheckedChanged. The continue button runs validateSelection; if that passes, onClick writes
 * flags on the account from getAccount() and opens manual entry, pharmacy history or pharmacy
 * lookup. A failed check shows red borders and an error list built by showErrorMessages. Labels
 * may be replaced from a JSON label bundle at creation, and a page-view analytics state is sent on
 * every onStart.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import app.evnoro.EvnoRoSession;
import app.analytics2.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is itself both listeners, so the same instance handles the continue button and both
 * radio buttons.
 */
public class RxAllergenPrescriptionFilledTypeActivity extends RxBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Exclusivity between these two buttons is enforced in onCheckedChanged, which unchecks the
     * other one.
     */
    private RadioButton clinicInfoRadio, pharmacyRadio;
    private Button continueButton;
    /**
     * Inline prompt that validateSelection shows when neither option is checked and
     * resetSelectionState hides again.
     */
    private CVSHelveticaTextView errorText;
    /**
     * Found by receipt_type_layout and only passed to the error message builder when continue
     * fails.
     */
    private LinearLayout errorLayout;
    private static final String TAG = RxAllergenPrescriptionFilledTypeActivity.class.getSimpleName();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_allergen_filled_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clinicInfoRadio = (RadioButton) findViewById(R.id.clinic_radio);
        pharmacyRadio = (RadioButton) findViewById(R.id.pharmacy_radio);
        continueButton = (Button) findViewById(R.id.button);
        errorText = (CVSHelveticaTextView) findViewById(R.id.error_text);
        errorLayout = (LinearLayout) findViewById(R.id.receipt_type_layout);
        // All three listeners point at this activity, so onClick and onCheckedChanged branch on
        // the view id.
        continueButton.setOnClickListener(this);
        clinicInfoRadio.setOnCheckedChangeListener(this);
        pharmacyRadio.setOnCheckedChangeListener(this);
        // Runs after the view fields are assigned, because it writes their text.
        setUiLanguage();
        edgeToEdgeImplementation(findViewById(R.id.relativeLayoutRxAllergenLandPage));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent from onStart rather than onCreate, so the page view is tracked again each time the
        // screen comes back to the foreground.
        sendAdobeEventTrackStateForAllergenFilledType();
    }

    /**
     * sendAdobeEventTrackstate
     */
    private void sendAdobeEventTrackStateForAllergenFilledType() {
        // Any exception while building or sending, such as a stored env position outside
        // environment_array, is caught and recorded to Crashlytics; trackState is the last step,
        // so in that case nothing is tracked.
        try{
        HashMap contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_ALLERGEN_TYPE_FILLED.getTrackingValue());
        if (sessionManager.isLoggedIn()) {
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            // The patient id is added only when the user is logged in, the app info response
            // exists with sensitive data enabled, and the stored id is non-empty.
            if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled() &&

                    !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                contextData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                contextData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            contextData.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
        contextData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_ALLERGEN_TYPE_FILLED.getTrackingValue());
        String[] env = getResources().getStringArray(R.array.environment_array);
        // The stored environment position indexes the string array; for example, position 1 picks
        // the second entry.
        contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled()) {
            contextData.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
        }
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }
        contextData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_ALLERGEN_TYPE_FILLED.getTrackingName(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("class_name",TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name","sendAdobeEventTrackStateForAllergenFilledType");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the continue button is handled here; every click still reaches the base class
        // first.
        if (id == R.id.button) {
            if (validateSelection()) {
                // The clinic path marks the account as having an attachment, printed, in manual
                // lookup mode and ready, and passes a marker extra to the manual entry screen.
                if (clinicInfoRadio.isChecked()) {
                    Intent mIntent = new Intent(getApplicationContext(), RxPharmacyManualEntryActivity.class);
                    mIntent.putExtra("isClinicSelected", "isClinicSelected");
                    getAccount().hasAttachment = true;
                    getAccount().printed = true;
                    getAccount().setLookupMode(EvnoRoSession.LookupMode.MANUAL);
                    getAccount().setReady(true);
                    startActivity(mIntent);
                } else if (pharmacyRadio.isChecked()) {
                    // The pharmacy path clears ready and attachment before choosing where to go.
                    getAccount().setReady(false);
                    getAccount().hasAttachment = false;
                    // History opens only when consent is true, at least one drug interaction
                    // exists and printed is false. If getAccount() returns the same object,
                    // choosing clinic, coming back and then choosing pharmacy goes to lookup,
                    // because the clinic path set printed to true.
                    if (getAccount().consent == true &&
                            getAccount().getDrugInteractions().size() > 0  && !getAccount().printed) {
                            getAccount().printed = false;
                            Intent interactionsIntent = new Intent(this, EvnoRoPharmacyHistoryActivity.class);
                            startActivity(interactionsIntent);
                    }else {
                        getAccount().printed = false;
                        Intent mIntent = new Intent(getApplicationContext(), RxLookUpPharmacyActivity.class);
                        startActivity(mIntent);
                    }
                }
            } else {
                // Neither option is checked, so the error list built for this screen is rendered.
                showErrorMessages(EvnoRoErrorMessageUtils.errorRxAllergenFilled(this,errorLayout));
            }
        }
    }

    private boolean validateSelection() {
        // Hides any earlier error list on every check, so a valid selection leaves no stale
        // errors.
        findViewById(R.id.submit_errors_layout).setVisibility(View.GONE);
        if (clinicInfoRadio.isChecked() || pharmacyRadio.isChecked()) {
            return true;
        } else {
            errorText.setVisibility(View.VISIBLE);
            // Red-bordered drawables on both buttons mark the unanswered choice;
            // resetSelectionState restores the blue ones.
            clinicInfoRadio.setButtonDrawable(R.drawable.checkbox_redborder_selector);
            pharmacyRadio.setButtonDrawable(R.drawable.checkbox_redborder_selector);
            return false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button calls this method again with isChecked false, which does
        // nothing, so the calls do not loop.
        switch (buttonView.getId()) {
            case R.id.clinic_radio:
                if (isChecked) {
                    resetSelectionState();
                    clinicInfoRadio.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_blue_default_selector));
                    pharmacyRadio.setChecked(false);
                }
                break;
            case R.id.pharmacy_radio:
                if (isChecked) {
                    resetSelectionState();
                    pharmacyRadio.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_blue_default_selector));
                    clinicInfoRadio.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears every error indicator; it runs whenever either option becomes checked.
     */
    private void resetSelectionState() {
        findViewById(R.id.submit_errors_layout).setVisibility(View.GONE);
        clinicInfoRadio.setButtonDrawable(R.drawable.checkbox_blue_default_selector);
        pharmacyRadio.setButtonDrawable(R.drawable.checkbox_blue_default_selector);
        errorText.setVisibility(View.GONE);
    }

    private void setUiLanguage() {
        // When the session holder reports enabled, the layout's own texts are kept.
        if (EvnoRoSessionHolder.isEnabled()) {
            return;
        }
        try {
            // A missing RxAllergenPrescriptionType key leaves every label unchanged. A parse or
            // lookup failure is recorded, and any labels not yet set keep their layout text.
            JSONObject mainObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
            if (mainObject.has("RxAllergenPrescriptionType")) {
                JSONObject jsonObject = mainObject.getJSONObject("RxAllergenPrescriptionType");
                ((CVSHelveticaTextView) findViewById(R.id.receipt_title)).setText(getJsonString("prescriptionTypeReceiptTitle", jsonObject));
                ((CVSHelveticaTextView) findViewById(R.id.mandatory_text)).setText(getJsonString("fieldsRequired", jsonObject));
                clinicInfoRadio.setText(getJsonString("clinicInfo", jsonObject));
                pharmacyRadio.setText(getJsonString("pharmacy", jsonObject));
                errorText.setText(getJsonString("prescriptionTypeError", jsonObject));
                continueButton.setText(getJsonString("continue", jsonObject));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name",TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name","setUiLanguage");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Show error messages
     *
     * @param errorList instance of Error list
     */
    private void showErrorMessages(List errorList) {
        // Shows the container and empties it, so a repeated failure replaces the messages rather
        // than appending to them.
        findViewById(R.id.submit_errors_layout).setVisibility(View.VISIBLE);
        LinearLayout submitErrorLayout = (LinearLayout) findViewById(R.id.submit_errors);
        submitErrorLayout.removeAllViews();

        // Margins are converted from dp to pixels and truncated by the int cast; at density 2.0,
        // 5dp gives 10px and 3dp gives 6px.
        int marginPixelsTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int marginPixelsBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        for (int i = 0; i < errorList.size(); i++) {
            CVSHelveticaTextView errorTextView = new CVSHelveticaTextView(this);
            // Link movement lets any link spans in a message be tapped.
            errorTextView.setMovementMethod(LinkMovementMethod.getInstance());
            errorTextView.setTextColor(getResources().getColor(R.color.text_color_error));
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.dryice_size));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The first message gets only a bottom margin and each later one only a top margin; at
            // density 2.0, two messages are separated by 6px plus 10px.
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, marginPixelsBottom);
            } else {
                layoutParams.setMargins(0, marginPixelsTopBottom, 0, 0);
            }

            errorTextView.setLayoutParams(layoutParams);
            // The list is raw, so each element is cast to CharSequence, and an element of any
            // other type throws ClassCastException.
            errorTextView.setText((CharSequence) errorList.get(i));
            submitErrorLayout.addView(errorTextView);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView);
        // Jumps and then smooth-scrolls to the top of the scroll view.
        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
        // Posted with zero delay, so it runs after the current UI work, once the new views are
        // added; the focus request and accessibility event then move screen readers to the error
        // container.
        findViewById(R.id.submit_errors_layout).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.submit_errors_layout).setFocusable(true);
                findViewById(R.id.submit_errors_layout).requestFocus();
                findViewById(R.id.submit_errors_layout).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 0);
    }
}
