/*
 * Holds the labels, hints and error text for the claim details form, read from JSON by Gson. Gson
 * matches each field to the key named in its @SerializedName and builds errorView from a nested
 * JSON object. Callers read the values through getters, and some fields have no getter. Any key
 * missing from the JSON leaves its field null, so each getter can return null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimDetailsFormText {


    @SerializedName("dateFilled")
    private String dateFilled;
    @SerializedName("daysSupply")
    private String daysSupply;
    @SerializedName("drugName")
    private String drugName;
    @SerializedName("informationTitle")
    private String informationTitle;
    @SerializedName("hintTitle")
    private String hintTitle;
    @SerializedName("dateHint")
    private String dateHint;
    @SerializedName("drugHint")
    private String drugHint;
    @SerializedName("strengthHint")
    private String strengthHint;
    @SerializedName("quantityHint")
    private String quantityHint;
    /**
     * The field cannot be named continue because that is a reserved word in Java, so the
     * annotation maps the JSON key "continue" onto continueText.
     */
    @SerializedName("continue")
    private String continueText;
    @SerializedName("drugStrength")
    private String drugStrength;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("amountCharged")
    private String amountCharged;
    @SerializedName("amountHint")
    private String amountHint;
    @SerializedName("country")
    private String country;
    /**
     * Gson builds this from a nested JSON object under "errorView". If that key is absent the
     * field stays null, so getErrorView() returns null.
     */
    @SerializedName("errorView")
    private DrugClaimErrorStrings errorView;

    /**
     * Each getter returns the field exactly as Gson set it, with no default. A key left out of the
     * JSON yields null here.
     */
    public String getAmountCharged() {
        return amountCharged;
    }

    public String getAmountHint() {
        return amountHint;
    }

    public String getCountry() {
        return country;
    }

    public String getDateFilled() {
        return dateFilled;
    }

    public String getDateHint() {
        return dateHint;
    }

    public String getDaysSupply() {
        return daysSupply;
    }

    public String getDrugHint() {
        return drugHint;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugStrength() {
        return drugStrength;
    }

    public DrugClaimErrorStrings getErrorView() {
        return errorView;
    }

    public String getHintTitle() {
        return hintTitle;
    }

    public String getInformationTitle() {
        return informationTitle;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStrengthHint() {
        return strengthHint;
    }
}
