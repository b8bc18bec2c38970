/*
 * Collects a prescriber's name and address in a form, checks it, stores it as a Physician on the
 * account, and then moves on to a claim review screen. onCreate binds the views and can replace
 * the labels with strings from a JSON label set. It then fills the state spinner and wires focus
 * listeners; when the account has pendingSubmit or paperClaim set, it also prefills the form from
 * the stored prescriber. Focus listeners flag empty fields as the user leaves them. On submit,
 * validateForm re-checks the required fields and fills errorInfoList, which onClick turns into an
 * analytics error string and an on-screen error summary. onStart reports a screen view, and a
 * plain regular claim entry also reports the chosen physician.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import app.belrivia.EccrField;
import app.belrivia.EccrValue;
import app.evnoro.EvnoRoSession;
import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.util.ViewInfo;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The base class must implement View.OnClickListener, because onCreate passes this activity to
 * setOnClickListener and the click handling lives in the onClick override below.
 */
public class RxPrescriberManualEntryActivity extends RxBaseActivity {

    private Button submitButton;
    private CVSHelveticaEditText firstNameEdit;
    private CVSHelveticaEditText lastNameEdit;
    private CVSHelveticaEditText zipEdit;
    private CVSHelveticaEditText addressEdit;
    private CVSHelveticaEditText cityEdit;
    /**
     * The state spinner is backed by the list_of_states array resource, whose placeholder entry
     * stands for no selection.
     */
    private Spinner stateSpinner;
    private CVSHelveticaTextView firstNameError;
    private CVSHelveticaTextView lastNameError;
    private CVSHelveticaTextView zipError;
    private CVSHelveticaTextView stateError;
    private CVSHelveticaTextView cityError;
    private CVSHelveticaTextView addressError;
    /**
     * Raw list of ViewInfo entries, one per failing check, in the order validateForm runs them:
     * first name, last name, address, city, zip, then state. It is created lazily and rebuilt on
     * each validation, and the failure path of onClick reads it right after validateForm returns
     * false.
     */
    private ArrayList errorInfoList;
    private CVSHelveticaEditText address2Edit;
    /**
     * Holds the short-zip message read from the JSON label set by loadLocalizedText. validateForm
     * uses it only when EvnoRoSessionHolder.isEnabled() is false.
     */
    private String zipErrorMessage = "";


    /**
     * Gives five of the text fields immediate feedback when focus leaves them; address 2 gets no
     * listener. Each listener checks only emptiness, so a three-character zip clears the zip error
     * on blur even though validateForm later rejects it for being shorter than five.
     */
    private void attachFocusListeners() {
        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Nothing happens on gaining focus, so an error shown earlier stays visible while
                // the user retypes, until the field is left again.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(firstNameEdit.getText().toString())) {
                        firstNameEdit.setError(null);
                        firstNameError.setVisibility(View.GONE);
                    } else {
                        // A non-null empty message puts the field into its error state without
                        // popup text, and the visible label carries the wording; setError(null) in
                        // the other branch removes that state.
                        firstNameEdit.setError("");
                        firstNameError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        lastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(lastNameEdit.getText().toString())) {
                        lastNameEdit.setError(null);
                        lastNameError.setVisibility(View.GONE);
                    } else {
                        lastNameEdit.setError("");
                        lastNameError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        zipEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(zipEdit.getText().toString())) {
                        zipEdit.setError(null);
                        zipError.setVisibility(View.GONE);
                    } else {
                        zipEdit.setError("");
                        zipError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(addressEdit.getText().toString())) {
                        addressEdit.setError(null);
                        addressError.setVisibility(View.GONE);
                    } else {
                        addressEdit.setError("");
                        addressError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        cityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(cityEdit.getText().toString())) {
                        cityEdit.setError(null);
                        cityError.setVisibility(View.GONE);
                    } else {
                        cityEdit.setError("");
                        cityError.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

    }

