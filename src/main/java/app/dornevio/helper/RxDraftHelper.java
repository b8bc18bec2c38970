/*
 * Reloads a draft in a fixed order. refreshDraft posts the draft and member ids through RxHelper's
 * settings. The reply callback then stores the raw reply and lets an RxBaseActivity parse it.
 * Next, applyDraft copies the draft's Results into the EvnoRoSession singleton, and the
 * CompoundIngredientDb table is rebuilt from the ingredients. Last, the activity that screenOf
 * picks is started. Parse failures and request errors both end in the service error dialog when
 * the activity is an RxBaseActivity.
 */
package app.dornevio.helper;

import android.app.Activity;
import android.content.Intent;

import app.evnoro.EvnoRoSession;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.model.dornevio.RxSaveDraftHelper;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.ui.dornevio.RxGettingStartedActivity;
import com.dortevia.dortevia.ui.dornevio.RxLookUpPharmacyActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionClaimReviewActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionUploadActivity;
import com.dortevia.dortevia.ui.dornevio.RxReviewClaimDetailActivity;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads a saved claim draft: asks the claim services for the draft (claims/getDraft), keeps the
 * reply as the draft being edited (PreferencesHelper draft details, the claim session) and opens the
 * claim screen of the draft's save point.
 */
public final class RxDraftHelper {

    /**
     * Eagerly created, stateless singleton; all draft state lives in PreferencesHelper,
     * EvnoRoSession and the ingredient store.
     */
    private static final RxDraftHelper INSTANCE = new RxDraftHelper();

    private RxDraftHelper() {
    }

    public static RxDraftHelper getInstance() {
        return INSTANCE;
    }

