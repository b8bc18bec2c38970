/*
 * Collects analytics string values: event names with a CMK_ prefix, fixed field values such as
 * channel, device, auth and network labels, and a few values read from user preferences and the
 * profile store when the enum is first loaded.
 */
package analytics2;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;

public enum EventName {

    APP_START_EVENT("CMK_appStart"),
    CDI_MANUAL_SEARCH_EVENT("CMK_CDI_manualSearch"),
    CDI_SEARCH_RESULT("CMK_CDI_searchResult"),
    IDENTIFY_PILLS_START("CMK_identifyPills_start"),
    LOGIN_EVENT("CMK_login"),
    LOGIN_PZN_EVENT("CMK_login_pzn"),
    /**
     * CHANNEL_TYPE_VALUE through NO_NETWORK are field values, not event names; MemberEventTracker
     * reads WIFI, PHONE and NO_NETWORK for its network type and carrier name results.
     */
    CHANNEL_TYPE_VALUE("MOB_AND"),
    AUTH("AUTH"),
    UNAUTH("UNAUTH"),
    DEVICE_TYPE_VALUE("AND_MOBILE"),
    TRUE("true"),
    FALSE("false"),
    WIFI("wifi"),
    PHONE("phone"),
    NO_NETWORK("no network"),
    ENABLED("enabled"),
    DISABLED("disabled"),
    NOT_AVAILABLE("not available"),
    DEFAULT_DISPOSITIONCODE("0000"),
    DEFAULT_DISPOSITIONDESC("SUCCESS"),
    CMK_APP("CMK_APP"),
    APP_EASY_REFILL_START_EVENT("CMK_velriTec_start"),
    APP_EASY_REFILL_LOAD_REVIEWORDER("CMK_velriTec_Load_ReviewOrderPage"),
    APP_EASY_REFILL_CHANGE_ADDRESS("CMK_velriTec_Change_Address"),
    APP_EASY_REFILL_CHANGE_PAYMENT("CMK_velriTec_Change_Payment"),
    APP_EASY_REFILL_PLACE_ORDER("CMK_velriTec_Place_Order"),
    PATIENT_ID("PatientID"),
    /**
     * Enum constants are built once during class initialization, so this and the other
     * preference-backed values hold whatever the helpers returned then; later changes to the
     * patient ID, username or flags are not seen. Spaces are stripped, and a null patient ID would
     * throw while initializing, making the whole enum unusable.
     */
    PATIENT_ID_VALUE(PreferencesHelper.getInstance().getPatientId().replace(" ", "")),
    DEVICE_ID("DeviceID"),
    ANDROID("android"),
    LOGIN_TYPE_REGULAR("regular"),
    LOGIN_TYPE_TOUCH_ID("TouchId"),
    YES("Yes"),
    NO("No"),
    EMAIL("email"),
    ONE_SITE_TOKEN_ID(UserProfileStore.getInstance().getMemberId()),
    REGISTRATION_ID(PreferencesHelper.getInstance().getRegistrationID()),
    LOGIN_DURATION("4.0"),
    ANONYMOUS("anonymous"),
    REMEMBER_ME("rememberMe"),
    QLID("QLID"),
    /**
     * Stored as the text true or false from Boolean.toString.
     */
    REMEMBERME_FLAG(Boolean.toString(PreferencesHelper.getInstance().isRememberMe())),
    USERNAME(PreferencesHelper.getInstance().getUsername()),
    NATIVE_FLOW("Native"),
    NIL("nil"),
    /**
     * Carries the same string as APP_EASY_REFILL_START_EVENT, so either constant produces the same
     * event name.
     */
    EASYREFILLSTARTEVENT("CMK_velriTec_start"),
    MEMBER_GET_DETAILS("CMK_DMR_Member_details"),
    MEMBER_DRAFT_GET_DETAILS("CMK_DMR_draft_claims"),
    FIND_MEMBER_DETAILS("CMK_DMR_findMember_details"),
    FIND_PHARMACY_DETAILS("CMK_DMR_pharmacySearch_details"),
    FIND_PRESCRIBER_DETAILS("CMK_DMR_prescriberSearch_details"),
    FIND_DRUG_DETAILS("CMK_DMR_drugSearch_details"),
    SAVE_DRAFT_DETAILS("CMK_DMR_saveDraft_details"),
    DRUG_SAVE_DRAFT_DETAILS("CMK_DMR_drugReview_SaveDraft_details"),
    PRESCRIPTION_REVIEW_SAVE_DRAFT_DETAILS("CMK_DMR_prescriptionReviewPage_SaveDraft_details"),
    SERVICE_SAVE_DOCUMENT_BUFFER("CMK_DMR_saveDocumentToBuffer"),
    GET_DOCUMENT_DETAILS("CMK_DMR_getDocument_details"),
    SUBMIT_CLAIM_DETAILS("CMK_DMR_submitClaim_details"),
    GET_CLAIM("CMK_DMR_getClaim"),
    GET_CLAIM_DETAILS("CMK_DMR_getClaim_details"),
    GET_RX_DRAFT_CLAIM_DETAILS("CMK_DMR_getDraftClaimDetails"),
    GET_RX_DELETE_DRAFT_CLAIM("CMK_DMR_getDeleteDraftClaim"),
    GET_ARCHIVE_CLAIM("CMK_DMR_getArchiveClaims"),
    GET_ARCHIVE_CLAIM_DETAILS("CMK_DMR_getArchiveClaimDetails"),
    GET_RX_DETAILS("CMK_DMR_getRxDetails"),
    GET_RX_CLONE_CLAIMS("CMK_DMR_cloneClaims"),
    PRESCRIPTION_DELETE("CMK_DMR_Prescription_delete"),
    REFILL_STRIP_PRESCRIPTIONS_COUNT("CMK_DMR_refill_strip_prescription_count");

    private String value;

    private EventName(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the stored string, same as getValue, not the constant's Java name.
     */
    public String getName() {
        return value;
    }
}