    /**
     * Checks all required fields, showing or hiding each error label, and rebuilds errorInfoList.
     * A missing state also adds to the error count and adds an entry to errorInfoList.
     */
    private boolean validateForm() {
        // The result hinges only on the running error count, so the five text checks and the state
        // check all run every time and every label is refreshed even after the first failure.
        boolean isValid = true;
        int errors = 0;
        // The list is reused across submits; clearing it drops entries from an earlier attempt so
        // the summary lists only current failures.
        if (errorInfoList == null) {
            errorInfoList = new ArrayList();
        } else {
            errorInfoList.clear();
        }
        if (TextUtils.isEmpty(firstNameEdit.getText().toString())) {
            errors = errors + 1;
            firstNameError.setVisibility(View.VISIBLE);
            firstNameEdit.setError("");
            // Each entry pairs the label's current text with the field's bottom edge and the field
            // itself, so the summary built later shows the same wording as the inline label.
            errorInfoList.add(new ViewInfo(firstNameError.getText().toString(),firstNameEdit.getBottom(),firstNameEdit) );

        } else {
            firstNameError.setVisibility(View.GONE);
            firstNameEdit.setError(null);
        }

        if (TextUtils.isEmpty(lastNameEdit.getText().toString())) {
            errors = errors + 1;
            lastNameError.setVisibility(View.VISIBLE);
            lastNameEdit.setError("");
            errorInfoList.add(new ViewInfo(lastNameError.getText().toString(),lastNameEdit.getBottom(), lastNameEdit ));

        } else {
            lastNameError.setVisibility(View.GONE);
            lastNameEdit.setError(null);
        }

        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            errors = errors + 1;
            addressError.setVisibility(View.VISIBLE);
            addressEdit.setError("");
            errorInfoList.add(new ViewInfo(addressError.getText().toString(), addressEdit.getBottom(), addressEdit));
        } else {
            addressError.setVisibility(View.GONE);
            addressEdit.setError(null);
        }

        if (TextUtils.isEmpty(cityEdit.getText().toString())) {
            errors = errors + 1;
            cityError.setVisibility(View.VISIBLE);
            cityEdit.setError("");
            errorInfoList.add(new ViewInfo(cityError.getText().toString(),cityEdit.getBottom(),cityEdit ));

        } else {
            cityError.setVisibility(View.GONE);
            cityEdit.setError(null);
        }


        // A zip code needs at least five characters
        if (!TextUtils.isEmpty(zipEdit.getText().toString()) && (zipEdit.getText().toString().length()>=5)) {
            zipError.setVisibility(View.GONE);
            zipEdit.setError(null);
        } else if (TextUtils.isEmpty(zipEdit.getText().toString())) {
            errors = errors + 1;
            zipError.setVisibility(View.VISIBLE);
            zipEdit.setError("");
            errorInfoList.add(new ViewInfo(zipError.getText().toString(), zipEdit.getBottom(), zipEdit));
        } else {
            errors = errors + 1;
            zipError.setVisibility(View.VISIBLE);
            zipEdit.setError("");
            // The label text is replaced before the ViewInfo is built, so the summary entry reads
            // this short-zip wording rather than the empty-zip wording.
            String zipErrorStr = EvnoRoSessionHolder.isEnabled()
                    ? getString(R.string.error_zip_code)
                    : zipErrorMessage;

            zipError.setText(zipErrorStr);
            errorInfoList.add(new ViewInfo(zipError.getText().toString(),zipEdit.getBottom(),zipEdit ));
        }

        // "State" is the placeholder entry of the spinner, so no state was chosen
        if (stateSpinner != null && stateSpinner.getSelectedItem().equals("State")) {
            // The spinner has no setError, so an error-styled background drawable marks it
            // instead, mirroring setError on the text fields.
            stateError.setVisibility(View.VISIBLE);
            Drawable errorBackground = getApplicationContext().getResources().getDrawable(R.drawable.spinner_error_background);
            stateSpinner.setBackground(errorBackground);
            // A missing state is listed in the summary and adds to errors.
            errors = errors + 1;
            errorInfoList.add(new ViewInfo(stateError.getText().toString(),stateSpinner.getBottom(),stateSpinner ) );

        } else {
            stateError.setVisibility(View.GONE);
            Drawable normalBackground = getApplicationContext().getResources().getDrawable(R.drawable.spinner_background);
            stateSpinner.setBackground(normalBackground);
        }

        // Example: an empty first name plus a four-character zip gives errors = 2 and two list
        // entries, so the form is reported invalid.
        if (errors > 0) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected int getContentViewId() {
        // onCreate looks views up right after super.onCreate, so it depends on this layout id
        // having been set as the content view by then.
        return R.layout.activity_rx_manual_prescriber_entry;
    }

