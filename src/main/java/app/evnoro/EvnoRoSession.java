/*
 * Holds the state of one pharmacy claim in progress as a lazily created, process-wide object:
 * member, patient, prescriber, drug, pharmacy, draft and claim details, plus many flags and
 * strings. The claim screens read and write these directly or through getters and setters.
 * getInstance creates the object on first use, while existingInstance only returns what already
 * exists, which may be null. clear drops the instance and calls the clear methods of several
 * response singletons, so the next getInstance starts from the field defaults. Each setter stores
 * exactly what it is given.
 */
package app.evnoro;

import com.dortevia.dortevia.model.dornevio.GetMemberDetailsResponse;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.model.dornevio.RxReceipt;
import com.dortevia.dortevia.model.dornevio.SClaimDetails;
import com.dortevia.dortevia.model.dornevio.draftclaim.SaveDraftResponse;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetailsResponse;
import com.dortevia.dortevia.model.dornevio.findMember.FindMembersResponse;
import com.dortevia.dortevia.model.dornevio.findpharmacies.FindPharmaciesEvnoroResponse;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.model.dornevio.memberpreference.MemberPrefernceResponse;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton container for all pharmacy claim related data
 */
public class EvnoRoSession {

    /**
     * The one shared session; null before the first getInstance call and after clear.
     */
    private static EvnoRoSession instance;

    /**
     * Unlike getInstance, this never creates the session and returns null when none exists.
     */
    public static EvnoRoSession existingInstance() {
        return instance;
    }
    String claimId;

    public static EvnoRoSession getInstance() {
        // Created on the first call with every field at its default; later calls return the same
        // object until clear runs.
        if (instance == null) {
            instance = new EvnoRoSession();
        }
        return instance;
    }

    /**
     * EntryMode and LookupMode have the same constants but are separate types, so a value of one
     * cannot be stored in the other; both fields default to LOOKUP.
     */
    public enum EntryMode {
        LOOKUP,
        HISTORY,
        MANUAL
    }

    ;

    public enum LookupMode {
        LOOKUP,
        HISTORY,
        MANUAL
    }

    LookupMode lookupMode = LookupMode.LOOKUP;

    public LookupMode getLookupMode() {
        return lookupMode;
    }

    public void setClaimDetails(SClaimDetails claimDetails) {
        this.claimDetails = claimDetails;
    }

    public Physician getPrescriber() {
        return prescriber;
    }

