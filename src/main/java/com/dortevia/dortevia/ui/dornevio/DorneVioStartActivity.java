/*
 * Loads the members a claim can be made for, lists them, and on a tap copies the chosen member
 * into the claim account before moving on. onCreate first clears the shared claim state, wires the
 * list to an adapter over the activity's own members list, and then posts one request. The
 * response callback refills that list in place and refreshes the adapter, so the adapter and the
 * activity always work on one list object. Parse and network failures both end in the common
 * service error dialog.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.MemberListAdapter;
import app.dornevio.helper.ClaimStateManager;
import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Entry of the reimbursement claim (started from the home menu): asks the claim services for the
 * signed-in member and the family members a claim can be submitted for (claims/findMembers) and
 * lists them; picking one makes that member the patient of the claim and goes on to the
 * getting-started screen.
 */
public class DorneVioStartActivity extends RxBaseActivity implements MemberListAdapter.MemberSelectListener {

    private RecyclerView memberList;
    private CVSHelveticaTextView errorText;
    /**
     * The adapter is given this list object, so it must be changed in place (clear and add), never
     * replaced, or the adapter would keep showing the old rows.
     */
    private final ArrayList<MemberInfo> members = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dornevio_start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a new claim starts from an empty claim session
        ClaimStateManager.getInstance().resetClaimState();
        memberList = findViewById(R.id.dv_member_list);
        errorText = findViewById(R.id.dv_start_error);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(new MemberListAdapter(getString(R.string.dv_member_row), this, members, this));
        loadMembers();
    }

    /**
     * If the member id can't be put into the payload, the method returns without sending a request
     * and without showing any error, so the list stays empty.
     */
    private void loadMembers() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("memberId", UserProfileStore.getInstance().getMemberId());
        } catch (JSONException e) {
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "findMembers", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must hold Details.members; if either key is missing,
                    // getJSONObject or getJSONArray throws and the service error dialog is shown
                    // instead of a list.
                    JSONArray list = new JSONObject(response).getJSONObject("Details").getJSONArray("members");
                    // Cleared before refilling so a repeated load can't add the same members
                    // twice.
                    members.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject m = list.getJSONObject(i);
                        MemberInfo info = new MemberInfo();
                        // optString returns an empty string for an absent field, so a member with
                        // missing fields still gets a row instead of failing the whole list.
                        info.setFirstName(m.optString("firstName"));
                        info.setLastName(m.optString("lastName"));
                        info.setDateOfBirth(m.optString("dateOfBirth"));
                        info.setExternalID(m.optString("memberExtID"));
                        members.add(info);
                    }
                    getAccount().setMemberList(members);
                    memberList.getAdapter().notifyDataSetChanged();
                    // A successful reply with zero members shows the error text in place of the
                    // empty list; any other reply hides it.
                    errorText.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    showServiceErrorDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showServiceErrorDialog();
            }
        });
    }

    @Override
    public void onMemberSelected(int position, MemberInfo memberInfo) {
        // The chosen member becomes the patient, and their name, birth date and external id are
        // also copied into the account's own fields before the next screen starts.
        getAccount().setPatient(memberInfo);
        getAccount().setFirstName(memberInfo.getFirstName());
        getAccount().setLastName(memberInfo.getLastName());
        getAccount().setDob(memberInfo.getDateOfBirth());
        getAccount().setMemberNumber(memberInfo.getExternalID());
        startActivity(new Intent(this, RxGettingStartedActivity.class));
    }
}