    public void refreshDraft(final Activity activity, final RxDraftUserDetails userDetails) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("draftID", userDetails.getDraftId());
            payload.put("memberExtID", userDetails.getMemberExtID());
        } catch (JSONException e) {
            // If the ids can't be put into the payload, nothing is sent and the activity gets no
            // dialog or callback.
            return;
        }
        // Volley delivers the reply on the main thread, where the store work and startActivity
        // below then run.
        RxHelper.getInstance().getSettings().post("claims", "getDraft", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply is saved first, so it stays stored even when the parsing below
                // fails.
                PreferencesHelper.getInstance().setDraftClaimDetails(response);
                if (activity instanceof RxBaseActivity) {
                    ((RxBaseActivity) activity).parseDraftResponse(response);
                }
                try {
                    // A reply without Details or Results, or one that is not JSON at all, throws
                    // JSONException and ends in the error dialog instead of a new screen.
                    JSONObject draft = new JSONObject(response).getJSONObject("Details").getJSONObject("Results");
                    applyDraft(EvnoRoSession.getInstance(), draft);
                    // the compound's or allergen's ingredients go back into the claim store
                    CompoundIngredientDb store = new CompoundIngredientDb(activity);
                    // The table is emptied before it is refilled, so ingredients of a draft loaded
                    // earlier never mix with this one's.
                    store.open();
                    store.deleteAll();
                    org.json.JSONArray ingredients = draft.optJSONArray("ingredients");
                    // A missing ingredients array leaves the store empty, and optString stores
                    // absent fields of an entry as empty text.
                    for (int i = 0; ingredients != null && i < ingredients.length(); i++) {
                        JSONObject ingredient = ingredients.getJSONObject(i);
                        store.addOrUpdate(ingredient.optString("drugID"), ingredient.optString("name"),
                                ingredient.optString("quantity"), ingredient.optString("cost"));
                    }
                    store.close();
                    // The draft is applied and the store rebuilt before the screen starts, so the
                    // new activity finds both ready.
                    Class<? extends Activity> screen = screenOf(draft.optString("savePoint"));
                    activity.startActivity(new Intent(activity, screen));
                } catch (JSONException e) {
                    // Only an RxBaseActivity can show the dialog; any other activity sees no
                    // outcome on failure.
                    if (activity instanceof RxBaseActivity) {
                        ((RxBaseActivity) activity).showServiceErrorDialog();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity instanceof RxBaseActivity) {
                    ((RxBaseActivity) activity).showServiceErrorDialog();
                }
            }
        });
    }

    /**
     * The member, claim type, pharmacy, prescriber, drug, receipts and comment of the draft, into the claim
     * session; the resumed draft starts the list of prescriptions submitted with it.
     */
    private static void applyDraft(EvnoRoSession session, JSONObject draft) {
        // optString returns empty text for absent keys, so every setter below gets a non-null
        // value.
        session.setFirstName(draft.optString("memberFirstNM"));
        session.setLastName(draft.optString("memberLastNM"));
        session.setDob(draft.optString("memberDOB"));
        session.setMemberNumber(draft.optString("memberExtID"));
        // the member the claim is for, as the member list sets it (DorneVioStartActivity)
        MemberInfo patient = new MemberInfo();
        patient.setFirstName(draft.optString("memberFirstNM"));
        patient.setLastName(draft.optString("memberLastNM"));
        patient.setDateOfBirth(draft.optString("memberDOB"));
        patient.setExternalID(draft.optString("memberExtID"));
        session.setPatient(patient);
        // An absent claimType keeps the session's current value instead of clearing it.
        session.claimType = draft.optString("claimType", session.claimType);
        // The pharmacy, prescriber and drug are always replaced, with empty objects when the draft
        // lacks that section.
        Pharmacy pharmacy = new Pharmacy();
        JSONObject p = draft.optJSONObject("pharmacy");
        if (p != null) {
            pharmacy.setPharmacyName(p.optString("pharmacyName"));
            pharmacy.setPharmacyNCPDPNbr(p.optString("pharmacyNCPDPNbr"));
            pharmacy.setPharmacyCity(p.optString("pharmacyCity"));
            pharmacy.setPharmacyState(p.optString("pharmacyState"));
            pharmacy.setPharmacyZip(p.optString("pharmacyZip"));
            pharmacy.setPharmacyPhoneNumber(p.optString("pharmacyPhoneNumber"));
        }
        session.setPharmacy(pharmacy);
        Physician prescriber = new Physician();
        JSONObject d = draft.optJSONObject("prescriber");
        if (d != null) {
            prescriber.setFirstName(d.optString("firstName"));
            prescriber.setLastName(d.optString("lastName"));
            prescriber.setNpiNbr(d.optString("npi"));
            prescriber.setAddress(d.optString("address"));
            prescriber.setCity(d.optString("city"));
            prescriber.setState(d.optString("state"));
            prescriber.setZip(d.optString("zip"));
        }
        session.setPrescriber(prescriber);
        DrugDetails drug = new DrugDetails();
        JSONObject g = draft.optJSONObject("drug");
        if (g != null) {
            drug.setName(g.optString("name"));
            drug.setRxNumber(g.optString("rxNumber"));
            drug.setReceiptFillDate(g.optString("fillDate"));
            drug.setQuantityDispensed(g.optString("quantity"));
            drug.setSupplyDate(g.optString("daysSupply"));
            drug.setAmtCharged(g.optString("amount"));
        }
        session.setDrug(drug);
        // Receipt ids are appended to the session's existing list, and a missing documents array
        // adds none.
        org.json.JSONArray documents = draft.optJSONArray("documents");
        for (int i = 0; documents != null && i < documents.length(); i++) {
            session.getReceiptIds().add(documents.optString(i));
        }
        session.comment = draft.optString("comment");
        // Warnings are emptied so that none carry over onto the resumed draft.
        session.warnings.clear();
    }

    /**
     * Finds the SavePoint whose getScreen text equals savePoint and maps it to its activity; for
     * example, the screen text of kSavePoint4_Receipts yields RxPrescriptionUploadActivity. Text
     * that matches no point, and any point the switch doesn't list, fall back to
     * RxGettingStartedActivity.
     */
    private static Class<? extends Activity> screenOf(String savePoint) {
        for (RxSaveDraftHelper.SavePoint point : RxSaveDraftHelper.SavePoint.values()) {
            if (point.getScreen().equals(savePoint)) {
                switch (point) {
                    case kSavePoint2_Pharmacy:
                        return RxLookUpPharmacyActivity.class;
                    case kSavePoint3_Foreign_Drug:
                        return RxReviewClaimDetailActivity.class;
                    case kSavePoint4_Receipts:
                        return RxPrescriptionUploadActivity.class;
                    case kSavePoint5_Review:
                        return RxPrescriptionClaimReviewActivity.class;
                    default:
                        return RxGettingStartedActivity.class;
                }
            }
        }
        return RxGettingStartedActivity.class;
    }
}
