/*
 * saveDraft reads everything from the EvnoRoSession and builds one JSONObject. It holds the member
 * fields, the claim type and the save point's screen name, plus a nested object for each of
 * pharmacy, prescriber and drug that is set. It then adds the receipt ids and the ingredients
 * converted by ingredients, and posts the result through RxHelper's settings. The reply, or any
 * JSON-building failure wrapped as a VolleyError, reaches the given ResponseCallback.
 */
package com.dortevia.dortevia.model.dornevio;

import app.dornevio.helper.RxHelper;
import app.evnoro.EvnoRoSession;
import app.listener.ResponseCallback;

import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;

import ingredients.IngredientItem;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the claim in progress as a draft with the claim services (claims/saveDraft). The draft
 * carries the member, the claim type, what has been entered so far (pharmacy, prescriber, drug, ingredients,
 * receipts sent, comment) and its save point: the claim screen on which it resumes.
 */
public class RxSaveDraftHelper {

    /** Where a draft was saved; {@link #getScreen()} names the claim screen it resumes on. */
    public enum SavePoint {
        /**
         * The constants are numbered in claim order; the payload carries the screen name, not the
         * constant's name.
         */
        kSavePoint1_Member("RxGettingStartedActivity"),
        kSavePoint2_Pharmacy("RxLookUpPharmacyActivity"),
        kSavePoint3_Foreign_Drug("RxReviewClaimDetailActivity"),
        kSavePoint4_Receipts("RxPrescriptionUploadActivity"),
        kSavePoint5_Review("RxPrescriptionClaimReviewActivity");

        private final String screen;

        SavePoint(String screen) {
            this.screen = screen;
        }

        public String getScreen() {
            return screen;
        }
    }

    /** The ingredients of the claim store (RxBaseActivity.getClaimList()) as the claim services take them. */
    public static JSONArray ingredients(List items) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object item : items) {
            // The list is raw, so every item must be an IngredientItem. Anything else throws
            // ClassCastException, which the JSONException catch in saveDraft does not handle.
            IngredientItem ingredient = (IngredientItem) item;
            // org.json drops a key whose value is null, so missing ingredient fields are left out
            // rather than sent as null.
            list.put(new JSONObject().put("drugID", ingredient.getDrugId()).put("name", ingredient.getName())
                    .put("quantity", ingredient.getQuantity()).put("cost", ingredient.getCost()));
        }
        return list;
    }

    public void saveDraft(EvnoRoSession session, SavePoint savePoint, List ingredients, ResponseCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            // draftID is sent only when the session already holds a draft response with an id; a
            // first save omits it.
            if (session.getDraftResponse() != null && session.getDraftResponse().getDraftId() != null) {
                payload.put("draftID", session.getDraftResponse().getDraftId());
            }
            payload.put("memberExtID", session.getMemberNumber());
            payload.put("memberFirstNM", session.getFirstName());
            payload.put("memberLastNM", session.getLastName());
            payload.put("memberDOB", session.getDob());
            payload.put("claimType", session.claimType);
            payload.put("savePoint", savePoint.getScreen());
            Pharmacy pharmacy = session.getPharmacy();
            // Pharmacy, prescriber and drug are each added only when the session has them, so
            // early drafts may carry none of the three.
            if (pharmacy != null) {
                payload.put("pharmacy", new JSONObject()
                        .put("pharmacyName", pharmacy.getPharmacyName())
                        .put("pharmacyNCPDPNbr", pharmacy.getPharmacyNCPDPNbr())
                        .put("pharmacyCity", pharmacy.getPharmacyCity())
                        .put("pharmacyState", pharmacy.getPharmacyState())
                        .put("pharmacyZip", pharmacy.getPharmacyZip())
                        .put("pharmacyPhoneNumber", pharmacy.getPharmacyPhoneNumber()));
            }
            Physician prescriber = session.getPrescriber();
            if (prescriber != null) {
                payload.put("prescriber", new JSONObject()
                        .put("firstName", prescriber.getFirstName())
                        .put("lastName", prescriber.getLastName())
                        .put("npi", prescriber.getNpiNbr())
                        .put("address", prescriber.getAddress())
                        .put("city", prescriber.getCity())
                        .put("state", prescriber.getState())
                        .put("zip", prescriber.getZip()));
            }
            DrugDetails drug = session.getDrug();
            if (drug != null) {
                payload.put("drug", new JSONObject()
                        .put("name", drug.getName())
                        .put("rxNumber", drug.getRxNumber())
                        .put("fillDate", drug.getReceiptFillDate())
                        .put("quantity", drug.getQuantityDispensed())
                        .put("daysSupply", drug.getSupplyDate())
                        .put("amount", drug.getAmtCharged()));
            }
            payload.put("documents", new org.json.JSONArray(session.getReceiptIds()));
            // An empty ingredient list is still sent, as an empty array.
            payload.put("ingredients", ingredients(ingredients));
            payload.put("comment", session.comment);
            // The callback passed in receives the services' reply; saveDraft itself returns
            // nothing.
            RxHelper.getInstance().getSettings().post("claims", "saveDraft", payload, callback);
        } catch (JSONException e) {
            // Wrapping the JSON failure in a VolleyError lets callers handle it on the same error
            // path as a failed request; in that case nothing is posted.
            callback.onErrorResponse(new com.android.volley.VolleyError(e));
        }
    }
}
