/*
 * Shows a list built from the cached member-details singleton: the primary member first, then that
 * member's dependents, and opens EvnoRoArchiveActivity for the member tapped. onCreate fills the
 * members list through loadMembers before it creates the adapter, so the adapter receives a
 * populated list. Header texts may be replaced from a JSON label string held by
 * EvnoRoSessionHolder. Every start of the screen sends a page-view analytics map. A tap on a
 * member launches the next screen and then records an ECCR interaction.
 */
package com.dortevia.dortevia.ui.rxclaimarchieve;

import app.dornevio.adapter.DorneVioHistoryListAdapter;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.belrivia.EccrField;
import app.analytics2.AnalyticsTracker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.GetMemberDetailsResponse;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DorneVioHistoryActivity extends RxBaseActivity implements View.OnClickListener {

    /**
     * The same list object is handed to the adapter in onCreate, so loadMembers must clear and
     * refill this instance in place rather than assign a new list.
     */
    ArrayList members = new ArrayList<MemberInfo>();
    private RecyclerView recyclerView;
    private DorneVioHistoryListAdapter adapter;

    /**
     * Builds a key-to-value map from analytics enums and sends it as a single page event.
     * Login-only fields are added just when the session is logged in. Patient id and state/city/IP
     * are added only when the app-info response exists and reports sensitive data as enabled. The
     * remaining fields are added for every visitor.
     */
    private void trackPageView() {
        Map<String, String> pageData = new HashMap<String, String>();
        pageData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_ARCHIVE_CLAIM_STATUS_SELECT_MEMBER.getTrackingValue());
        if (sessionManager.isLoggedIn()) {
            DorteviaApp app = (DorteviaApp) (DorteviaApp.getAppContext());
            if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled()) {
                // A blank patient id is left out of the map instead of being sent as an empty
                // value; the client id below follows the same rule.
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    pageData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                pageData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            pageData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());

            pageData.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());

        }
        pageData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        pageData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        pageData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        pageData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        pageData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        pageData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());

        pageData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_ARCHIVE_CLAIM_STATUS_SELECT_MEMBER.getTrackingValue());
        String[] envArray = getResources().getStringArray(R.array.env_array);
        // The stored environment position selects the environment name from the env_array
        // resource, so that position must index into that array.
        pageData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envArray[PreferencesHelper.getInstance().getEnvPosition()]);

        // State city IP
        DorteviaApp app = (DorteviaApp) (DorteviaApp.getAppContext());
        // This uses the same sensitive-data gate as the patient id, but it is checked outside the
        // login block, so it also applies to logged-out sessions.
        if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled()) {
            String statecityip = AnalyticsTracker.getStateCityIp(this);
            pageData.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), statecityip);
        }

        pageData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        // Exactly one of the two user-type values is written, chosen by whether ICE is enabled
        // after login.
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            pageData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            pageData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }
        pageData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());
        AnalyticsTracker.trackPage(AnalyticsEvent.CVS_PAGE_ARCHIVE_CLAIM_STATUS_SELECT_MEMBER.getTrackingName(), pageData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Orders the list with the primary member at index 0, followed by the dependents in array
     * order. For example, a primary member with two dependents gives three rows. When details or
     * results are null, the list stays empty. When the primary member is null, the dependents are
     * skipped as well, because the dependent check also requires the primary member.
     */
    public void loadMembers() {
        members.clear();
        GetMemberDetailsResponse getMemberDetailsResponse = GetMemberDetailsResponse.getInstance();
        if (getMemberDetailsResponse.getDetails() != null && getMemberDetailsResponse.getDetails().getResults() != null) {
            if (getMemberDetailsResponse.getDetails().getResults().getMemberInfo() != null) {
                members.add(getMemberDetailsResponse.getDetails().getResults().getMemberInfo());
            }
            if (getMemberDetailsResponse.getDetails().getResults().getMemberInfo() != null &&
                    getMemberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily() != null &&
                    getMemberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList() != null &&
                    getMemberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList().getMemberInfo() != null) {
                com.dortevia.dortevia.model.dornevio.MemberInfo[] memberInfo = getMemberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList().getMemberInfo();
                for (int i = 0; i < memberInfo.length; i++) {
                    members.add(memberInfo[i]);
                }
            }
        }

    }

    @Override
    protected void onStart() {
        // Runs before super.onStart on every start, including a return from the archive screen, so
        // each return is counted as a new page view.
        trackPageView();
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base activity; this class adds no click handling of its own.
        super.onClick(v);
    }

    /**
     * Sends an ECCR interaction in two maps. The first holds type, result, optional client channel
     * id and session id. The second holds the requesting member's name. The client channel id is
     * included only for a non-empty IP. The session id field is filled with the stored member id.
     * The name always comes from the primary member info, whichever row was tapped, and is written
     * as first name, a space, then last name.
     */
    public void trackEccrInteraction() {
        Map<String, String> dataMap = new HashMap<String, String>();
        Map<String, String> dataMap2 = new HashMap<String, String>();
        dataMap.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.ARCHIVE_CLAIM.getValue());
        dataMap.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());
        String ip = getIPAddress();
        if (ip != null && ip.length() > 0)
            dataMap.put(EccrField.CLIENT_CHANNEL_ID.getValue(), ip);
        dataMap.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());
        if (GetMemberDetailsResponse.getInstance().getDetails() != null) {
            if (GetMemberDetailsResponse.getInstance().getDetails().getResults() != null) {
                if (GetMemberDetailsResponse.getInstance().getDetails().getResults().getMemberInfo() != null) {
                    dataMap2.put(EccrField.ECCR_REQUEST_MEMBER.getValue(), GetMemberDetailsResponse.getInstance().getDetails().getResults().getMemberInfo().getFirstName() + " " + GetMemberDetailsResponse.getInstance().getDetails().getResults().getMemberInfo().getLastName());


                }
            }
        }


        AnalyticsTracker.trackInteraction(dataMap, dataMap2, AnalyticsTracker.AnalyticsProvider.ECCR);
    }

    /**
     * Apply labels from JSON session to history page
     */
    public void applyClaimsHistoryTexts() {
        // Labels are applied only while isEnabled() is false; otherwise the layout's own texts
        // stay.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // Any exception from parsing or lookup is caught below and logged. Texts already
                // set before the failure keep their new values.
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());

                if (labels.has("ClaimsHistory")) {
                    JSONObject claimsHistoryLabels = labels.getJSONObject("ClaimsHistory");

                    CVSHelveticaTextView title = (CVSHelveticaTextView) findViewById(R.id.archive_history_title);
                    title.setText(getJsonString("title", claimsHistoryLabels));

                    CVSHelveticaTextView titleDesc = (CVSHelveticaTextView) findViewById(R.id.archive_history_title_desc);
                    titleDesc.setText(getJsonString("titleDesc", claimsHistoryLabels));
                }
            } catch (Exception e) {
                Log.e("DorneVioHistoryActivity",
                        "error occurred at " + e.getMessage());
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.rx_claims_history_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be filled before the adapter is built, because the adapter is given this
        // same list object.
        loadMembers();
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Needs archive_history_title and archive_history_title_desc to exist in the current
        // content view, because it casts and writes to them directly.
        applyClaimsHistoryTexts();
        adapter = new DorneVioHistoryListAdapter(this, members, new DorneVioHistoryListAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(int position, MemberInfo member) {
                // The tapped member is serialized to JSON with Gson and passed under the
                // "selectedMember" key, so the receiving screen must read that key and parse the
                // same model.
                String memberInfoJson = new Gson().toJson(member);
                Intent intent = new Intent(DorneVioHistoryActivity.this, EvnoRoArchiveActivity.class);
                intent.putExtra("selectedMember", memberInfoJson);
                startActivity(intent);
                // Runs after startActivity, so the interaction is recorded once for each tap that
                // starts the archive screen.
                trackEccrInteraction();
            }
        });
        recyclerView.setAdapter(adapter);
        edgeToEdgeImplementation(findViewById(R.id.container_view));
    }
}
