/*
 * Lists analytics screen names, each constant holding one label that three getters return
 * unchanged.
 */
package app.analytics;

public enum ScreenName {
    INFO_DIALOG("Info Dialog Screen"),
    /**
     * ER_EASY_REFILL_MANUAL_INFO and ER_MANUAL_RX_INFO share one label, as do
     * ER_EASY_REFILL_MANUAL and ER_MANUAL_ENTRY, so each pair yields the same screen name.
     */
    ER_EASY_REFILL_MANUAL_INFO("Acme/pharmacy|Easy Refill Manual|Rx Information"),
    ER_EASY_REFILL_MANUAL("Acme/pharmacy|Easy Refill Manual"),
    ER_HOW_ER_WORKS("Acme/pharmacy|Easy Refill Manual|How ER Works"),
    ER_MANUAL_RX_INFO("Acme/pharmacy|Easy Refill Manual|Rx Information"),
    ER_SCAN_CODE_HELP("Acme/pharmacy|Easy Refill Scan|Scan Code Help"),
    ER_DOB_SCREEN("Acme/pharmacy|Easy Refill Scan|DOB"),
    ER_MANUAL_ENTRY("Acme/pharmacy|Easy Refill Manual"),
    EASY_REFILL_SCREEN("CONVERSION SCREEN: ER Scan Start"),
    EASY_REFILL("Easy Refill"),
    PILL_ID("Pill ID"),
    TERMS_PRIVACY("Terms & Privacy"),
    MY_PROFILE("Profile"),
    DELETE_PROFILE("Delete Profile"),
    REGISTER("Register"),
    DRUG_INTERACTIONS("Drug Interactions"),
    DRUG_COSTS("Drug Costs"),
    FIND_PHARMACY("Find Pharmacy"),
    MY_ID_CARD("My ID Card"),
    MY_ORDER_HISTORY("My Order History"),
    ORDER_STATUS("Order Status"),
    MANAGE_PRESCRIPTIONS("Manage Prescriptions"),
    MY_PLAN("My Plan"),
    /**
     * LOG_IN's label does not contain its identifier text; getLabel() returns "CONVERSION SCREEN:
     * Sign In Start", so matching on "Log In" will not find it.
     */
    LOG_IN("CONVERSION SCREEN: Sign In Start"),
    REGISTRATION_START("Registration Start"),
    MY_ACCOUNT("My Account");

    private String label;

    private ScreenName(String description) {
        this.label = description;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public String getValue() {
        return label;
    }
}
