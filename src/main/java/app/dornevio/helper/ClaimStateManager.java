package app.dornevio.helper;

import app.evnoro.EvnoRoSession;
import com.dortevia.dortevia.model.dornevio.SClaimDetails;

/**
 * Lazily created singleton that resets fields of the shared EvnoRoSession; creation is not
 * synchronized.
 */
public class ClaimStateManager {
    private static ClaimStateManager instance = null;

    public static ClaimStateManager getInstance() {
        if (instance == null) {
            instance = new ClaimStateManager();
        }
        return instance;
    }

    /** Resets the session's flags and text fields. */
    public void resetFlags() {
        // Each call fetches the session again, so every write goes to whatever instance
        // EvnoRoSession.getInstance() returns at that moment.
        getClaimState().autoApproved = false;
        getClaimState().signed = false;
        getClaimState().confirmed = false;
        getClaimState().comment = "";
        getClaimState().submitted = false;
        getClaimState().zipCode = "";
        getClaimState().planName = "";
        getClaimState().verified = false;
        getClaimState().expedited = false;
        getClaimState().reason = "";
        getClaimState().withdrawn = false;
        getClaimState().hasOtherInsurance = false;
        getClaimState().diagnosis = "";
    }

    /** Clears the entered claim data and the cached claim details. */
    public void clearClaimState() {
        // Text fields are reset to an empty string and object fields to null, so code that reads
        // them must allow for both.
        getClaimState().setPrescriber(null);
        getClaimState().setPharmacy(null);
        getClaimState().setDrug(null);
        getClaimState().setMemberNumber("");
        getClaimState().setDrugStrength("");
        getClaimState().setPrescriptionNumber("");
        getClaimState().setPharmacyPhone("");
        getClaimState().setPharmacyAddress("");
        getClaimState().setAddress(null);
        getClaimState().setDob(null);
        getClaimState().setGender(null);
        getClaimState().setCity(null);
        getClaimState().setErrorMessage(null);
        getClaimState().setDiagnosisCode(null);
        getClaimState().setFirstName(null);
        getClaimState().setLastName(null);
        getClaimState().setMiddleName(null);
        getClaimState().setReady(false);
        getClaimState().autoApproved = false;
        getClaimState().comment = "";
        getClaimState().getReceiptIds().clear();
        // Also clears the shared SClaimDetails, so any screen holding claim details sees them
        // emptied.
        SClaimDetails.getInstance().clearObject();
    }

    /** Clears all claim data of the session, including its flags and the raw response. */
    public void resetClaimState() {
        getClaimState().setPrescriber(null);
        getClaimState().setPharmacy(null);
        getClaimState().setDrug(null);

        getClaimState().setMemberNumber("");
        getClaimState().setDrugStrength("");
        getClaimState().setPrescriptionNumber("");
        getClaimState().setPharmacyPhone("");

        getClaimState().setPharmacyAddress("");
        getClaimState().setAddress(null);
        getClaimState().setDob(null);
        getClaimState().setGender(null);

        getClaimState().setCity(null);
        getClaimState().setErrorMessage(null);
        getClaimState().setDiagnosisCode(null);

        getClaimState().setFirstName(null);
        getClaimState().setLastName(null);
        getClaimState().setMiddleName(null);
        // Unlike clearClaimState, this also resets the review and consent flags, the fill data,
        // the warnings and the page count, but it leaves SClaimDetails untouched.
        getClaimState().cancelled = false;
        getClaimState().reviewed = false;
        getClaimState().consent = false;
        getClaimState().setDrugInteractions(null);
        getClaimState().setSubscriber(null);
        getClaimState().setDrugStrengthOption(null);
        getClaimState().fillDate = null;
        getClaimState().ncpdpId = null;
        getClaimState().partialFill = false;
        getClaimState().setDateOfService(null);
        getClaimState().warnings = null;
        // clear() runs after the field resets and before the raw response is dropped; the flags
        // set after it are written again whatever clear() did.
        getClaimState().clear();
        getClaimState().setRawResponse(null);
        getClaimState().pageCount = 0;
        getClaimState().setReady(false);
        getClaimState().autoApproved = false;
    }

    /**
     * Returns the EvnoRoSession singleton; this manager holds no session of its own.
     */
    public EvnoRoSession getClaimState() {
        return EvnoRoSession.getInstance();
    }
}
