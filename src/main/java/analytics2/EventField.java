/*
 * Maps each analytics field constant to the JSON key string it stands for;
 * MemberEventTracker.buildJsonPayload takes DATA_FIELD_NAME, ADDITIONAL_DATA_FIELD_NAME,
 * META_DATA_FIELD_NAME and COMMENT_NAME from here to name the parts of the payload it builds.
 */
package analytics2;

public enum EventField {

    DATA_FIELD_NAME("data"),
    ADDITIONAL_DATA_FIELD_NAME("additionalData"),
    EVENT_NAME("eventName"),
    /**
     * The key differs from the constant name: the metadata object goes out under requestMetaData,
     * not metaData.
     */
    META_DATA_FIELD_NAME("requestMetaData"),
    COMMENT_NAME("comment"),
    CHANNEL_TYPE("channelType"),
    CLIENT_VERSION("clientVersion"),
    AUTH_TYPE("authType"),
    DEVICE_TYPE("deviceType"),
    /**
     * Keys are sent exactly as written, with the mixed casing seen in OSVersion, devicemodel and
     * LoginType; changing the case changes the key.
     */
    OS_VERSION("OSVersion"),
    DEVICE_ID("deviceID"),
    CHANNEL_ID("channelID"),
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    IP_ADDRESS("ipAddress"),
    TIME_ZONE("timeZone"),
    TRACK_ID("trackID"),
    DEVICE_MODEL("devicemodel"),
    SESSION_ID("sessionID"),
    REMEMBERME_ID("rememberID"),
    PREFETCH_CALL("prefetchCall"),
    CARRIER_NAME("carrierName"),
    NETWORK_TYPE("networkType"),
    BLUETOOTH_STATUS("blueToothStatus"),
    DISPOSITION_CODE("dispositionCode"),
    DISPOSITION_DESC("dispositionDesc"),
    DISPOSITION_REFID("dispositionRefID"),
    APP_NAME("appName"),
    PZN_ID("pznID"),
    RESOURCE_TAG("resourceTag"),
    PZN_SCRIPT("pznScript"),
    MEMBER_ID("memberID"),
    MEMBER_TYPE("memberType"),
    OS("os"),
    ONESITE_TOKENID("onesiteTokenID"),
    LOGIN_TYPE("LoginType"),
    REGISTERATION_ID("registrationID"),
    LOGIN_EXPERIENCE("loginV2ExperienceOn"),
    LOGIN_DURATION("LoginDurationInSec"),
    PATIENT_ID("patiendID"),
    LOGIN_STATUS("loginStatus"),
    REMEMBERME_FLAG("RemembermeFlag"),
    DEVICE_FP_ENROLLED("FingerprintEnrolled"),
    USERNAME("userName"),
    NETWORK_GENERATION("networkGeneration"),
    SIGNAL_STRENGTH("signalStrength"),
    TOKEN_ID("tokenID"),
    RXNUMBER("rxNumber"),
    DATEOFBIRTH("dateOfBirth"),
    RXINPUTTYPE("rxInputType"),
    EMAIL_ID("emailId"),
    /**
     * ELAPSEDTIME and ELAPSED_TIME carry the same key, elapsedTime, so putting both into one map
     * or JSON object keeps only the later value.
     */
    ELAPSEDTIME("elapsedTime"),
    FLOW_NAME("flowName"),
    ADDRESS("address"),
    REQUEST_URL("requestUrl"),
    NDCID("ndcId"),
    IS_COLDPACK("isColdPack"),
    STATE("State"),
    REFID("refid"),
    PAYMENT("payment"),
    ADDRESS_DETAILS("addressDetails"),
    SHIPPING_DETAILS("shippingDetails"),
    PAYMENT_DETAILS("paymentDetails"),
    MEMBER_DETAILS("memberDetails"),
    PRESCRIPTION_DETAILS("prescriptionDetails"),
    CHECK_DRUG_INTERACTION("checkDrugInteraction"),
    SCAN_RESULT("scanResult"),
    NUMBER_OF_ITEMS("numberOfItems"),
    ELAPSED_TIME("elapsedTime"),
    DRUG_NAME("drugName"),
    DRUG_STRENGTH("drugStrength"),
    DRUG_FORM("drugForm"),
    SEVERITY("severity"),
    INTERACTION("interaction"),
    INTERACTION_COUNT("interactionCount"),
    IMPRINT("imprint"),
    PILL_COLOR("color"),
    PILL_SHAPE("shape"),
    PILL_SEARCH_QUERY("searchQuery"),
    PILL_SEARCH_COUNT("searchCount"),
    DMR_REQUEST("request"),
    DMR_RESPONSE("response"),
    DMR_PHARMACY_SEARCH_RESULTS("pharmacySearchResults"),
    DMR_PRESCRIBER_SEARCH_RESULTS("prescriberSearchResults"),
    MEMBER_CLAIM_TYPE("memberClaimType"),
    REFILL_STRIP_PRESCRIPTIONS_COUNT("refillStripPrescriptionCount");

    /**
     * Set once by the constructor and never reassigned in this enum.
     */
    private String value;

    private EventField(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the same string as getValue, not the constant's Java name, which name() still gives.
     */
    public String getName() {
        return value;
    }
}
