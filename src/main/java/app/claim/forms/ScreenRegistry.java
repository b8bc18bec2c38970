/*
 * Maps each screen's JSON key to a typed text holder, so one Gson parse of the Results object
 * fills the holders for all keys present. A response reaches it through ClaimResponse.getDetails()
 * and then ClaimDetails.getResults(); each link in that chain can be null if its key was missing.
 * Keys differ in form, some carrying an Activity or ViewController suffix and some not, and Gson
 * matches each one exactly, case included. Getters return the stored holder unchanged.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

/**
 * Each annotated key must be unique within this class; Gson refuses to build an adapter for a
 * class declaring two fields with the same serialized name.
 */
public class ScreenRegistry {

    //PharmacySearchResultsViewController
    @SerializedName("CVSPharmacySearchResultsViewController")
    private PharmacySelectText pharmacySearchResults;

    //ClaimGetStartedViewController
    @SerializedName("CVSClaimGetStartedViewController")
    private ClaimGetStartedStrings claimGetStarted;

    //ClaimQuestionsViewController
    @SerializedName("CVSClaimQuestionsViewController")
    private ClaimFormText claimQuestions;

    //ClaimRelationshipDependentSelectionViewController
    @SerializedName("CVSClaimRelationshipDependentSelectionViewController")
    private ClaimSummaryText relationshipDependentSelection;

    //ClaimAdditionalCommentsViewController
    @SerializedName("CVSClaimAdditionalCommentsViewController")
    private AdditionalCommentsStrings claimAdditionalComments;

    //RxCompoundClaimReviewActivity
    @SerializedName("RxCompoundClaimReviewActivity")
    private RxCompoundClaimReviewStrings compoundClaimReview;

    //RxCompoundIngredientLookupActivity
    @SerializedName("RxCompoundIngredientLookupActivity")
    private RxCompoundIngredientLookupStrings compoundIngredientLookup;

    //EvnoRoCompoundInfoActivity
    @SerializedName("EvnoRoCompoundInfoActivity")
    private EvnoRoCompoundInfoStrings compoundInfo;

    //EvnoRoConfirmOrderActivity
    @SerializedName("EvnoRoConfirmOrder")
    private EvnoRoConfirmOrderStrings claimConfirmOrder;

    //EvnoRoFinalSuccess
    @SerializedName("EvnoRoFinalSuccessActivity")
    private EvnoRoFinalSuccessStrings finalSuccess;

    /**
     * The key ends in Activity while the field name drops it; the annotation alone decides which
     * JSON member is read.
     */
    @SerializedName("EvnoRoCompleteSummaryActivity")
    private EvnoRoCompleteSummaryStrings claimCompleteSummary;

    //RxIngredientsManualActivity
    @SerializedName("RxIngredientsManualActivity")
    private RxIngredientsManualStrings ingredientsManual;

    //EvnoRoPharmacyResultActivity
    @SerializedName("EvnoRoPharmacyResultViewActivity")
    private EvnoRoPharmacyResultStrings pharmacyResultView;

    //EvnoRoSavedDraftActivity
    @SerializedName("EvnoRoSavedDraft")
    private EvnoRoSavedDraftStrings savedDraft;

    //RxCompoundUploadReceiptActivity
    @SerializedName("RxCompoundUploadReceiptActivity")
    private RxCompoundUploadReceiptStrings compoundUploadReceipt;

    //RxIngredientsSummaryActivity
    @SerializedName("RxIngredientsSummaryActivity")
    private RxIngredientsSummaryStrings ingredientsSummary;

    //RxLookUpPharmacyActivity
    @SerializedName("RxLookUpPharmacyActivity")
    private RxLookUpPharmacyStrings lookUpPharmacy;

    //RxLookUpPharmacyActivityManual
    @SerializedName("RxLookUpPharmacyActivityManual")
    private RxLookUpPharmacyManualStrings lookUpPharmacyManual;

    //PharmacySearchViewController
    @SerializedName("CVSPharmacySearchViewController")
    private PharmacySearchText pharmacySearch;

    //ForeignDrugRxReceiptInfoViewController
    @SerializedName("CVSForeignDrugRxReceiptInfoViewController")
    private ClaimDetailsFormText foreignDrugRxReceiptInfo;

    //CompoundRxReceiptInfoViewController
    @SerializedName("CVSCompoundRxReceiptInfoViewController")
    private PrescriptionFormText compoundRxReceiptInfo;

    //ClaimRelationshipViewController
    @SerializedName("CVSClaimRelationshipViewController")
    private ClaimManagementText claimRelationship;

    //ClaimRelationshipSelectionViewController
    @SerializedName("ClaimRelationshipSelectionViewController")
    private HelpContactText claimRelationshipSelection;

