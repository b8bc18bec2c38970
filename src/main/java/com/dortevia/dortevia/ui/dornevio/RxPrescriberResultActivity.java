/*
 * Shows the results of a prescriber search that were stored in the shared PrescriberResponse
 * instance. onCreate finds the views, loads text labels, turns each Physician into a
 * name-and-address display model, and writes a header with the result count and the search terms.
 * It then binds a RecyclerView, or, when nothing was found, shows a failure message and a
 * try-again view that closes the screen. onStart sends an Adobe page-view state that records
 * whether the search succeeded. The public trackPrescriberSelect sends an ECCR event for a chosen
 * physician.
 */
package com.dortevia.dortevia.ui.dornevio;

import app.analytics2.AnalyticsTracker;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import analytics.DmrTrackingEvent;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.PrescriberRecyclerAdapter;
import app.belrivia.EccrField;
import app.belrivia.EccrValue;
import app.dornevio.helper.RxHelper;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberDisplayModel;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberResponse;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RxPrescriberResultActivity extends RxBaseActivity {

    private static final String logTag = RxPrescriberResultActivity.class.getSimpleName();
    private RecyclerView resultsList;
    private PrescriberRecyclerAdapter resultsAdapter;
    /**
     * Raw list of PrescriberDisplayModel objects filled by populatePrescribers; the adapter gets
     * this same instance, and its size drives both the header count and the empty-result branch.
     */
    private ArrayList prescribers;

    private CVSHelveticaTextView editSearchView;
    private CVSHelveticaTextView tryAgainView;

    private CVSHelveticaTextView resultsHeaderView;

    /**
     * Each physician with a non-null city or state overwrites these, so after the loop they hold
     * the values from the last physician that had them.
     */
    private String city = "";
    private String state = "";
    /**
     * These label fields start empty and are filled only by loadStrings; wherever
     * EvnoRoSessionHolder is enabled, the screen reads string resources instead.
     */
    private String searchFailedText = "";
    private String resultsForText = "";
    private String inText = "";
    private String resultsTitle = "";
    private String tryAgainText = "";
    private String manualEntryLabel = "";
    private CVSHelveticaTextView titleView6;

    @Override
    protected int getContentViewId() {
        return R.layout.rx_prescriber_result_activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prescribers = new ArrayList();
        editSearchView = (CVSHelveticaTextView) findViewById(R.id.prescriberEditSearch);
        tryAgainView = (CVSHelveticaTextView) findViewById(R.id.tryAgain);
        titleView6 = findViewById(R.id.tv_title6);
        resultsHeaderView = (CVSHelveticaTextView) findViewById(R.id.resultsInfo);
        resultsList = (RecyclerView) findViewById(R.id.resultsList);

        // Must run after the findViewById calls because it writes resultsHeaderView, and before
        // the title and link setup because those read the label fields it fills.
        loadStrings();

        resultsList.setHasFixedSize(true);
        /* use a linear layout manager */
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(mLayoutManager);

        // Runs before the header text is built so that prescribers.size() already reflects the
        // search results.
        populatePrescribers();
        setupTryAgainText();
        setupManualEntryLink();

        titleView6.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.rx_prescriber_results_title) : resultsTitle );
        String toDisplay="";

        // Picks the search terms to echo: the account prescriber's first name if not blank, else
        // the searched name, else the searched NPID. For 3 results, "Ann", "Lee" and zip "12345"
        // with the holder enabled, it gives 3 <results-for text> "Ann" "Lee"in"12345". A
        // whitespace-only first name fails the trim check and falls through to the next case.
        if (getAccount().getPrescriber().getFirstName().trim().length()>0) {
            toDisplay = prescribers.size() + " " + ((EvnoRoSessionHolder.isEnabled())?getString(R.string.rx_results_for):resultsForText) +" \"" + getAccount().getPrescriber().getFirstName() + "\" \"" + getAccount().getPrescriber().getLastName() + "\"" + ((EvnoRoSessionHolder.isEnabled())?"in":inText) +"\"" + getAccount().getPrescriber().getZip()+"\"";
        }
        else
        if (getAccount().getPrescriber().getfNameSearched().trim().length()>0) {
            toDisplay = prescribers.size() + " " + ((EvnoRoSessionHolder.isEnabled())?getString(R.string.rx_results_for):resultsForText) +" \"" + getAccount().getPrescriber().getfNameSearched() + "\" \"" + getAccount().getPrescriber().getlNameSearched() + "\"" + ((EvnoRoSessionHolder.isEnabled())?"in":inText) +"\"" + getAccount().getPrescriber().getZipSearched()+"\"";
        }
        else
        {
            toDisplay = prescribers.size() + " " + ((EvnoRoSessionHolder.isEnabled())?getString(R.string.rx_results_for):resultsForText) +" \"" + getAccount().getPrescriber().getSearchedNPID() + "\"";
        }

        resultsHeaderView.setText(toDisplay);

        // The adapter shares the prescribers list and receives the account's result mode, which it
        // uses to decide how rows behave.
        resultsAdapter = new PrescriberRecyclerAdapter(this, prescribers, getAccount().getPrescriberResultMode());
        resultsList.setAdapter(resultsAdapter);


        editSearchView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {

            // In edit or review flow this activity is added to RxHelper's shared entries list
            // before manual entry opens; in other flows nothing is recorded.
            if (getAccount().isEditFlow|| getAccount().isReviewFlow)
            {
                RxHelper.getInstance().entries.add(RxPrescriberResultActivity.this);
            }

            Intent intent = new Intent(RxPrescriberResultActivity.this, RxPrescriberManualEntryActivity.class);

            startActivity(intent);
            }
        });

        // Appends the failure text two lines below the count, hides the list and shows the divider
        // and try-again view. The non-empty branch leaves the try-again view at its layout
        // visibility.
        if (prescribers.isEmpty()) {
            resultsHeaderView.setText(resultsHeaderView.getText().toString()+ "\n\n" +(EvnoRoSessionHolder.isEnabled() ? getString(R.string.rx_prescriber_search_failed) : searchFailedText));
            resultsList.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            tryAgainView.setVisibility(View.VISIBLE);
        } else {
            resultsList.setVisibility(View.VISIBLE);
            findViewById(R.id.divider).setVisibility(View.GONE);

        }

        // Finishing returns the user to the previous screen in the back stack, where the search
        // can be run again.
        tryAgainView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called from onStart, so the page view is sent each time the screen becomes visible
        // again, for example after coming back from manual entry.
        trackResultsPageView();
    }
    /**
     * Builds the Adobe context map in steps. Patient ID is added only for a logged-in user when
     * app info exists, the sensitive-data flag is on and the stored ID is not empty. Client ID is
     * added only when its stored value is not empty. Any exception is recorded to Crashlytics with
     * class and function keys, so a tracking failure never stops the screen, but in that case no
     * event is sent.
     */
    private void trackResultsPageView() {
        try {
            HashMap<String, String> contextData = new HashMap<String, String>();
            contextData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_LOOKUP_PRESCRIBER_RESULTS.getTrackingValue());
            if (sessionManager.isLoggedIn()) {
                DorteviaApp app = (DorteviaApp)DorteviaApp.getAppContext();
                if (app.getAppInfoResponse()!=null && app.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        contextData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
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

            contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_LOOKUP_PRESCRIBER_RESULTS.getTrackingValue());
            DorteviaApp app = (DorteviaApp)DorteviaApp.getAppContext();

            String[] apiServerTypeArray = getResources().getStringArray(R.array.app_environment);
            // The stored environment position indexes the app_environment string array. A position
            // outside that array throws, and the catch below records it instead of sending the
            // event.
            contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), apiServerTypeArray[PreferencesHelper.getInstance().getEnvPosition()]);

            if (app.getAppInfoResponse()!=null && app.getAppInfoResponse().isSensitiveDataEnabled() ) {

                // State, city and IP are added only under the same sensitive-data flag that
                // controls the patient ID.
                contextData.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
            }
            contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

            // The user type is the ICE or non-ICE tag, chosen by whether ICE is enabled after
            // login.
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }


            // The same FORM_START_1 value is stored in either case; only the key, success or
            // failed, shows the outcome. The key follows whether prescribers is empty.
            if (!prescribers.isEmpty()) {
                contextData.put(CvsAnalyticsKey.CVS_SEARCH_SUCCESS.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            } else {
                contextData.put(CvsAnalyticsKey.CVS_SEARCH_FAILED.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            }
            contextData.put(CvsAnalyticsKey.CVS_SEARCH_TYPE.getAnalyticsName(), DmrTrackingEvent.CVS_PAGE_DETAIL_LOOKUP_PRESCRIBER_SEARCH_TYPE.getTrackingName());
            contextData.put(CvsAnalyticsKey.CVS_TOOL_TYPE.getAnalyticsName(), DmrTrackingEvent.CVS_PAGE_DETAIL_LOOKUP_PRESCRIBER_TOOL_TYPE.getTrackingName());
            contextData.put(CvsAnalyticsKey.CVS_STORE_TOOL_USAGE.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            contextData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_LOOKUP_PRESCRIBER_RESULTS.getTrackingName(), contextData,
                    AnalyticsProvider.ADOBE);


        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", logTag);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateForLookUpPrescriberResults");
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
    }

    /**
     * Reads a JSON label blob from EvnoRoSessionHolder, and only when the holder is not enabled.
     * The section is keyed by this class's simple name, so renaming the class changes which
     * section is looked up. On a parse error or a missing section the fields stay empty and the
     * error is logged.
     */
    private void loadStrings() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject mJoResponse = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (mJoResponse.has(RxPrescriberResultActivity.class.getSimpleName())) {
                    JSONObject response = mJoResponse.getJSONObject(RxPrescriberResultActivity.class.getSimpleName());
                    manualEntryLabel = getJsonString("PrescriberManual",response);
                    tryAgainText = getJsonString("tryAgain",response);
                    resultsTitle = getJsonString("prescriberResultHeader",response);
                    // The header text set here is temporary; onCreate later replaces it with the
                    // full count line.
                    resultsHeaderView.setText(getJsonString("resultsFor",response));
                    searchFailedText = getJsonString("searchFailedDesc",response);
                    resultsForText = getJsonString("resultsFor",response);
                    inText = getJsonString("in",response);
                }
            } catch (Exception ex) {
                Log.e(logTag, "error occurred at " + ex.getMessage());
            }
        }
    }

    /**
     * Each physician adds one display row. A null details object or a null physician list leaves
     * the list empty, which sends onCreate into the failure branch.
     */
    private void populatePrescribers() {

        PrescriberResponse response = PrescriberResponse.getPrescriberInstance();
        if ((response.getDetails() != null) && (response.getDetails().getPhysician() != null)) {
            for (Physician doctor : response.getDetails().getPhysician()) {
                String name = "";
                // Null parts are skipped. First "Ann" and last "Lee" give "Ann Lee", while a first
                // name alone leaves a trailing space, "Ann ".
                if ((doctor.getFirstName() != null)) {
                    name += doctor.getFirstName() + " ";
                }
                if ((doctor.getLastName() != null)) {
                    name += doctor.getLastName();
                }
                String address = "";
                if ((doctor.getAddress() != null)) {
                    // The street goes on its own line, then city, state and zip are joined by
                    // spaces. For example, "1 Main St", "Springfield", "IL" and "62701" give "1
                    // Main St\nSpringfield IL 62701".
                    address += doctor.getAddress() + "\n";
                }
                if ((doctor.getCity() != null)) {
                    address += doctor.getCity() + " ";
                    city= doctor.getCity().toString();
                }
                if ((doctor.getState() != null)) {
                    address += doctor.getState() + " ";
                    state = doctor.getState().toString();
                }
                if ((doctor.getZip() != null)) {
                    address += doctor.getZip() ;
                }
                PrescriberDisplayModel prescriberDisplayModel = new PrescriberDisplayModel(name, address);
                prescribers.add(prescriberDisplayModel);
            }
        }

    }

    /**
     * Sets the try-again text from the resource or the loaded label. The span built here is never
     * applied to the string, so taps are handled only by the listener set in onCreate. Exceptions
     * are swallowed.
     */
    private void setupTryAgainText() {
        try {

            SpannableString ss = new SpannableString(EvnoRoSessionHolder.isEnabled() ? getString(R.string.rx_try_again) : tryAgainText);


            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                }
            };
            tryAgainView.setText(ss);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Sets the manual-entry label and a right-chevron drawable on editSearchView. As with
     * try-again, the span is not attached, so taps go to the onCreate listener that opens
     * RxPrescriberManualEntryActivity.
     */
    private void setupManualEntryLink() {

        try {

            SpannableString ss = new SpannableString(getString(R.string.rx_prescriber_enter_manually)+">");

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                }
                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                }
            };
            editSearchView.setText( EvnoRoSessionHolder.isEnabled() ?  getString(R.string.rx_prescriber_enter_manually) : manualEntryLabel);
            // setCompoundDrawables uses the drawable's existing bounds, and the drawable goes only
            // in the right slot.
            editSearchView.setCompoundDrawables(null, null, ResourcesCompat.getDrawable(this.getResources(),R.drawable.ic_chevron_right,null),null );
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Builds two maps for the ECCR provider. The payload holds the interaction type and a
     * completed status, the client channel ID only when getIPAddress returns a non-empty value,
     * and the member ID as session ID. The data source holds the flow type, the physician's name,
     * zip and NPI number, and the caller's search term.
     */
    public void trackPrescriberSelect(String searchTerm, Physician physician) {
        HashMap<String, String> payload = new HashMap<>();
        HashMap<String, String> dataSource = new HashMap<>();
        payload.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.PRESCRIBER_LOOK_UP_RESULTS_SELECT.getValue());
        payload.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());

        String clientChannelId = getIPAddress();
        if(clientChannelId != null && clientChannelId.length() > 0) {
            payload.put(EccrField.CLIENT_CHANNEL_ID.getValue(), clientChannelId);
        }
        payload.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());

        // A non-empty parent ID on the claim details marks a child-claim flow; an empty or null
        // parent ID gives the regular ECCR flow value.
        dataSource.put(EccrField.ECCR_FLOW.getValue(), !TextUtils.isEmpty(getAccount().getClaimDetails().getParentID()) ? EccrValue.ECCRCHILDFLOW.getValue() : EccrValue.ECCRFLOW.getValue());
        dataSource.put(EccrField.ECCR_DOC_FIRST_NAME.getValue(), physician.getFirstName());
        dataSource.put(EccrField.ECCR_DOC_LAST_NAME.getValue(), physician.getLastName());
        dataSource.put(EccrField.ECCR_DOC_ZIP.getValue(), physician.getZip());
        dataSource.put(EccrField.ECCR_NATIONAL_PRES_ID.getValue(), physician.getNpiNbr() );
        dataSource.put(EccrField.ECCR_DRUG_MANUAL_SEARCH.getValue(), searchTerm);
        AnalyticsTracker.trackEccrEvent(payload, dataSource, AnalyticsProvider.ECCR);
    }
}