    /**
     * Creates the list on the first call, so this never returns null; callers add to the returned
     * list itself.
     */
    public ArrayList getAlerts() {
        if (alerts == null) {
            alerts = new ArrayList();
        }

        return alerts;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    EntryMode entryMode = EntryMode.LOOKUP;
    /**
     * These private strings, like quantity and copay, are null until set, whereas the public
     * strings below start as empty strings.
     */
    private String dateOfService, prescriptionNumber;
    private String dob, gender, address, city, drugStrength, pharmacyPhone, pharmacyAddress;
    public String groupNumber = "", firstName = "", lastName = "", memberName = "", memberNumber = "";
    public String planName = "", zipCode = "", diagnosis = "";
    /**
     * The three MemberInfo slots start as new empty objects, so their getters return non-null
     * until a setter stores null.
     */
    private MemberInfo patient = new MemberInfo();
    private MemberInfo subscriber = new MemberInfo();
    private MemberInfo dependent = new MemberInfo();

    /**
     * prescriber, drug and pharmacy are public and start as new objects, so the field and its
     * getter or setter reach the same value.
     */
    public Physician prescriber = new Physician();
    public DrugDetails drug = new DrugDetails();
    public Pharmacy pharmacy = new Pharmacy();

    /**
     * Each constant carries a two-digit code; the claimType field stores that code string rather
     * than the enum, so REGULAR is held as "03".
     */
    public static enum ClaimType {
        COMPOUND("01"),
        ALLERGEN("02"),
        REGULAR("03");

        private String code;

        ClaimType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Same pattern as ClaimType; relationshipCode defaults to SELF's code, "01".
     */
    public static enum PatientRelationship {
        SELF("01"),
        FAMILY("02"),
        THIRDPARTYDEPENDENT("03");

        private String code;

        PatientRelationship(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public int pageIndex = 0;
    public int pageCount = 0;
    /**
     * Long objects, null until set, so unboxing an unset getCopay() or getQuantity() into a long
     * throws a NullPointerException.
     */
    private Long quantity, copay;
    private List memberList, pharmacyList;

    public String getMemberNumber() {
        return memberNumber;
    }

    /**
     * Holds the last response as a JSONObject; null until setRawResponse is called.
     */
    private JSONObject rawResponse = null;

    public JSONObject getRawResponse() {
        return rawResponse;
    }


    /**
     * Public, and also behind a getter and setter; all three read and write the same field.
     */
    public SaveDraftResponse draftResponse;
    public SaveDraftResponse getDraftResponse() {
        return draftResponse;
    }

    public String getAuthorizationNote() {
        return authorizationNote;
    }

    public SClaimDetails getClaimDetails() {
        return claimDetails;
    }


    /**
     * These flags start false and have no setters, so they change only by assigning the field.
     */
    public boolean submitted = false, autoApproved = false, withdrawn = false;
    public String comment = "";
    /**
     * getErrorMessage returns null until setErrorMessage is called, while the other three return
     * empty strings.
     */
    private String diagnosisCode = "", errorMessage = null, rejectReason = "", authorizationNote = "";
    private RxReceipt receipt = new RxReceipt();
    public boolean consent = false, printed = false, faxed = false, confirmed = false, signed = false, hasOtherInsurance = false;
    public boolean verified = false, expedited = false, allowOverride = false, hasAttachment = false, cancelled = false;
    /**
     * Private, unlike the flags around it, so it changes only through setReady.
     */
    private boolean ready = false;
    /**
     * Compare these with getCode() values, because they hold strings such as "03" and "01", not
     * enum constants.
     */
    public String claimType = ClaimType.REGULAR.getCode(), relationshipCode = PatientRelationship.SELF.getCode();
    private SClaimDetails claimDetails = new SClaimDetails();
    public boolean pendingSubmit = false, outOfNetwork = false, paperClaim = false;
    public boolean reviewed = false;
    public String   ncpdpId = "",
            fillDate = "",
            reason = "",
            prescriptionId = "";

    /**
     * Created with the session, so it stays non-null unless the public field is reassigned.
     */
    public ArrayList warnings = new ArrayList();

    /**
     * Left null until getAlerts creates it.
     */
    private ArrayList alerts;

    public boolean fNotMetCareMgmtLimit = false;

    public boolean isReady() {
        return ready;
    }

    public boolean clarified = false;

    public boolean isClarified() {
        return clarified;
    }

    /**
     * Left null until getDrugInteractions or setDrugInteractions assigns it.
     */
    private ArrayList drugInteractions;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setDependent(MemberInfo dependent) {
        this.dependent = dependent;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSubscriber(MemberInfo subscriber) {
        this.subscriber = subscriber;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setClarified(boolean clarified) {
        this.clarified = clarified;
    }

    public void setDateOfService(String dateOfService) {
        this.dateOfService = dateOfService;
    }

    public void setPharmacyList(List pharmacyList) {
        this.pharmacyList = pharmacyList;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    /**
     * Only the static slot is emptied: references already held to this object keep their data, and
     * only a later getInstance gives a fresh session. The FindMembersResponse accessor is checked
     * for null before clearing, while the clear methods of the other singletons are called
     * directly.
     */
    public void clear() {
        instance = null;
        GetMemberDetailsResponse.getInstance().clearObject();
        FindPharmaciesEvnoroResponse.getInstance().clearObjects();
        if (FindMembersResponse.getFindMemberResponseInstance() != null) {
            FindMembersResponse.getFindMemberResponseInstance().clearObject();
        }
        MemberPrefernceResponse.getMemberPrefernceResponseInstance().clearObject();
        DrugDetailsResponse.getDrugDetailsInstance().clearObject();
        PrescriberResponse.getPrescriberInstance().clearObject();
        SClaimDetails.getInstance().clearObject();
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MemberInfo getDependent() {
        return dependent;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public String getCity() {
        return city;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public String getLastName() {
        return lastName;
    }

    public void setDrug(DrugDetails drug) {
        this.drug = drug;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setDrugStrength(String drugStrength) {
        this.drugStrength = drugStrength;
    }

    public MemberInfo getSubscriber() {
        return subscriber;
    }

    public void setCopay(Long copay) {
        this.copay = copay;
    }

    public String getDateOfService() {
        return dateOfService;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public List getPharmacyList() {
        return pharmacyList;
    }

    public void setMemberList(List memberList) {
        this.memberList = memberList;
    }

    public String getGender() {
        return gender;
    }

    public void setPatient(MemberInfo patient) {
        this.patient = patient;
    }

    public String getDob() {
        return dob;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAddress() {
        return address;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public void setPharmacy(Pharmacy pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    /**
     * Null is accepted here; getDrugInteractions then replaces it with a new empty list.
     */
    public void setDrugInteractions(ArrayList drugInteractions) {
        this.drugInteractions = drugInteractions;
    }

    public DrugDetails getDrug() {
        return drug;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    public String getDrugStrength() {
        return drugStrength;
    }

    public void setLookupMode(LookupMode lookupMode) {
        this.lookupMode = lookupMode;
    }

    public Long getCopay() {
        return copay;
    }

    public void setPrescriber(Physician prescriber) {
        this.prescriber = prescriber;
    }

    public Long getQuantity() {
        return quantity;
    }

    public List getMemberList() {
        return memberList;
    }

    public EntryMode getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(EntryMode entryMode) {
        this.entryMode = entryMode;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public MemberInfo getPatient() {
        return patient;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setRawResponse(JSONObject rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setDraftResponse(SaveDraftResponse draftResponse) {
        this.draftResponse = draftResponse;
    }

    public Pharmacy getPharmacy() {
        return pharmacy;
    }

    public void setAuthorizationNote(String authorizationNote) {
        this.authorizationNote = authorizationNote;
    }

    /**
     * Creates the list lazily like getAlerts, so repeated calls return the same list until
     * setDrugInteractions replaces it.
     */
    public ArrayList getDrugInteractions() {
        if (drugInteractions == null) {
            drugInteractions = new ArrayList();
        }
        return drugInteractions;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }



    // Flow flags the claim screens set and read directly.
    public boolean editDisabled = false, isEditFlow = false, isEditMode = false, isReviewFlow = false, shouldRestoreName = false;
    public boolean partialFill = false;

    /**
     * These strings are null until assigned; showFullName alone starts as an empty string.
     */
    private String middleName, drugStrengthOption, compoundName, imagePath, ingredientName, selectedMemberJson;
    private String showFullName = "";
    private String prescriberResultMode;

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setDrugStrengthOption(String drugStrengthOption) {
        this.drugStrengthOption = drugStrengthOption;
    }

    public void setCompoundName(String compoundName) {
        this.compoundName = compoundName;
    }

    /** The document ids of the receipts sent for this claim (claims/saveDocumentToBuffer). */
    public ArrayList<String> getReceiptIds() {
        return receiptIds;
    }

    /**
     * Final, so the list object lasts as long as the session; callers change its contents through
     * getReceiptIds.
     */
    private final ArrayList<String> receiptIds = new ArrayList<>();

    public String getCompoundName() {
        return compoundName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    /**
     * Stores the string as given; nothing here parses or checks it.
     */
    public void setSelectedMemberJson(String selectedMemberJson) {
        this.selectedMemberJson = selectedMemberJson;
    }

    /** The member picked on a member list, as Gson JSON of its MemberInfo. */
    public String getSelectedMemberJson() {
        return selectedMemberJson;
    }

    public String getShowFullName() {
        return showFullName;
    }

    public String getPrescriberResultMode() {
        return prescriberResultMode;
    }
}
