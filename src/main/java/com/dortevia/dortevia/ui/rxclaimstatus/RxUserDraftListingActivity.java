/*
 * Shows a selectable list of the plan member and their dependents, taken from the shared
 * GetMemberDetailsResponse singleton, and opens RxListUserSubmittedClaimsActivity for the chosen
 * person. onCreate fills the members list first, then sets up the RecyclerView and hands that same
 * list to MemberListAdapter in setupList. Whether EvnoRoSessionHolder is enabled decides if the
 * titles come from string resources or from a JSON label set. Page analytics go to Adobe each time
 * the screen starts, and in the enabled branch a selection also sends an ECCR interaction.
 */
package com.dortevia.dortevia.ui.rxclaimstatus;

import app.dornevio.adapter.MemberListAdapter;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.belrivia.EccrField;
import app.analytics2.AnalyticsTracker;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RxUserDraftListingActivity extends RxBaseActivity {
    private static final String TAG = "RxUserDraftListingActivity";

    private RecyclerView recyclerView;
    private MemberListAdapter adapter;
    /**
     * Shared with the adapter by reference, so loadMembers must fill it before setupList builds
     * the adapter; the primary member comes first, then the dependents.
     */
    ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();

    /**
     * Builds the Adobe page-view payload as key/value pairs and sends it with trackPage. Login,
     * client and patient keys are added only for a logged-in session, and only
     * Resources.NotFoundException is caught here.
     */
    private void trackMemberSelection() {
        try {

            HashMap<String, String> map = new HashMap<String, String>();

            map.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_CLAIM_STATUS_SELECT_MEMBER.getTrackingValue());

            if (sessionManager.isLoggedIn()) {
                DorteviaApp mApp = (DorteviaApp) DorteviaApp.getAppContext();
                if (mApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                    // The patient ID is sent only when the app info allows sensitive data and the
                    // stored ID is non-empty.
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        map.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
                }
                // The client ID is skipped when the stored benefit client ID is empty.
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    map.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
                map.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                map.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            }

            map.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_CLAIM_STATUS_SELECT_MEMBER.getTrackingValue());

            String[] environment = getResources().getStringArray(R.array.app_environment);
            // The environment label is picked by the stored position, so a position of 1 selects
            // the second entry of R.array.app_environment.
            map.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environment[PreferencesHelper.getInstance().getEnvPosition()]);

            DorteviaApp mApp = (DorteviaApp) DorteviaApp.getAppContext();
            if (mApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                // State, city and IP go out only under the same sensitive-data switch as the
                // patient ID.
                map.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
            }
            map.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            // The user type is ICE when ICE was enabled after login, otherwise non-ICE.
            if (mApp.getIceUtil().isIceEnabledAfterLogin()) {
                map.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else
                map.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            map.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());
            AnalyticsTracker.trackPage(AnalyticsEvent.CVS_PAGE_CLAIM_STATUS_SELECT_MEMBER.getTrackingName(), map, AnalyticsTracker.AnalyticsProvider.ADOBE);

        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "error occurred at " + e.getMessage());

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_user_draft_list;
    }

    /**
     * Rebuilds members from the cached member-details response, checking each level for null so
     * that a missing part yields a shorter or empty list instead of an exception. Clearing first
     * keeps repeated calls from duplicating rows. For a primary member with two dependents the
     * list becomes three entries: the primary at index 0, then the dependents in array order.
     */
    public void loadMembers() {
        members.clear();
        GetMemberDetailsResponse mApiResponse = GetMemberDetailsResponse.getInstance();

        if (mApiResponse.getDetails() != null) {
            if(mApiResponse.getDetails().getResults() != null) {
                if (mApiResponse.getDetails().getResults().getMemberInfo() != null)
                    members.add(mApiResponse.getDetails().getResults().getMemberInfo());
                if(mApiResponse.getDetails().getResults().getMemberInfo() != null
                        && mApiResponse.getDetails().getResults().getMemberInfo().getFamily() != null) {
                    if (mApiResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList() != null) {
                        if(mApiResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList().getMemberInfo() != null) {
                            MemberInfo[] infoList = mApiResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList().getMemberInfo();
                            for (int i = 0; i < infoList.length; i++) {
                                members.add(infoList[i]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a completed track-claim interaction to the ECCR provider. The client channel ID is
     * added only when getIPAddress returns a non-empty value, the session ID field carries the
     * stored member ID, and the requesting member is sent as first and last name joined by a
     * space. Any exception is logged and swallowed, so a tracking failure never reaches the click
     * handler.
     */
    public void trackClaimInteraction() {
        try {

            HashMap<String, String> eccrVars = new HashMap<String, String>();
            HashMap<String, String> eccrEvars = new HashMap<String, String>();
            eccrVars.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.TRACK_CLAIM.getValue());
            eccrVars.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());
            String ccServerIPAddress = getIPAddress();
            if (ccServerIPAddress != null && ccServerIPAddress.length() > 0)
                eccrVars.put(EccrField.CLIENT_CHANNEL_ID.getValue(), ccServerIPAddress);
            eccrVars.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());

            GetMemberDetailsResponse mApiResponse = GetMemberDetailsResponse.getInstance();
            if (mApiResponse.getDetails() != null) {
                if (mApiResponse.getDetails().getResults() != null) {
                    if (mApiResponse.getDetails().getResults().getMemberInfo() != null)
                        eccrEvars.put(EccrField.ECCR_REQUEST_MEMBER.getValue(), mApiResponse.getDetails().getResults().getMemberInfo().getFirstName() + " " + mApiResponse.getDetails().getResults().getMemberInfo().getLastName());
                }
            }

            AnalyticsTracker.trackInteraction(eccrVars, eccrEvars, AnalyticsTracker.AnalyticsProvider.ECCR);

        } catch (Exception e) {

            Log.e(TAG, "error occurred at " + e.getMessage());

        }
    }

    /**
     * Creates the adapter over members and attaches it. The enabled branch uses the
     * string-resource title and also tracks the interaction on selection; the other branch takes
     * the title, description and item title from the "UserDraftListingActivity" object in the
     * session label JSON.
     */
    public void setupList() {

        if (EvnoRoSessionHolder.isEnabled()) {
            adapter = new MemberListAdapter(getString(R.string.rx_select_member_title), this, members, new MemberListAdapter.MemberSelectListener() {
                @Override
                public void onMemberSelected(int index, MemberInfo info) {

                    // The selected MemberInfo travels as a Gson JSON string under the
                    // "selectedMember" extra.
                    Gson gson = new Gson();
                    String memberJson = gson.toJson(info);
                    Intent mIntent = new Intent(RxUserDraftListingActivity.this, RxListUserSubmittedClaimsActivity.class);
                    mIntent.putExtra("selectedMember", memberJson);
                    startActivity(mIntent);
                    // Tracking runs after the next activity has been started, and only in this
                    // branch.
                    trackClaimInteraction();

                }
            });}
        else{
            try{
                // The label must be JSON text; a parse error is logged and leaves adapter
                // unassigned.
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                // Without this key, no views are updated and no adapter is created.
                if (jsonObject.has("UserDraftListingActivity")) {
                   JSONObject config = jsonObject.getJSONObject("UserDraftListingActivity");
                    CVSHelveticaTextView title_txt = (CVSHelveticaTextView) findViewById(R.id.title_txt);
                    // A missing key gives an empty string through getJsonString rather than an
                    // exception.
                    title_txt.setText(getJsonString("title", config));

                    CVSHelveticaTextView subtitle_txt = (CVSHelveticaTextView) findViewById(R.id.subtitle_txt);
                    subtitle_txt.setText(getJsonString("description", config));

                    adapter = new MemberListAdapter(getJsonString("itemTitle", config), this, members, new MemberListAdapter.MemberSelectListener() {
                        @Override
                        public void onMemberSelected(int index, MemberInfo info) {

                            Gson gson = new Gson();
                            String memberJson = gson.toJson(info);
                            Intent mIntent = new Intent(RxUserDraftListingActivity.this, RxListUserSubmittedClaimsActivity.class);
                            mIntent.putExtra("selectedMember", memberJson);
                            startActivity(mIntent);

                        }
                    });
                }}catch (Exception e){
                Log.e(TAG, "error occurred at " + e.getMessage());

            }
        }

        // If the label branch created no adapter, adapter is still null here and the list shows no
        // rows.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Members are loaded before setupList so that the adapter is built over a filled list.
        loadMembers();
        recyclerView = findViewById(R.id.rx_musc_list);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        setupList();
        edgeToEdgeImplementation(findViewById(R.id.rx_claim_member_layout));

    }

    @Override
    protected void onStart() {

        // onStart runs on every return to the foreground, so the page view is sent again after
        // coming back from the claims screen.
        trackMemberSelection();
        super.onStart();
    }

    /**
     * Returns the string stored under the key, or an empty string when the key is absent.
     */
    @Override
    public String getJsonString(String key, JSONObject object) throws JSONException {
        if (object.has(key)) {
            // Android's getString coerces non-string values, so a numeric value comes back as its
            // text.
            return object.getString(key);
        }
        return "";
    }

}