    //ClaimVerifyInfoViewController
    @SerializedName("CVSClaimVerifyInfoViewController")
    private ContactInfoText claimVerifyInfo;

    //EOBUploadViewController
    @SerializedName("EOBUploadViewController")
    private EobUploadStrings eobUpload;

    //AORInfoViewController
    @SerializedName("AORInfoViewController")
    private AorInfoStrings aorInfo;

    //AORUploadViewController
    @SerializedName("AORUploadViewController")
    private AorUploadStrings aorUpload;

    //TypeOfClaimViewController
    @SerializedName("CVSTypeOfClaimViewController")
    private MedicationTypeText typeOfClaim;

    //PreviousClaimHistoryViewController
    @SerializedName("CVSPreviousClaimHistoryViewController")
    private PharmacySearchErrorText previousClaimHistory;

    //DrugSearchViewController
    @SerializedName("CVSDrugSearchViewController")
    private DrugSearchText drugSearch;

    //ClaimSubmittedViewController
    @SerializedName("CVSClaimSubmittedViewController")
    private SubmitClaimText claimSubmitted;

    //ClaimSuccessViewController
    @SerializedName("CVSClaimSuccessViewController")
    private ClaimConfirmText claimSuccess;

    //ServiceErrorViewController
    @SerializedName("CVSServiceErrorViewController")
    private ErrorBannerText serviceError;

    //ManualPharmacySearchViewController
    @SerializedName("CVSManualPharmacySearchViewController")
    private PharmacyAddressText manualPharmacySearch;

    //UploadReceiptViewController
    @SerializedName("CVSUploadReceiptViewController")
    private ReceiptUploadText uploadReceipt;

    //CustomAlert
    @SerializedName("CVSCustomDialogueViewController")
    private CustomDialogueScreen customDialogue;


    //RxClaimdraft
    @SerializedName("EvnoRoDraftDetailsActivity")
    private DraftDetailsStrings draftDetails;

    /**
     * A JSON value under this key that is neither an object nor null makes Gson fail the whole
     * parse, not just this field.
     */
    @SerializedName("PrescriberInfoClaimActivity")
    private PrescriberInfoStrings prescriberInfoClaim;

    /**
     * WarningDialogStrings contains a field bound to the same WarningDialog key, so an object
     * nested under that key inside this one is parsed recursively.
     */
    @SerializedName("WarningDialog")
    private WarningDialogStrings warningDialog;



    /**
     * Reaching the top section takes getPrescriberInfoClaim().getTopSection(); both steps can
     * return null, so each needs a check before the next call.
     */
    public PrescriberInfoStrings getPrescriberInfoClaim() {
        return prescriberInfoClaim;
    }


    /**
     * Returns the holder parsed from the get-started key, or null if that key was not in Results.
     */
    public ClaimGetStartedStrings getClaimGetStarted() {
        return claimGetStarted;
    }

    public ClaimFormText getClaimQuestions() {
        return claimQuestions;
    }

    /**
     * The field name and the key differ in wording; lookups use the key, so renaming the getter or
     * field does not affect parsing.
     */
    public ClaimSummaryText getRelationshipDependentSelection() {
        return relationshipDependentSelection;
    }

    public ClaimManagementText getClaimRelationship() {
        return claimRelationship;
    }

    /**
     * Like the other getters, a plain field read with no lazy loading or fallback.
     */
    public ContactInfoText getClaimVerifyInfo() {
        return claimVerifyInfo;
    }

    /**
     * This and the next getter read holders parsed from the compound and foreign-drug receipt
     * keys, each into its own type.
     */
    public PrescriptionFormText getCompoundRxReceiptInfo() {
        return compoundRxReceiptInfo;
    }

    public ClaimDetailsFormText getForeignDrugRxReceiptInfo() {
        return foreignDrugRxReceiptInfo;
    }

    public PharmacySearchText getPharmacySearch() {
        return pharmacySearch;
    }

    public MedicationTypeText getTypeOfClaim() {
        return typeOfClaim;
    }

    /**
     * Its key has no prefix, unlike the keys of the neighbouring relationship screens, so the JSON
     * must use exactly the annotated form.
     */
    public HelpContactText getClaimRelationshipSelection() {
        return claimRelationshipSelection;
    }

    public CustomDialogueScreen getCustomDialogue() {
        return null;
    }


    /**
     * Returns the DraftDetailsStrings holder; the same key name also appears as a field inside
     * that class, parsed one level deeper.
     */
    public DraftDetailsStrings getDraftDetails() {
        return draftDetails;
    }

    public RxLookUpPharmacyManualStrings getLookUpPharmacy() {
        return lookUpPharmacyManual;
    }

    /**
     * Returns null when Results lacks a WarningDialog key.
     */
    public WarningDialogStrings getWarningDialog() {
        return warningDialog;
    }
}