    @Override
    public void onClick(View v) {
        // Hiding the keyboard first keeps the error summary and the scroll-to-top below from being
        // covered by the soft keyboard.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.rx_prescriber_submit_btn:
                // Validation both decides the branch and rebuilds errorInfoList, which the failure
                // branch below depends on.
                if (validateForm()) {
                    // Hides any summary left from an earlier failed attempt now that the form
                    // passes.
                    findViewById(R.id.scroll_error_textview).setVisibility(View.GONE);
                    Physician physician = new Physician();
                    physician.setFirstName(firstNameEdit.getText().toString());
                    physician.setLastName(lastNameEdit.getText().toString());
                    physician.setAddress(addressEdit.getText().toString());
                    // Address 2 is optional and never validated, so an empty string is stored as
                    // is.
                    physician.setAddress2(address2Edit.getText().toString());
                    physician.setCity(cityEdit.getText().toString());
                    physician.setState(stateSpinner.getSelectedItem().toString());
                    physician.setZip(zipEdit.getText().toString());

                    // The prescriber is saved on the account before any routing, so every branch
                    // below leaves the account holding the new entry.
                    getAccount().setPrescriber(physician);
                    // Both the pending-submit and paper-claim flows first close the other
                    // activities in the stack before deciding where to go next.
                    if (getAccount().pendingSubmit || getAccount().paperClaim) {
                        finishAllActivities();
                    }
                    // pendingSubmit is checked before paperClaim, so if both are true only
                    // pendingSubmit is cleared and the paper-claim branch is skipped.
                    if (getAccount().pendingSubmit) {
                        getAccount().pendingSubmit = false;
                        // Compound and allergen claims share one review screen; claimType is
                        // compared case-insensitively against the enum codes.
                        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode()) || getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                            startActivity(new Intent(this, RxCompoundReviewClaimDetailActivity.class));
                            finish();
                        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
                            startActivity(new Intent(this, RxReviewClaimDetailActivity.class));
                        }
                    } else if(getAccount().paperClaim){
                        // The flag is reset so that a later visit is not treated as a paper claim
                        // again; the activity then simply closes.
                        getAccount().paperClaim = false;
                        finish();
                    }else {
                        // Normal forward flow with neither flag set: compound and allergen claims
                        // go to their review screen, and any other claim type goes to the regular
                        // review.
                        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode()) || getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                            startActivity(new Intent(this, RxCompoundReviewClaimDetailActivity.class));
                        } else {
                            startActivity(new Intent(this, RxReviewClaimDetailActivity.class));
                            // The physician-selection event is only sent on this path, so
                            // pending-submit, paper-claim and compound or allergen entries never
                            // report it.
                            trackPhysicianSelected(physician);
                        }

                    }
                } else {

                    // Builds the fixed prefix of the analytics error text from string resources;
                    // each failing field's message is then appended, separated by the spaces_RX
                    // resource.
                    String compress = getResources().getString(R.string.space) + getResources().getString(R.string.spaces_RX) + getResources().getString(R.string.space) + getResources().getString(R.string.spaces_RX) +
                            getResources().getString(R.string.rx_fail_message) + getResources().getString(R.string.spaces_RX) + getResources().getString(R.string.rx_error_section);
                    StringBuilder errorMsgBuilder = new StringBuilder();
                    errorMsgBuilder.append(compress);
                    for (int index = 0; index < errorInfoList.size(); index = index + 1) {
                        // Entries are appended in validation order, for example a first-name
                        // message followed by a zip message when both fail.
                        errorMsgBuilder.append(getResources().getString(R.string.spaces_RX)).append(((ViewInfo) errorInfoList.get(index)).errorMsg);
                    }
                    // The analytics error string and the on-screen list are built from the same
                    // errorInfoList, so both report the same failures in the same order.
                    sendDmrErrorEvent(errorMsgBuilder.toString());
                    // The helper turns the ViewInfo list into display items; showErrors casts each
                    // item to a CharSequence before showing it.
                    showErrors(EvnoRoErrorMessageUtils.errorRxDrugLookUpPharmacy(this, errorInfoList));
                }
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views must be bound before loadLocalizedText and prefillFromProfile run, since both
        // write into them.
        submitButton = (Button) findViewById(R.id.rx_prescriber_submit_btn);
        firstNameEdit = (CVSHelveticaEditText) findViewById(R.id.rx_prescriber_first_name_edittext);
        lastNameEdit = (CVSHelveticaEditText) findViewById(R.id.rx_prescriber_last_name_edittext);
        zipEdit = (CVSHelveticaEditText) findViewById(R.id.rx_prescriber_zip_edittext);
        addressEdit = (CVSHelveticaEditText) findViewById(R.id.rx_prescriber_address_edittext);
        cityEdit = (CVSHelveticaEditText) findViewById(R.id.rx_prescriber_city_edittext);
        stateSpinner = (Spinner) findViewById(R.id.rx_prescriber_state_spinner);
        firstNameError = (CVSHelveticaTextView) findViewById(R.id.rx_prescriber_first_name_error_textview);
        lastNameError = (CVSHelveticaTextView) findViewById(R.id.rx_prescriber_last_name_error_textview);
        zipError = (CVSHelveticaTextView) findViewById(R.id.rx_prescriber_zip_error_textview);
        addressError = (CVSHelveticaTextView) findViewById(R.id.rx_prescriber_address_error_textview);
        cityError = (CVSHelveticaTextView) findViewById(R.id.rx_prescriber_city_error_textview);
        stateError = (CVSHelveticaTextView) findViewById(R.id.rx_prescriber_state_error_textview);
        address2Edit = (CVSHelveticaEditText) findViewById(R.id.rx_prescriber_address2_edittext);

        // Label replacement runs before the adapter and listeners are set up, so the error labels
        // already hold their final wording when validation first reads them.
        loadLocalizedText();

        // The adapter has to be in place before prefillFromProfile runs, because prefill looks up
        // the stored state's position through this adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.list_of_states, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
                // Any selection, including the placeholder, clears the state error here; only
                // validateForm on submit flags the placeholder.
                stateError.setVisibility(View.GONE);
                Drawable normalBackground = getApplicationContext().getResources().getDrawable(R.drawable.spinner_background);
                stateSpinner.setBackground(normalBackground);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Shows the same error styling as validateForm when the spinner reports that no
                // item is selected.
                stateError.setVisibility(View.VISIBLE);
                Drawable errorBackground = getApplicationContext().getResources().getDrawable(R.drawable.spinner_error_background);
                stateSpinner.setBackground(errorBackground);
            }
        });
        // The click goes to this activity's onClick, which dispatches on the view id.
        submitButton.setOnClickListener(this);

        attachFocusListeners();

        // Prefill is limited to the pending-submit and paper-claim flows, which reuse a prescriber
        // already stored on the account.
        if (getAccount().pendingSubmit || getAccount().paperClaim) {
            prefillFromProfile();
        }

        // Applies the base class's edge-to-edge handling to the address layout after all views are
        // set up.
        edgeToEdgeImplementation(findViewById(R.id.rx_address_layout));
    }

    /**
     * Fills the form from the stored prescriber, including the address 2 field.
     */
    private void prefillFromProfile() {

        // Each field reads the stored prescriber separately, so getPrescriber() must be non-null
        // whenever the prefill flags are set.
        firstNameEdit.setText(getAccount().getPrescriber().getFirstName());
        lastNameEdit.setText(getAccount().getPrescriber().getLastName());
        addressEdit.setText(getAccount().getPrescriber().getAddress());
        address2Edit.setText(getAccount().getPrescriber().getAddress2());
        cityEdit.setText(getAccount().getPrescriber().getCity());
        // ArrayAdapter.getPosition gives the index of the matching entry, or -1 when the stored
        // state is not in the list_of_states array.
        int position = ((ArrayAdapter<String>) stateSpinner.getAdapter())
                .getPosition(getAccount().getPrescriber().getState());
        stateSpinner.setSelection(position);
        // The zip is set last, after the spinner selection, which does not depend on any text
        // field.
        zipEdit.setText(getAccount().getPrescriber().getZip());

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart rather than onCreate reports the screen each time it becomes visible
        // again, not only on first creation.
        trackScreenView();
    }
    /**
     * Builds the page-view analytics map from fixed tags plus values that depend on login and app
     * settings, then sends it through AnalyticsTracker.trackState.
     */
    private void trackScreenView() {

        Map<String, String> analyticsKeyValue = new HashMap();
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_MANUAL_PRESCRIBER_SEARCH.getTrackingValue());
        // Patient id, client id, login state and registration state are added only for a logged-in
        // session, and the two ids only when their stored value is not empty.
        if (sessionManager.isLoggedIn()) {
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (app.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase(""))
                analyticsKeyValue.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase(""))
                analyticsKeyValue.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            analyticsKeyValue.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            analyticsKeyValue.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_MANUAL_PRESCRIBER_SEARCH.getTrackingValue());
        String[] environmentList = getResources().getStringArray(R.array.environment_names_array);
        // The stored environment position indexes environment_names_array directly, so it must be
        // within the array's bounds.
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environmentList[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        // The state, city and IP value is included only when the app info response enables
        // sensitive data, the same switch that gates the patient id above.
        if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
            analyticsKeyValue.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
        }
        analyticsKeyValue.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        // The user-type tag is always set, to one of two values chosen by the after-login check.
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            analyticsKeyValue.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            analyticsKeyValue.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }
        analyticsKeyValue.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_MANUAL_PRESCRIBER_SEARCH.getTrackingName(), analyticsKeyValue, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }
    /**
     * When EvnoRoSessionHolder.isEnabled() is false, replaces the layout's texts and content
     * descriptions with strings from the session's label JSON, under the
     * "RxPrescriberManulaActivity" key. Otherwise, or when that key is absent, the layout's own
     * texts stay.
     */
    private void loadLocalizedText() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject data = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                // The key must match the label JSON exactly as spelled here; a missing key leaves
                // every label unchanged without logging anything.
                if (data.has("RxPrescriberManulaActivity")) {
                    data = data.getJSONObject("RxPrescriberManulaActivity");

                    firstNameError.setText(getJsonString("presFirstNameError", data));
                    lastNameError.setText(getJsonString("presLastNameError", data));
                    addressError.setText(getJsonString("streetAddressError", data));
                    zipError.setText(getJsonString("presZipCodeError", data));
                    cityError.setText(getJsonString("presCityError", data));
                    stateError.setText(getJsonString("presStateError", data));
                    submitButton.setText(getJsonString("continue", data));

                    // Each edit field's content description is set to its error wording, so
                    // accessibility services read that text for the field.
                    firstNameEdit.setContentDescription(getJsonString("presFirstNameError", data));
                    lastNameEdit.setContentDescription(getJsonString("presLastNameError", data));
                    addressEdit.setContentDescription(getJsonString("streetAddressError", data));
                    zipEdit.setContentDescription(getJsonString("presZipCodeError", data));
                    cityEdit.setContentDescription(getJsonString("presCityError", data));
                    submitButton.setContentDescription(getJsonString("continue", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_header_textview)).setText(getJsonString("prescriberManulaHeader", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_address_info_tv)).setText(getJsonString("fieldsReq", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_prescriber_first_name_heading_textview)).setText(getJsonString("presFirstName", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_prescriber_last_name_heading_textview)).setText(getJsonString("presLastName", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_prescriber_address_heading_textview)).setText(getJsonString("streetAddress", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_address2_textview)).setText(getJsonString("AptAddress", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_address2TextHint_textview)).setText(getJsonString("AptAddressHelper", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_prescriber_city_heading_textview)).setText(getJsonString("presCity", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_state)).setText(getJsonString("presState", data));
                    ((CVSHelveticaTextView) findViewById(R.id.rx_prescriber_zip_code_heading_textview)).setText(getJsonString("presZipCode", data));

                    // Stored for later rather than applied now, because the zip label only
                    // switches to this message when validateForm finds a zip that is too short.
                    zipErrorMessage = getJsonString("zipCodeError", data);
                }
            } catch (Exception e) {
                // Any parse or lookup failure is only logged, so the screen keeps whichever labels
                // were already set before the failure.
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }
    /**
     * Rebuilds the error summary at the top of the form from the given items, scrolls to the top,
     * and moves focus to the summary heading so accessibility services announce it.
     */
    private void showErrors(List spannableString) {
        new StringBuilder().append("showError() -- spannableString :: ").append(spannableString);
        findViewById(R.id.scroll_error_textview).setVisibility(View.VISIBLE);

        LinearLayout scrollInnerLinear = (LinearLayout) findViewById(R.id.error_linear_container);
        // Removing the old children keeps repeated failed submits from stacking earlier messages.
        scrollInnerLinear.removeAllViews();
        // Margins are given in dp and converted to pixels for this device; at density 2.0, 5 dp
        // becomes 10 px and the 3 dp below becomes 6 px, since the cast truncates.
        int topBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        int topBottomMargin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3.0f, getResources().getDisplayMetrics());
        for (int i = 0; i < spannableString.size(); i++) {
            CVSHelveticaTextView textView = new CVSHelveticaTextView(this);
            // LinkMovementMethod lets clickable spans in the items respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextColor(getResources().getColor(R.color.error_color));
            // getDimension already returns pixels, so the unit is given as pixels to avoid scaling
            // the size twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.space_15));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first item gets a 3 dp gap below it and every later item a 5 dp gap above it.
            if (i == 0) {
                params.setMargins(0, 0, 0, topBottomMargin1);
            } else {
                params.setMargins(0, topBottomMargin, 0, 0);
            }
            textView.setLayoutParams(params);
            textView.setText((CharSequence) spannableString.get(i));
            scrollInnerLinear.addView(textView);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.rx_prescriber_scroll_view);
        // fullScroll jumps to the top and smoothScrollTo(0, 0) also animates there, so the summary
        // becomes visible whatever the current scroll position.
        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
        // Posting the focus change, even with no delay, runs it after the current pass of the
        // message queue, once the new views and the scroll have been handled.
        findViewById(R.id.scroll_error_textview).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.scroll_error_textview).setFocusable(true);
                findViewById(R.id.scroll_error_textview).requestFocus();
                // Sending the focus event makes accessibility services move to and read the
                // summary, not just gain input focus.
                findViewById(R.id.scroll_error_textview).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 0L);
    }
    /**
     * Log tag used when reading the label JSON fails.
     */
    private static final String TAG = RxPrescriberManualEntryActivity.class.getSimpleName();

    /**
     * Sends a prescriber-selection action through AnalyticsTracker.trackAction, with identifying
     * keys in one map and the physician details in another.
     */
    public void trackPhysicianSelected(Physician physician) {
        Map eccrkeys = new HashMap();
        Map eccrvalues = new HashMap();

        eccrkeys.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.PRESCRIBER_LOOK_UP_RESULTS_SELECT.getValue());
        eccrkeys.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());
        String mClientChannelId = getIPAddress();
        // The client channel id is added only when getIPAddress returns a non-empty value, and the
        // key is left out otherwise.
        if(mClientChannelId !=  null && mClientChannelId.length() > 0)
            eccrkeys.put(EccrField.CLIENT_CHANNEL_ID.getValue(), mClientChannelId);
        eccrkeys.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());
        // The flow value depends on whether the claim details carry a parent id: an empty id picks
        // ECCRFLOW and any other id picks ECCRCHILDFLOW.
        eccrvalues.put(EccrField.ECCR_FLOW.getValue(), TextUtils.isEmpty(getAccount().getClaimDetails().getParentID()) ? EccrValue.ECCRFLOW.getValue() : EccrValue.ECCRCHILDFLOW.getValue());
        eccrvalues.put(EccrField.ECCR_DOC_FIRST_NAME.getValue(), physician.getFirstName());
        eccrvalues.put(EccrField.ECCR_DOC_LAST_NAME.getValue(), physician.getLastName());
        eccrvalues.put(EccrField.ECCR_DOC_ZIP.getValue(), physician.getZip());
        // The physician built in onClick never sets an NPI, so this sends whatever getNpiNbr holds
        // for a Physician created with the default constructor.
        eccrvalues.put(EccrField.ECCR_NATIONAL_PRES_ID.getValue(), physician.getNpiNbr());
        // The manual-search flag is always yes, which tells this entry apart from a prescriber
        // picked from search results.
        eccrvalues.put(EccrField.ECCR_PRESCRIBER_MANUAL_SEARCH.getValue(), EccrValue.ECCR_YES.getValue());
        AnalyticsTracker.trackAction(eccrkeys, eccrvalues, AnalyticsTracker.AnalyticsProvider.ECCR);
    }
}
