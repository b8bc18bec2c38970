/*
 * Screen where the user enters one allergen ingredient name, either adding a new entry or editing
 * one picked from the summary screen. onCreate binds the views and loads label text, then wires
 * the button and the field watcher. It then prefills the field and, when adding, sets the header
 * and applies the 49 and 50 entry limits. On submit the name must be non-empty and, unless it is
 * the edited item's own name, absent from the local ingredient database. The edit path then saves
 * the draft and closes; the add path submits a new draft and opens the summary. Texts come from
 * string resources when EvnoRoSessionHolder.isEnabled() is true and from a JSON label set
 * otherwise.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.util.ViewInfo;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;
import ingredients.IngredientItem;
import app.analytics2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on getAccount(), getClaimCount(), getClaimItem() and the draft methods, which are not
 * declared here and so come from its base class chain.
 */
public class RxAllergenIngredientInfoActivity extends RxBaseActivity {

    /**
     * Used as the Crashlytics "class_name" key and as the Log tag.
     */
    private static final String TAG = RxAllergenIngredientInfoActivity.class.getSimpleName();
    private Button mButton;
    private CVSHelveticaEditText mDateFilledField;
    private CVSHelveticaTextView mQuantityField;
    private CVSHelveticaTextView mSupplyDateHeader;
    private CVSHelveticaTextView mDrugInfo;
    /**
     * Item being edited, set only by prefillFromIntent in edit mode; the click handler compares
     * its name with the entered one so that keeping the same name is not reported as a duplicate.
     */
    private IngredientItem mIngredientItem;
    /**
     * Validation failures from the most recent validateName call, rebuilt on every call.
     */
    private ArrayList<ViewInfo> mViewInfos;
    private CVSHelveticaTextView mErrorDateFilled;
    private CVSHelveticaTextView mErrorNumberVials;
    private CVSHelveticaTextView mErrorDaysSupply;
    private CVSHelveticaTextView mDialogTitle;
    private CVSHelveticaTextView mErrorDrugInfo;
    private CVSHelveticaTextView mErrorToalfee;
    private CVSHelveticaTextView mDialogDesc;
    private CVSHelveticaTextView mRequiredFields;
    private CVSHelveticaTextView mWarningError;
    /**
     * Becomes true only in configureAllergenState once 50 or more entries exist; after that the
     * button just opens the summary and never validates or saves.
     */
    private boolean isFeeFlow = false;
    /**
     * Label texts filled by setUiLanguage from the JSON labels; they stay empty when isEnabled()
     * is true, because every reader then uses string resources instead.
     */
    private String mTitle = "";
    private String mSubTitle = "";
    private String mMainDesc = "";
    private String mMaxNumberWarning = "";
    private String mErrorDrug = "";
    private String mDuplicateTitle = "";
    private String mMaxErrorTitle = "";
    private String mMaxErrorDesc = "";
    private String mNavToSummary = "";
    private String mFortyNineIngredient = "";

