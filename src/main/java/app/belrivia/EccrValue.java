/*
 * Fixed string values for the ECCR payload: channel and system identifiers, status and yes/no
 * words, screen names, upload document types and the timestamp pattern, each read through
 * getValue.
 */
package app.belrivia;

public enum EccrValue {
    SESSIONID_VALUE("Test MQ LOCAL"),
    /**
     * CHANNEL_TYPE_VALUE, SYSTEMID_VALUE, CORPORATE_CHANNEL_ID_VALUE and ECCR_APP_NAME_VALUE go
     * into every payload through baseParams; the client channel id there comes from
     * AnalyticsTracker, not from CLIENT_CHANNEL_ID_VALUE.
     */
    CHANNEL_TYPE_VALUE("Web_MobAnd"),
    SYSTEMID_VALUE("Por_AndAP"),
    CLIENT_CHANNEL_ID_VALUE("Web_MobAnd"),
    CORPORATE_CHANNEL_ID_VALUE("ONLINE_CLAIMS_FAST"),
    SESSION_START_TIME_VALUE(""),
    ECCR_APP_NAME_VALUE("CMK_APP"),
    INTERACTION_STATUS_COMPLETED("Completed"),
    INTERACTION_STATUS_FAILED("Fail"),
    ECCRHOST("HOST"),
    ECCRCOMPONENTID("OnlineClaimSubmission"),
    ECCRFASTSTYLE("Brightmed"),
    ECCRFASTINDICATOR("Yes"),
    ECCRFLOW("Parent"),
    ECCRCHILDFLOW("Child"),
    ECCRFAILCODE(""),
    ECCRFAILREASON(""),
    ECCR_EMPTY_STRING(""),
    ECCR_YES("Y"),
    ECCR_NO("N"),
    ECCR_PDF("PDF"),
    ECCR_VIEW("VIEW"),
    ECCR_DELETE("DELETE"),
    ECCR_TRUE("TRUE"),
    ECCR_FALSE("FALSE"),
    ECCR_CREATED("CREATED"),
    ECCR_EDITED("EDITED"),
    ECCR_PHARMACY_RESULT_SCREEN("pharmacy-results"),
    ECCR_PHARMACY_MANUAL_SCREEN(" pharmacy-manual"),
    ECCR_PHARMACY_HISTORY_SCREEN("pharmacy-history"),
    ECCR_PHARMACY_ALLERGEN_CLINIC_SCREEN("allergen-clinic-info"),
    ECCR_RX_INFO_SCREEN("rx-info"),
    ECCR_COMPOUND_RX_INFO_SCREEN("compound-rx-info"),
    ECCR_ALLERGEN_RX_INFO_SCREEN(" allergen-rx-info"),
    ECCR_COMPOUND_ING_REVIEW_SCREEN("compound-ing-review"),
    ECCR_ALLERGEN_ING_REVIEW_SCREEN("allergen-ing-review"),
    ECCR_SUMMARY_SCREEN("summary"),
    /**
     * This value and the next one are equal, so comparing by getValue cannot tell these two
     * screens apart.
     */
    ECCR_REVIEW_CLAIM_SCREEN("complete-claim-summary"),
    ECCR_COMPLETE_CLAIM_SUMMARY_SCREEN("complete-claim-summary"),
    ECCR_UPLOAD_DOCUMENT_TYPE_VALUE_EOB("EOD"),
    ECCR_UPLOAD_DOCUMENT_TYPE_VALUE_AOR("AOR"),
    ECCR_UPLOAD_DOCUMENT_TYPE_VALUE_RECEIPTS("Receipts"),
    /**
     * SimpleDateFormat pattern that currentTimestamp uses for both the session start and the
     * interaction end times.
     */
    INTERACTION_END_TIMESTAMP_FORMAT("dd-MMM-yyyy h:mm:ss a");

    private String value;

    private EccrValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
