/*
 * Shows the claim session's member, pharmacy, prescriber, drug or ingredients, receipt count and
 * comment. These are rebuilt in onResume, so values changed on other screens appear when the
 * member returns. Submit builds one JSON payload from the same session and posts it to
 * claims/submitClaim; a header status of "0000" stores the claim number, clears the draft and
 * opens EvnoroInitialSuccessActivity. Save as draft goes through RxSaveDraftHelper at the review
 * save point and opens RxSavedDraftSectionActivity. Both paths add a summary of this prescription
 * to the session's warnings list.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.RxSaveDraftHelper;
import com.dortevia.dortevia.model.dornevio.SClaimDetails;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import ingredients.IngredientItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Review of the claim before it is sent: member, pharmacy, prescriber, prescription, receipts and
 * comments. "Add comments" opens the additional comments (which come back here); "Submit" sends the
 * claim (claims/submitClaim) and opens the first success screen with the claim's reference number;
 * "Save as draft" saves it (claims/saveDraft, save point: this review) and opens the draft-saved
 * screen.
 */
public class RxPrescriptionClaimReviewActivity extends RxBaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_prescription_claim_review;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button submit = findViewById(R.id.review_submit_btn);
        submit.setOnClickListener(this);
        findViewById(R.id.review_save_draft_btn).setOnClickListener(this);
        findViewById(R.id.review_comments_link).setOnClickListener(this);
    }

    /**
     * The fields are filled in onResume rather than onCreate, so a comment added on the comments
     * screen shows after returning here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This screen expects the earlier steps to have set the pharmacy, prescriber and drug on
        // the session.
        Pharmacy pharmacy = getAccount().getPharmacy();
        Physician prescriber = getAccount().getPrescriber();
        DrugDetails drug = getAccount().getDrug();
        ((CVSHelveticaTextView) findViewById(R.id.review_member_textview)).setText(getAccount().getFirstName() + " " + getAccount().getLastName());
        ((CVSHelveticaTextView) findViewById(R.id.review_pharmacy_textview)).setText(pharmacy.getPharmacyName() + ", " + pharmacy.getPharmacyCity() + " " + pharmacy.getPharmacyState());
        ((CVSHelveticaTextView) findViewById(R.id.review_prescriber_textview)).setText(prescriber.getFirstName() + " " + prescriber.getLastName());
        // a compound or allergen claim has its ingredients (the claim store) instead of a quantity and days' supply
        StringBuilder ingredients = new StringBuilder();
        // Every claim-list item must be an IngredientItem, and each one adds a line with its name,
        // quantity and cost. Any ingredient switches the drug text to the compound format; with
        // none, quantity and days' supply are shown instead.
        for (Object item : getClaimList()) {
            IngredientItem ingredient = (IngredientItem) item;
            ingredients.append('\n').append(getString(R.string.review_ingredient_format, ingredient.getName(), ingredient.getQuantity(), ingredient.getCost()));
        }
        ((CVSHelveticaTextView) findViewById(R.id.review_drug_textview)).setText(ingredients.length() == 0
                ? getString(R.string.review_drug_format, drug.getName(), drug.getReceiptFillDate(), drug.getQuantityDispensed(), drug.getSupplyDate(), drug.getAmtCharged())
                : getString(R.string.review_compound_format, drug.getName(), drug.getReceiptFillDate(), ingredients, drug.getAmtCharged()));
        // The count comes from the receipt IDs collected by the upload screens, and the plural
        // form follows it, for example 2 receipts takes the plural form.
        int receipts = getAccount().getReceiptIds().size();
        ((CVSHelveticaTextView) findViewById(R.id.review_receipts_textview)).setText(getResources().getQuantityString(R.plurals.upload_receipts_count, receipts, receipts));
        ((CVSHelveticaTextView) findViewById(R.id.review_comments_textview)).setText(getAccount().comment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.review_comments_link) {
            startActivity(new Intent(this, EvnoroAdditionalCmtsActivity.class));
        } else if (id == R.id.review_submit_btn) {
            submitClaim();
        } else if (id == R.id.review_save_draft_btn) {
            // The draft is saved at kSavePoint5_Review together with the claim list, so a
            // compound's ingredients go with it.
            new RxSaveDraftHelper().saveDraft(getAccount(), RxSaveDraftHelper.SavePoint.kSavePoint5_Review, getClaimList(), new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    parseDraftResponse(response);
                    // For a draft the warnings list is cleared first, so it holds only this
                    // prescription; submit appends instead.
                    getAccount().warnings.clear();
                    getAccount().warnings.add(currentPrescription());
                    startActivity(new Intent(RxPrescriptionClaimReviewActivity.this, RxSavedDraftSectionActivity.class));
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showServiceErrorDialog();
                }
            });
        }
    }

    private RxDraftUserDetails currentPrescription() {
        RxDraftUserDetails rx = new RxDraftUserDetails();
        // The summary takes the drug name, Rx number and NDC from the drug, the pharmacy name as
        // its address and the prescriber's full name, and is always marked completed.
        rx.setDrugName(getAccount().getDrug().getName());
        rx.setRxNumber(getAccount().getDrug().getRxNumber());
        rx.setNdcId(getAccount().getDrug().getNdcId());
        rx.setDrugTpye("R");
        rx.setPharmacyAddress(getAccount().getPharmacy().getPharmacyName());
        rx.setPrescriberName(getAccount().getPrescriber().getFirstName() + " " + getAccount().getPrescriber().getLastName());
        rx.setPrescribtionCompleted(true);
        return rx;
    }

    private void submitClaim() {
        JSONObject payload = new JSONObject();
        try {
            // draftID is sent only when the session holds a draft response, tying the submitted
            // claim to that draft.
            if (getAccount().getDraftResponse() != null) {
                payload.put("draftID", getAccount().getDraftResponse().getDraftId());
            }
            payload.put("memberExtID", getAccount().getMemberNumber());
            payload.put("memberFirstNM", getAccount().getFirstName());
            payload.put("memberLastNM", getAccount().getLastName());
            payload.put("claimType", getAccount().claimType);
            payload.put("pharmacyName", getAccount().getPharmacy().getPharmacyName());
            payload.put("pharmacyNCPDPNbr", getAccount().getPharmacy().getPharmacyNCPDPNbr());
            payload.put("prescriberNPI", getAccount().getPrescriber().getNpiNbr());
            payload.put("prescriberName", getAccount().getPrescriber().getFirstName() + " " + getAccount().getPrescriber().getLastName());
            payload.put("drugName", getAccount().getDrug().getName());
            payload.put("rxNumber", getAccount().getDrug().getRxNumber());
            payload.put("fillDate", getAccount().getDrug().getReceiptFillDate());
            // Quantity and days' supply are sent even when the claim list has ingredients, which
            // go in their own array beside them.
            payload.put("quantity", getAccount().getDrug().getQuantityDispensed());
            payload.put("daysSupply", getAccount().getDrug().getSupplyDate());
            payload.put("amount", getAccount().getDrug().getAmtCharged());
            // The receipt IDs become the "documents" array in the order they were added.
            payload.put("documents", new JSONArray(getAccount().getReceiptIds()));
            payload.put("ingredients", RxSaveDraftHelper.ingredients(getClaimList()));
            payload.put("comment", getAccount().comment);
        } catch (JSONException e) {
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "submitClaim", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // The call can succeed and still be refused: any header StatusCode other than
                    // "0000" passes the description to sendDmrErrorEvent, shows the error dialog
                    // and leaves the claim unsubmitted.
                    if (!"0000".equals(reply.getJSONObject("Header").optString("StatusCode"))) {
                        sendDmrErrorEvent(reply.getJSONObject("Header").optString("StatusDescription"));
                        showServiceErrorDialog();
                        return;
                    }
                    // A success reply without Details.claimNumber also goes to the error dialog.
                    String claimNumber = reply.getJSONObject("Details").getString("claimNumber");
                    // The claim number is kept both on the session's claim details and on the
                    // SClaimDetails singleton.
                    getAccount().getClaimDetails().setStaticValueNo(claimNumber);
                    SClaimDetails.getInstance().setStaticValueNo(claimNumber);
                    getAccount().submitted = true;
                    // the submitted draft is no longer the claim's draft
                    getAccount().setDraftResponse(null);
                    // The summary is appended without clearing, so each prescription submitted in
                    // the session adds one entry.
                    getAccount().warnings.add(currentPrescription());
                    startActivity(new Intent(RxPrescriptionClaimReviewActivity.this, EvnoroInitialSuccessActivity.class));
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
}
