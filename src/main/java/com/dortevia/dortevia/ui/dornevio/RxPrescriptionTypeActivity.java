/*
 * Shows the step where the user picks one of three claim types (compound, allergen or regular) and
 * then sends them to the next step. Checking a radio button writes that type's code into
 * getAccount().claimType and clears any error styling. The Next button reads that field back,
 * opens the matching next activity, empties the local compound-ingredient database and sends a
 * continue analytics event. A Next press without a usable choice builds a list of error messages
 * at the top of the scrolled form instead. A page-view event is sent from onStart.
 */
package com.dortevia.dortevia.ui.dornevio;

import app.analytics2.AnalyticsTracker;
import analytics.DmrTrackingEvent;
import analytics.PbmTrackingEvent;
import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;
import app.claim.forms.MedicationTypeText;
import app.evnoro.EvnoRoSession;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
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

import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own Next button and to all three radio buttons, so onClick and onCheckedChanged
 * below receive every interaction on this screen.
 */
public class RxPrescriptionTypeActivity extends RxBaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Used as the class_name custom key when a page-view failure is recorded to Crashlytics.
     */
    private static final String TAG = RxPrescriptionTypeActivity.class.getSimpleName();
    private CVSHelveticaTextView subtitleText, titleText;
    private RadioButton compoundRadio, allergenRadio, regularRadio;
    private Button nextButton;
    /**
     * Inline message for the options, shown by validateSelection and hidden again by
     * resetRadioButtons.
     */
    private CVSHelveticaTextView errorText;
    private final String defaultCode = "0000";

    /**
     * Layout resource id that RxBaseActivity asks for through this override.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.rx_prescription_type_step;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subtitleText = (CVSHelveticaTextView) findViewById(R.id.subtitle_text);
        titleText = (CVSHelveticaTextView) findViewById(R.id.title_text);
        compoundRadio = (RadioButton) findViewById(R.id.compound_radio);
        allergenRadio = (RadioButton) findViewById(R.id.allergy_radio);
        regularRadio = (RadioButton) findViewById(R.id.regular_radio);
        nextButton = (Button) findViewById(R.id.next_button);
        errorText = (CVSHelveticaTextView) findViewById(R.id.type_error_text);
        // All three radios share one change listener, which keeps them mutually exclusive by hand.
        nextButton.setOnClickListener(this);
        compoundRadio.setOnCheckedChangeListener(this);
        allergenRadio.setOnCheckedChangeListener(this);
        regularRadio.setOnCheckedChangeListener(this);
        // Labels are set before the allergen option may be hidden; hiding only changes visibility,
        // so this order does not affect the text.
        populateLabels();
        hideAllergenOption();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from a later step sends another page
        // view.
        sendAdobePageView();
    }

    /**
     * Returns true when at least one radio is checked. It first hides the error-list container
     * left from an earlier failed attempt. When nothing is checked, it shows errorText and swaps
     * every radio's button drawable for the error icon, which stays until a radio is checked and
     * resetRadioButtons puts radio_selector back.
     */
    private boolean validateSelection() {
        findViewById(R.id.rx_error_layout_scroll).setVisibility(View.GONE);

        if ((!compoundRadio.isChecked() && !allergenRadio.isChecked() && !regularRadio.isChecked())){
            errorText.setVisibility(View.VISIBLE);
            compoundRadio.setButtonDrawable(R.drawable.ic_error_icon);
            allergenRadio.setButtonDrawable(R.drawable.ic_error_icon);
            regularRadio.setButtonDrawable(R.drawable.ic_error_icon);
            return false;
        }
        return true;
    }

    /**
     * Hides the allergen choice when the account's reason string equals "true" (ignoring case),
     * leaving only compound and regular selectable.
     */
    private void hideAllergenOption() {
        if (getAccount().reason.equalsIgnoreCase("true")) {
            allergenRadio.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the compound-ingredient database, deletes all rows and closes it, so no rows stored by
     * an earlier claim remain when the next step begins.
     */
    private void clearPendingClaim() {
        CompoundIngredientDb database = new CompoundIngredientDb(getApplicationContext());
        database.open();
        database.deleteAll();
        database.close();
    }

    /**
     * Undoes the error state set by validateSelection: hides the error-list container and
     * errorText and puts the normal radio_selector drawable back on all three buttons.
     */
    private void resetRadioButtons() {
        findViewById(R.id.rx_error_layout_scroll).setVisibility(View.GONE);
        compoundRadio.setButtonDrawable(R.drawable.radio_selector);
        allergenRadio.setButtonDrawable(R.drawable.radio_selector);
        regularRadio.setButtonDrawable(R.drawable.radio_selector);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Only a call with isChecked true does anything: it stores the type code, clears errors and
     * unchecks the other two radios. Those setChecked(false) calls fire this listener again with
     * isChecked false, which does nothing in any case, so the calls do not loop. Example: tapping
     * regular while compound is checked sets claimType to REGULAR's code, then compound's callback
     * arrives with false and is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.compound_radio:
                if (isChecked) {
                    getAccount().claimType = EvnoRoSession.ClaimType.COMPOUND.getCode();
                    resetRadioButtons();
                    compoundRadio.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
                    allergenRadio.setChecked(false);
                    regularRadio.setChecked(false);
                }
                break;

            case R.id.regular_radio:
                if (isChecked) {
                    getAccount().claimType = EvnoRoSession.ClaimType.REGULAR.getCode();
                    resetRadioButtons();
                    regularRadio.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
                    compoundRadio.setChecked(false);
                    allergenRadio.setChecked(false);
                }
                break;

            case R.id.allergy_radio:
                if (isChecked) {
                    getAccount().claimType = EvnoRoSession.ClaimType.ALLERGEN.getCode();
                    resetRadioButtons();
                    allergenRadio.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
                    compoundRadio.setChecked(false);
                    regularRadio.setChecked(false);
                }
                break;
        }
    }

    /**
     * Passes the click to RxBaseActivity first, then handles the Next button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.next_button:
                // Both a stored claim type and a checked radio are needed. The claimType test
                // comes first and short-circuits, so with an empty type validateSelection is
                // skipped and only the error list is shown. If a type is stored but no radio is
                // checked, validateSelection marks the radios and the error list appears as well.
                if (!getAccount().claimType.equalsIgnoreCase("") && validateSelection()) {
                    if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode()) ||
                            getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
                        // Compound and regular share a route. The pharmacy-history step opens only
                        // when consent is set, the account has at least one drug interaction and
                        // isReady() is false; every other combination goes to pharmacy lookup.
                        // Example: consent true, two interactions and isReady false open
                        // EvnoRoPharmacyHistoryActivity.
                        if (getAccount().consent && getAccount().getDrugInteractions().size() > 0 && !getAccount().isReady()) {
                            startActivity(new Intent(this, EvnoRoPharmacyHistoryActivity.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(),RxLookUpPharmacyActivity.class));
                        }
                        // startActivity only queues the launch, so the ingredient table is emptied
                        // before the next screen is created.
                        clearPendingClaim();
                    } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                        startActivity(new Intent(getApplicationContext(),RxAllergenPrescriptionFilledTypeActivity.class));
                        clearPendingClaim();
                    }
                    // Sent for every Next press that passes the checks, after navigation has been
                    // requested.
                    sendAdobeContinueEvent();
                } else {
                    // The messages come from EvnoRoErrorMessageUtils and are drawn by showErrors.
                    showErrors(EvnoRoErrorMessageUtils.errorRxPrescriptionTypeSelected(this));
                }
                break;
        }
    }

    /**
     * Replaces the layout's default texts with the session config's claim-type texts, but only
     * when EvnoRoSessionHolder.isEnabled() returns false; otherwise the layout strings stay. The
     * Next label is taken from local resources rather than from the config.
     */
    public void populateLabels() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            MedicationTypeText texts = EvnoRoSessionHolder.getInstance().getSessionConfig()
                    .getTypeOfClaim();
            titleText.setText(texts.getMedicationTitle());
            subtitleText.setText(texts.getRequiredHint());
            compoundRadio.setText(texts.getCompound());
            allergenRadio.setText(texts.getAllergen());
            regularRadio.setText(texts.getRegular());
            nextButton.setText(getResources().getText(R.string.label_doc_nxt_btn));
            errorText.setText(texts.getErrorDescription());
        }
    }

    /**
     * Builds the continue-action payload: the page detail, the encryption and form-start tags, and
     * a type label chosen from the stored claim code. If the code matches none of the three types,
     * the type key is left out and the action is still tracked.
     */
    private void sendAdobeContinueEvent() {
        HashMap<String, String> data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), DmrTrackingEvent.CVS_PAGE_DETAIL_PRESCRIPTION_TYPE.getTrackingName());
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TRANSACTION_START.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());

        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), getString(R.string.label_Rx_claim_compound));
        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), getString(R.string.label_Rx_claim_allergen));
        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), getString(R.string.label_Rx_claim_regular));
        }
        AnalyticsTracker.trackAction(PbmTrackingEvent.CVS_PAGE_RX_PRESCRIPTION_COMPOUND_TYPE.getTrackingName(),
                data, AnalyticsTracker.AnalyticsProvider.ADOBE);

        new StringBuilder().append("Continue Clain:").append(data);
        new StringBuilder().append("PageName:").append(PbmTrackingEvent.CVS_PAGE_RX_PRESCRIPTION_COMPOUND_TYPE.getTrackingName());
    }

    /**
     * Builds the page-state payload. A logged-in user adds login and registration state and the
     * client id when it is non-empty. The patient id is added only when app info exists, sensitive
     * data is turned on there and the id is non-empty. A logged-out user gets the not-logged-in
     * tags. Every path adds platform, subsections, environment and user type.
     */
    private void sendAdobePageView() {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_PRESCRIPTION_TYPE.getTrackingValue());
            if(sessionManager.isLoggedIn()){
                DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
                if (dorteviaApp.getAppInfoResponse() != null && dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if(!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase(""))
                        data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
                if(!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase(""))
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));

                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }
            data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());

            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_PRESCRIPTION_TYPE.getTrackingValue());
            String[] environments = getResources().getStringArray(R.array.env_names);
            // The environment name is the env_names entry at the stored position. A position
            // outside the array throws and lands in the catch like any other failure here, so the
            // event is skipped.
            data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().
                    getEnvPosition()]);
            DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
            // The state/city/IP value is added only under the same sensitive-data flag used for
            // the patient id.
            if (dorteviaApp.getAppInfoResponse() != null && dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
            }
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }

            data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_PRESCRIPTION_TYPE.getTrackingName(),
                    data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateForPrescriptionType");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds the error list from scratch: shows the container, removes old views, then adds one
     * error-coloured text view per message, with LinkMovementMethod making link spans clickable.
     * Margins are converted from dp: the first entry gets a 3dp bottom margin and later ones a 5dp
     * top margin, which is 6px and 10px at density 2.0. An empty list shows the container with no
     * entries.
     */
    private void showErrors(List<? extends CharSequence> spannableString) {
        new StringBuilder().append("showError() -- spannableString :: ").append(spannableString);
        findViewById(R.id.rx_error_layout_scroll)
                .setVisibility(View.VISIBLE);
        LinearLayout rxErrorLayout = (LinearLayout) findViewById(R.id.rx_err_layout);
        rxErrorLayout.removeAllViews();
        int mtop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        int mbtm = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics());
        for (int i = 0; i < spannableString.size(); i++) {
            CVSHelveticaTextView errorView = new CVSHelveticaTextView(this);
            errorView.setMovementMethod(LinkMovementMethod.getInstance());
            errorView.setTextColor(getResources().getColor(R.color.error_color));
            float fontSize = getResources().getDimension(R.dimen.edittext_text_size);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from
            // scaling it a second time.
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.setMargins(0, 0, 0, mbtm);
            } else {
                params.setMargins(0, mtop, 0, 0);
            }
            errorView.setLayoutParams(params);
            errorView.setText(spannableString.get(i));
            rxErrorLayout.addView(errorView);
        }
        // Scrolls the form back to the top before focus moves to the error container.
        ScrollView scrollTop = (ScrollView) findViewById(R.id.scroll_view);
        scrollTop.fullScroll(View.FOCUS_UP);
        scrollTop.smoothScrollTo(0, 0);
        // Focus and the accessibility event are posted rather than done inline, so they run after
        // the current message, once the container made visible above has been laid out;
        // accessibility services then get a focus event for it.
        findViewById(R.id.rx_error_layout_scroll).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rx_error_layout_scroll).setFocusable(true);
                findViewById(R.id.rx_error_layout_scroll).requestFocus();
                findViewById(R.id.rx_error_layout_scroll).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            }
        }, 0);
    }
}
