/*
 * Shows the confirmation screen after a claim draft is saved, listing the drug name of each entry
 * in the account's warnings list and offering to view drafts or finish. onCreate wires both text
 * links to onClick, fills labels from the session's JSON label set and builds the drug list, and
 * onStart sends an analytics page view. Viewing drafts opens a web page from a configured URL, or
 * a not-available dialog, then closes this screen. Finishing clears consent, ends the session and
 * restarts MainActivity as a fresh task.
 */
package com.dortevia.dortevia.ui.dornevio;

import app.analytics2.AnalyticsTracker;
import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class RxSavedDraftSectionActivity extends RxBaseActivity {
    /**
     * Clickable texts: viewDraftText opens the drafts page and doneText ends the flow; both go to
     * onClick.
     */
    CVSHelveticaTextView viewDraftText;
    /**
     * draftListText receives the drug names built in onCreate.
     */
    CVSHelveticaTextView doneText, draftListText;
    @Override
    protected int getContentViewId() {
        return R.layout.rx_save_draft_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDraftText = findViewById(R.id.viewDraftText);
        doneText = findViewById(R.id.doneText);
        doneText.setOnClickListener(this);
        viewDraftText.setOnClickListener(this);
        draftListText = findViewById(R.id.draftListText);
        loadDraftTexts();
        String name = "";
        // Each warnings entry is cast to RxDraftUserDetails and its drug name is added with two
        // newlines after it; for example, drafts "A" and "B" give "A\n\nB\n\n". An empty list
        // leaves the text empty.
        for(int i =0; i<getAccount().warnings.size();i++) {
            name += ((RxDraftUserDetails) getAccount().warnings.get(i)).getDrugName() + "\n\n";
        }
        draftListText.setText(name);
    }

    @Override
    protected void onStart() {
        // The page view is sent before super.onStart, on each start of the activity.
        sendAdobeSaveDraftPageView();
        super.onStart();
    }

    /**
     * Builds the same kind of payload as the other claim screens, but a logged-out user gets no
     * login or registration keys. Only Resources.NotFoundException is caught and logged; any other
     * exception leaves onStart.
     */
    private void sendAdobeSaveDraftPageView() {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_SAVE_DRAFT.getTrackingValue());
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
            }
            data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());

            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_SAVE_DRAFT.getTrackingValue());
            String[] environments = getResources().getStringArray(R.array.env_names);
            data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().
                    getEnvPosition()]);
            DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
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

            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_SAVE_DRAFT.getTrackingName(),
                    data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Resources.NotFoundException e) {
            Log.e("RxSavedDraftSectionActivity", "error occurred at " +e.getMessage());
        }
    }
    /**
     * Applies server-provided labels only when EvnoRoSessionHolder.isEnabled() is false and the
     * label JSON has a RxSavedDraftSectionActivity object, reading each field by key through
     * getJsonString. Malformed JSON or any other exception is logged; labels set before the
     * failure stay, and the rest keep their layout text.
     */
    private void loadDraftTexts() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject jsonResponse = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonResponse.has("RxSavedDraftSectionActivity")) {
                    JSONObject jsonlabel = jsonResponse.getJSONObject("RxSavedDraftSectionActivity");
                    CVSHelveticaTextView viewDraftLabel = findViewById(R.id.saveDraftHeader);
                    viewDraftLabel.setText(getJsonString("saveDraftHeader", jsonlabel));

                    CVSHelveticaTextView subHeader = findViewById(R.id.textRow1);
                    subHeader.setText(getJsonString("saveDraftSubHeader", jsonlabel));

                    CVSHelveticaTextView youCan = findViewById(R.id.youCan);
                    youCan.setText(getJsonString("youCan", jsonlabel));
                    viewDraftText.setText(getJsonString("ViewDraft", jsonlabel));
                    doneText.setText(getJsonString("doneDashboard", jsonlabel));
                }
            } catch (Exception e) {
                Log.e("RxSavedDraftSectionActivity", "error occurred at " +e.getMessage());
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewDraftText:
                // The drafts URL is looked up under the reimbursementClaims key. A null result or
                // the placeholder value means no page is set, so a not-available dialog is shown
                // instead.
                String resourceUrl = SyncUtil.getURL(this, "reimbursementClaims", null, "");
                if (resourceUrl != null && !resourceUrl.equals("XXXXdummyURLXXXX")) {
                    startWebBasedActivity(resourceUrl,getText(R.string.viewdrafts_header).toString(),true,true);
                }else {
                    showDialog(R.id.not_yet_available_dialog);
                }
                // This screen closes on both paths.
                finish();
                break;

            case R.id.doneText:
                getAccount().consent = false;
                endSession();
                Intent rxAccountCaptureIntent = new Intent(this,
                        MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
                // Back from MainActivity cannot return to the claim flow.
                rxAccountCaptureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(rxAccountCaptureIntent);
                finish();
                break;
        }
        // The base-class handler runs after this switch, unlike the prescription-type screen,
        // which calls it first.
        super.onClick(v);
    }
}