    @Override
    protected int getContentViewId() {
        return R.layout.rx_add_allergen_ingredient_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton = findViewById(R.id.rx_add_ar_info_btn);
        mDateFilledField = findViewById(R.id.rx_add_ar_info_drug_name);
        mQuantityField = findViewById(R.id.rx_add_ar_info_drug_name_error);
        mSupplyDateHeader = findViewById(R.id.rx_add_ar_supply_date);
        mErrorDateFilled = findViewById(R.id.rx_add_ar_error_quantity);
        mErrorNumberVials = findViewById(R.id.rxkt_error_num_of_vials);
        mErrorDaysSupply = findViewById(R.id.rx_ar_fee_flow_date);
        mRequiredFields = findViewById(R.id.rx_required_fields);
        mDrugInfo = findViewById(R.id.drug_name_desc);
        mWarningError = findViewById(R.id.rx_add_ar_info_drug_name_desc);
        mErrorDrugInfo = findViewById(R.id.rx_add_ar_error_vial_cost);
        mErrorToalfee = findViewById(R.id.mail_order_total_fees_error);

        // Runs before the header lines further down so that mTitle, mSubTitle and mMainDesc are
        // already loaded when they are read.
        setUiLanguage();
        // The button has three outcomes: in the limit state it opens the summary; with a valid
        // name it saves or submits; with an empty name it shows the error banner.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);

                if (isFeeFlow) {
                    Intent intent = new Intent(RxAllergenIngredientInfoActivity.this, RxAllergenIngredientSummaryActivity.class);
                    startActivity(intent);
                    finish();
                } else if (validateName()) {
                    if (getAccount().isEditMode) {

                        isFeeFlow = false;
                        String daysSupplyDate = mDateFilledField.getText().toString();

                        if (daysSupplyDate != null && !TextUtils.isEmpty(daysSupplyDate)) {
                            // The lookup uses the trimmed text, and a hit counts as a duplicate
                            // only if it differs, ignoring case, from the item's original name.
                            // Editing "Cat Dander" and typing "cat dander" saves normally; typing
                            // a different name already stored shows the dialog.
                            if (isIngredientInDatabase(mDateFilledField.getText().toString().trim()) && !mIngredientItem.getName().equalsIgnoreCase(daysSupplyDate)) {
                                showDrugWarningDialog();
                            } else {
                                // Edit mode is cleared before the screen closes, so the next open
                                // of this screen takes the add path.
                                getAccount().isEditMode = false;
                                // Passes the entered name and, as the last argument, the item's
                                // original name; the other three arguments are left empty.
                                saveClaimDraft("", daysSupplyDate, "", "", mIngredientItem.getName());
                                finish();
                            }
                        } else {
                            // Only reachable if the text is empty here, which validateName has
                            // already ruled out.
                            Toast.makeText(getApplicationContext(), "Enter valid name", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // In the add path any name found in the database is a duplicate, since
                        // there is no original name to exempt.
                        if (!isIngredientInDatabase(mDateFilledField.getText().toString().trim())) {
                            submitClaimDraft("", mDateFilledField.getText().toString(), "", "");
                            finishAllActivities();

                            Intent intent = new Intent(getApplicationContext(), RxAllergenIngredientSummaryActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showDrugWarningDialog();
                        }
                    }
                } else {
                    // The util builds the messages from mViewInfos, and showErrors renders them as
                    // a list of char sequences.
                    showErrors(EvnoRoErrorMessageUtils.errorDrugCodeSubmit(RxAllergenIngredientInfoActivity.this, mViewInfos));
                }
            }
        });

        mDateFilledField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the error state on every keystroke: clearing the field puts the empty
                // error mark and the error text back, and typing removes them. Calls to setText
                // during prefill also pass through here.
                if (!TextUtils.isEmpty(s)) {
                    mDateFilledField.setError(null);
                    mQuantityField.setVisibility(View.GONE);
                } else {
                    mDateFilledField.setError("");
                    mQuantityField.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Check if its during adding new Rx or while editing item from summary page
        if (getAccount().shouldRestoreName) {
            // Restores the name saved by validateName; in edit mode prefillFromIntent below may
            // replace it with the item's name.
            prefillName();
        }

        if (getAccount().isEditMode) {
            prefillFromIntent();
        } else {
            // With at least one entry the "add another" header is used, and the description set by
            // setUiLanguage is overwritten; with none the first-entry header is shown. Each branch
            // sends its own page-view event.
            if (getClaimCount() > 0) {
                mSupplyDateHeader.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_add_title) : mSubTitle);
                mDrugInfo.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_add_description) : mMainDesc);
                trackAddAnotherPageView();
            } else {
                mSupplyDateHeader.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_edit_title) : mTitle);
                trackPageView();
            }
            // The entry limits are checked only when adding, never in edit mode.
            configureAllergenState();
        }

        edgeToEdgeImplementation(findViewById(R.id.layout_rx_add_drug_main_root));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Creates and closes a fresh database helper on each call, so no connection stays open between
     * checks.
     */
    private boolean isIngredientInDatabase(String name) {
        CompoundIngredientDb db = new CompoundIngredientDb(this);

        // open the database
        db.open();
        // The name is matched exactly as passed; callers trim it first.
        boolean msg = db.existsByName(name);
        db.close();

        return msg;
    }

    private boolean validateName() {
        // The list is cleared rather than appended to, so errors from an earlier tap do not pile
        // up.
        if (mViewInfos == null) {
            mViewInfos = new ArrayList<>();
        } else {
            mViewInfos.clear();
        }

        // Only emptiness is checked; a name of spaces passes here, but the trimmed lookup in the
        // click handler then searches for an empty name.
        if (!TextUtils.isEmpty(mDateFilledField.getText().toString())) {

            getAccount().setIngredientName(mDateFilledField.getText().toString());

            mQuantityField.setVisibility(View.GONE);
            mDateFilledField.setError(null);
            return true;
        } else {
            mQuantityField.setVisibility(View.VISIBLE);
            mDateFilledField.setError("");
            // Records the error text, the field's bottom coordinate and the field itself for the
            // error util.
            mViewInfos.add(new ViewInfo(mQuantityField.getText().toString(), mDateFilledField.getBottom(), mDateFilledField));
            return false;
        }
    }

    /**
     * Removing the key listener as well as focus and enabled state keeps input from reaching the
     * field; it is used once the entry limit is reached.
     */
    private void disableEditing(EditText view) {
        view.setFocusable(false);
        view.setEnabled(false);
        view.setCursorVisible(false);
        view.setKeyListener(null);
    }

    private void prefillName() {
        if (getAccount() != null && getAccount().getIngredientName() != null) {
            mDateFilledField.setText(getAccount().getIngredientName());
        }
    }

    /**
     * Looks up the edited item by the "itemName" extra and puts its name in the field; without
     * extras, mIngredientItem keeps its previous value.
     */
    private void prefillFromIntent() {
        if (getIntent().getExtras() != null) {
            mIngredientItem = getClaimItem(getIntent().getExtras().getString("itemName"));
            if (mIngredientItem != null) {

                if (mIngredientItem.getName() != null && !TextUtils.isEmpty(mIngredientItem.getName())) {
                    mDateFilledField.setText(mIngredientItem.getName());
                }

            }
        }
    }

    /**
     * Sends the page-view event for adding a further entry. Optional keys are added only when
     * present: the patient id needs a logged-in user, app info, sensitive data enabled and a
     * non-empty id; the client id needs a logged-in user and a non-empty stored value.
     */
    private void trackAddAnotherPageView() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_ADD_Another_Allergen_LOOK_UP.getTrackingValue());
        if (sessionManager.isLoggedIn()) {
            final DorteviaApp myApp = (DorteviaApp) DorteviaApp.getAppContext();
            if (myApp.getAppInfoResponse() != null) {
                if (myApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RXADD_Another_ALLERGEN_LOOK_UP.getTrackingValue());
        // The environment label is the entry of the string array at the stored position, so that
        // position must be a valid index into the array.
        String[] envmentArray = getResources().getStringArray(R.array.app_environment);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envmentArray[PreferencesHelper.getInstance().getEnvPosition()]);
        final DorteviaApp myApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (myApp.getAppInfoResponse() != null) {
            if (myApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                // The location value is sent only when app info exists and has sensitive data
                // enabled, whether or not the user is logged in.
                data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
            }
        }
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        // Exactly one user-type value is always sent, chosen by whether the flag is set after
        // login.
        if (myApp.getIceUtil().isIceEnabledAfterLogin()) {
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }
        // Only this event adds the device name; trackPageView sends the same keys without it.
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_ADD_ANOTHER_Allergen_LOOK_UP.getTrackingName(), data,
                AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Page-view event for the first entry; it uses the same rules as trackAddAnotherPageView, with
     * different page and event tags and no device name.
     */
    private void trackPageView() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_Allergen_LOOK_UP.getTrackingValue());
        if (sessionManager.isLoggedIn()) {
            final DorteviaApp myApp = (DorteviaApp) DorteviaApp.getAppContext();
            if (myApp.getAppInfoResponse() != null) {
                if (myApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_ALLERGEN_LOOK_UP.getTrackingValue());
        String[] envmentArray = getResources().getStringArray(R.array.app_environment);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envmentArray[PreferencesHelper.getInstance().getEnvPosition()]);
        final DorteviaApp myApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (myApp.getAppInfoResponse() != null) {
            if (myApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
            }
        }
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        if (myApp.getIceUtil().isIceEnabledAfterLogin()) {
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_Allergen_LOOK_UP.getTrackingName(), data,
                AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Reads the "RxAllergenIngredientLookUp" section of the label JSON into the message fields and
     * sets the static texts on screen. If the section is missing, every field keeps its empty
     * default.
     */
    private void setUiLanguage() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (labels.has("RxAllergenIngredientLookUp")) {
                    JSONObject mainobject = labels.getJSONObject("RxAllergenIngredientLookUp");
                    mTitle = getJsonString("header", mainobject);
                    mSubTitle = getJsonString("moreHeader", mainobject);
                    mMainDesc = getJsonString("moreDesc", mainobject);
                    mDuplicateTitle = getJsonString("mDuplicateTitle", mainobject);
                    mMaxErrorTitle = getJsonString("mMaxErrorTitle", mainobject);
                    mMaxErrorDesc = getJsonString("mMaxErrorDesc", mainobject);
                    mNavToSummary = getJsonString("mNavToSummary", mainobject);
                    mErrorDrug = getJsonString("limitReached", mainobject);
                    mMaxNumberWarning = getJsonString("maxNumberWarning", mainobject);
                    // The values are read one after another, so a parse failure partway leaves the
                    // earlier fields set and the later ones empty.
                    mFortyNineIngredient = getJsonString("49thIngredient", mainobject);

                    CVSHelveticaTextView required_title_field = findViewById(R.id.info_descriptor);
                    required_title_field.setText(getJsonString("fieldsRequired", mainobject));

                    CVSHelveticaTextView dob_title_field = findViewById(R.id.rx_add_ar_info_drug_name_header);
                    dob_title_field.setText(getJsonString("antigenNameHeader", mainobject));

                    CVSHelveticaTextView patient_filled = findViewById(R.id.rx_add_ar_info_drug_name_desc);
                    String descrption = getJsonString("antigenNameHelper", mainobject);
                    patient_filled.setText(descrption);

                    mQuantityField.setText(getJsonString("antigenNameError", mainobject));
                    mButton.setText(getJsonString("reviewAndContinue", mainobject));
                    // This description is replaced in onCreate when entries already exist.
                    mDrugInfo.setText(getJsonString("desc", mainobject));
                }
            } catch (Exception e) {
                // Any failure is reported to Crashlytics with the class and method as custom keys,
                // and the screen stays up with whatever texts were set before it.
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "setUiLanguage");
                FirebaseCrashlytics.getInstance().recordException(e);
                String ex = e.getMessage();
            }
        }
    }

    /**
     * Fills the error banner with one text view per message and moves focus to it; with an empty
     * list the banner is shown with no text.
     */
    private void showErrors(final List<? extends CharSequence> errorMessage) {
        findViewById(R.id.view_error_wrapper_layout_rx_add_drug).setVisibility(View.VISIBLE);
        LinearLayout errorWrapperLayout = findViewById(R.id.linear_error_wrapper_layout_rx_add_drug);
        // Old messages are removed first, so repeated failed submits show only the latest set.
        errorWrapperLayout.removeAllViews();

        // The margins are converted from dp to pixels and truncated; at density 2.0 that gives 10
        // px above later messages and 6 px below the first.
        int errorMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int errorMarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());

        for (int i = 0; i < errorMessage.size(); i++) {

            CVSHelveticaTextView errorTV = new CVSHelveticaTextView(this);
            // Lets any link spans in the messages respond to taps.
            errorTV.setMovementMethod(LinkMovementMethod.getInstance());
            errorTV.setTextColor(getResources().getColor(R.color.allergen_error_color));
            errorTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.allergen_error_text_size));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only the first message gets a bottom margin and every later one a top margin, so
            // consecutive messages end up 5 dp apart and the first sits 3 dp above the second.
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, errorMarginBottom);
            } else {
                layoutParams.setMargins(0, errorMarginTop, 0, 0);
            }
            errorTV.setLayoutParams(layoutParams);

            errorTV.setText(errorMessage.get(i));
            errorWrapperLayout.addView(errorTV);
        }
        // Scrolls to the top so the banner is visible before focus moves to it.
        ScrollView mainScrollView = findViewById(R.id.rxaddclaim_scrollview);
        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
        mainScrollView.smoothScrollTo(0, 0);

        // Posted with a 100 ms delay, so it runs on the main thread after this method returns. It
        // makes the banner focusable, focuses it and sends an accessibility focus event so a
        // screen reader moves to the errors.
        findViewById(R.id.view_error_wrapper_layout_rx_add_drug).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.view_error_wrapper_layout_rx_add_drug).setFocusable(true);
                findViewById(R.id.view_error_wrapper_layout_rx_add_drug).requestFocus();
                findViewById(R.id.view_error_wrapper_layout_rx_add_drug).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 100);
    }

    /**
     * Shows the duplicate-name dialog. It cannot be cancelled by touching outside it or by back,
     * and both of its buttons only dismiss it, leaving the user on this screen to change the name.
     */
    public void showDrugWarningDialog() {
        try {
            final Dialog dialog = new Dialog(RxAllergenIngredientInfoActivity.this, R.style.AllergenWarningDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Turns off dimming of the screen behind the dialog.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.rx_kt_warning_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Button okbtn = dialog.findViewById(R.id.rxkt_warning_ok_btn);
            ImageView dialogClose = dialog.findViewById(R.id.btn_dialog_close);
            // These fields are replaced every time a dialog is built.
            mDialogTitle = dialog.findViewById(R.id.rxkt_alert_failed_desc);
            mDialogDesc = dialog.findViewById(R.id.rxkt_failed_desc);
            mDialogTitle.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_duplicate_title) : mDuplicateTitle);
            // The description view is always hidden; the dialog shows only the title.
            mDialogDesc.setVisibility(View.GONE);

            // With JSON labels the OK button takes the "ok" label; with resources it keeps the
            // layout's text.
            if (!EvnoRoSessionHolder.isEnabled()) {
                try {
                    JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                    if (labels.has("RxAllergenIngredientLookUp")) {
                        JSONObject mainobject = labels.getJSONObject("RxAllergenIngredientLookUp");
                        okbtn.setText(getJsonString("ok", mainobject));
                    }
                } catch (Exception e) {
                    // A failed label lookup is recorded as "catch block 1" and the dialog is still
                    // shown.
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "showDrugWarningDialog");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 1");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    String ex = e.getMessage();
                }
            }

            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is recorded as "catch block 2", and
            // no dialog appears.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "showDrugWarningDialog");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 2");
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    /**
     * Applies the entry limit from getClaimCount(). With exactly 49 entries it shows the
     * last-entry warning and still allows input. With 50 or more it switches to the limit state;
     * below 49 it does nothing.
     */
    public void configureAllergenState() {
        // 49 entries show a warning; 50 or more block further entries
        if (getClaimCount() == 49) {
            showFortyNineIngredientWarning();
        } else if (getClaimCount() >= 50) {
            // Setting this makes the main button open the summary instead of validating.
            isFeeFlow = true;
            findViewById(R.id.vp_rx_add_ar_fee_info).setVisibility(View.VISIBLE);
            mErrorDrugInfo.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_drug_info_error) : mMaxErrorTitle);
            mErrorToalfee.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_fee_error) : mMaxErrorDesc);
            mRequiredFields.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_limit_link) : mNavToSummary);
            // The 49-entry warning panel is hidden in this state, so only the limit panel is
            // visible.
            findViewById(R.id.vp_rx_add_kt_failed_info).setVisibility(View.GONE);
            // The field is locked and marked with the empty error mark; because it is no longer
            // editable, the watcher cannot clear the mark.
            disableEditing(mDateFilledField);
            mDateFilledField.setError("");
            // Replaces the empty-name error text with the limit message and forces it visible.
            mQuantityField.setText(EvnoRoSessionHolder.isEnabled() ? getResources().getString(R.string.allergen_name_error) : mErrorDrug);
            mQuantityField.setVisibility(View.VISIBLE);
            mWarningError.setVisibility(View.GONE);
            // This link finishes the screen after opening the summary, as the main button does in
            // this state.
            mRequiredFields.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RxAllergenIngredientInfoActivity.this, RxAllergenIngredientSummaryActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Shows the warning for the 49th entry, with a link to the summary, then scrolls to the top
     * and focuses the error banner for accessibility.
     */
    public void showFortyNineIngredientWarning() {
        findViewById(R.id.vp_rx_add_kt_failed_info).setVisibility(View.VISIBLE);
        mErrorDateFilled.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_max_warning) : mMaxNumberWarning);
        mErrorNumberVials.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_49th_warning) : mFortyNineIngredient);
        mErrorDaysSupply.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.allergen_limit_link) : mNavToSummary);
        mErrorDaysSupply.setVisibility(View.VISIBLE);
        // Unlike the limit link, this one opens the summary without finishing, so going back
        // returns to this screen.
        mErrorDaysSupply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RxAllergenIngredientInfoActivity.this, RxAllergenIngredientSummaryActivity.class);
                startActivity(intent);
            }
        });
        final ScrollView mainScrollView = findViewById(R.id.rxaddclaim_scrollview);
        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
        mainScrollView.smoothScrollTo(0, 0);
        // Posted with no delay but still run after this method returns. It focuses the error
        // banner view, which is separate from the warning panel shown above.
        findViewById(R.id.view_error_wrapper_layout_rx_add_drug).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.view_error_wrapper_layout_rx_add_drug).setFocusable(true);
                findViewById(R.id.view_error_wrapper_layout_rx_add_drug).requestFocus();
                findViewById(R.id.view_error_wrapper_layout_rx_add_drug).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 0);
    }
}
