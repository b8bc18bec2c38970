package com.dortevia.dortevia.ui.cloneclaim;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.analytics2.AnalyticsTracker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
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

/**
 * Screen that lists the primary member and their dependents, and opens the clone-claim list for
 * the member the user taps.
 */
public class RxCompletedClaimsListActivity extends RxBaseActivity{


    private RecyclerView recyclerView;
    private CompletedClaimsAdapter adapter;
    /**
     * Shared with CompletedClaimsAdapter by reference, so loadMemberList must refill this same
     * list rather than replace it, or the adapter will keep showing the old one.
     */
    ArrayList memberList=new ArrayList();
    /**
     * Set from the "isFromReview" extra; when true, onResume moves on to
     * DorneVioCloningListActivity once and then clears the flag.
     */
    private boolean fromReview=false;

    /**
     * Builds the Adobe page-view variables for this screen. Patient id, client id and login state
     * are added only while a session is active, and patient id and location only when sensitive
     * data is enabled.
     */
    private  void sendPageAnalytics()
    {
            Map<String, String> cvsLinkTrackyingVariables = new HashMap<>();
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_CLONE_CLAIM_STATUS_MEMBER_DETAILS.getTrackingValue());

            if (sessionManager.isSessionActive()) {
                // An empty patient id is left out instead of being sent as an empty value.
                // getPatientId must not return null, since it is called on directly.
                if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled() &&
                        !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }

                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }

                cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());

            }


            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_CLONE_CLAIM_STATUS_MEMBER_DETAILS.getTrackingValue());
            // The environment label is looked up by the stored position, which must lie within
            // R.array.envlist, or the lookup throws.
            String[] envList = getResources().getStringArray(R.array.env_array);
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envList[PreferencesHelper.getInstance().getEnvPosition()]);

            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                String mCurrentLocation =
                        AnalyticsTracker.getLocationInfo(this);
                cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), mCurrentLocation);
            }

            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
            cvsLinkTrackyingVariables.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

            AnalyticsTracker.trackPage(AnalyticsEvent.CVS_PAGE_CLONE_CLAIM_STATUS_MEMBER_DETAILS.getTrackingName(), cvsLinkTrackyingVariables, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }
    /**
     * Rebuilds the list from the GetMemberDetailsResponse singleton, with the primary member first
     * and the dependents after in response order. If any level of the response is null the list
     * stays empty; if the primary member is missing, dependents are skipped as well.
     */
    public void loadMemberList(){
        memberList.clear();;
        GetMemberDetailsResponse memberDetailsResponse=GetMemberDetailsResponse.getInstance();
        if(memberDetailsResponse.getDetails()!=null && memberDetailsResponse.getDetails().getResults()!=null) {
            if(memberDetailsResponse.getDetails().getResults().getMemberInfo()!=null)
                memberList.add(memberDetailsResponse.getDetails().getResults().getMemberInfo());
            if(memberDetailsResponse.getDetails().getResults().getMemberInfo()!=null && memberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily()!=null  && memberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList()!=null && memberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList().getMemberInfo()!=null ){
                MemberInfo[] members=memberDetailsResponse.getDetails().getResults().getMemberInfo().getFamily().getDependentList().getMemberInfo();
                for (int i=0;i<members.length;i++){
                    memberList.add(members[i]);
                }
            }
        }
    }
    /**
     * Custom header text is read from the label JSON only when EvnoRoSessionHolder.isEnabled() is
     * false. Otherwise the layout's own text stays. Any parse error is logged and the layout text
     * is kept.
     */
    public void loadHeaderText(){
        if (!EvnoRoSessionHolder.isEnabled())
        {
            try
            {       String lblJson = EvnoRoSessionHolder.getInstance().getLabel();
                JSONObject jsonObject = new JSONObject(lblJson);
                if(jsonObject.has("CompletedClaimsList"))
                {
                    JSONObject jsonObjReason = jsonObject.getJSONObject("CompletedClaimsList");
                    CVSHelveticaTextView title=findViewById(R.id.tv_title);
                    title.setText(getJsonString("title", jsonObjReason));
                    CVSHelveticaTextView desc=findViewById(R.id.tv_title_desc);

                    desc.setText(getJsonString("titleDesc", jsonObjReason));
                }

            }
            catch (Exception e)
            {
                Log.e("RxCompletedClaimsListActivity", "error occurred at " + e.getMessage());
            }

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rxcompletedclaims_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the adapter is built, so the first layout already has the full member
        // list.
        loadMemberList();
        if(getIntent()!=null && getIntent().getExtras()!=null){
            fromReview=getIntent().getBooleanExtra("isFromReview",false);
        }



        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A tap stores the member as JSON on the account and then opens the clone list. The next
        // screen reads the selection from there, not from the intent.
        adapter = new CompletedClaimsAdapter(this, memberList,new CompletedClaimsAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(int position, MemberInfo memberInfo) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(memberInfo);
                    Intent intent=new Intent(RxCompletedClaimsListActivity.this, DorneVioCloningListActivity.class);
                    getAccount().setSelectedMemberJson(jsonString);
                    startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        loadHeaderText();
       edgeToEdgeImplementation(findViewById(R.id.container));

    }

    @Override
    protected void onResume() {
        // The flag is cleared before starting the activity, so returning to this screen does not
        // redirect again.
        if(fromReview){
            fromReview=false;
            Intent intent=new Intent(RxCompletedClaimsListActivity.this, DorneVioCloningListActivity.class);
            startActivity(intent);
        }
        super.onResume();
    }
    @Override
    protected void onStart() {
        // Runs on every onStart, so a page view is tracked each time the screen becomes visible
        // again, not only on first creation.
        sendPageAnalytics();
        super.onStart();
    }
}
