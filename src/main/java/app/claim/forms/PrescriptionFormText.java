/*
 * Holds the labels and hints for the prescription details form: the cost, tax and compounding fee
 * for a compound, the fill date, Rx number, days supply, DAW, quantity and refill code, along with
 * the compound drug name and the add-ingredients and update labels. Gson fills each field from the
 * key in its @SerializedName and builds warningView from a nested JSON object. Getters return the
 * stored values, and several fields (taxCharged, taxChargedHint, dateFilled, dateFilledHint,
 * daysSupplyHint, addIngredients, updateAndreviewClaim) have none. A key missing from the JSON
 * leaves its field null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class PrescriptionFormText {

    /**
     * Most inputs come as a label and hint pair under separate keys, such as costOfCompound and
     * costOfCompoundHint. Either one can be null without affecting the other.
     */
    @SerializedName("costOfCompound")
    private String costOfCompound;
    @SerializedName("taxCharged")
    private String taxCharged;
    @SerializedName("costOfCompoundHint")
    private String costOfCompoundHint;
    @SerializedName("taxChargedHint")
    private String taxChargedHint;
    @SerializedName("compoundingFee")
    private String compoundingFee;
    @SerializedName("dateFilled")
    private String dateFilled;
    @SerializedName("rxNumber")
    private String rxNumber;
    @SerializedName("daysSupply")
    private String daysSupply;
    @SerializedName("dawHint")
    private String dawHint;
    @SerializedName("compoundingFeeHint")
    private String compoundingFeeHint;
    /**
     * The key daw is bound as written, and getDaw() and getDawHint() return its label and hint.
     */
    @SerializedName("daw")
    private String daw;
    @SerializedName("dateFilledHint")
    private String dateFilledHint;
    @SerializedName("rxNumberHint")
    private String rxNumberHint;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("title")
    private String title;
    @SerializedName("compoundDrugName")
    private String compoundDrugName;
    @SerializedName("addIngredients")
    private String addIngredients;
    @SerializedName("compoundDrugHint")
    private String compoundDrugHint;
    @SerializedName("quantityHint")
    private String quantityHint;
    @SerializedName("refillCode")
    private String refillCode;
    @SerializedName("refillHint")
    private String refillHint;
    @SerializedName("titleHint")
    private String titleHint;
    @SerializedName("daysSupplyHint")
    private String daysSupplyHint;
    /**
     * Gson matches this key with its exact letter case, so the JSON must contain
     * "updateAndreviewClaim" spelled this way.
     */
    @SerializedName("updateAndreviewClaim")
    private String updateAndreviewClaim;
    /**
     * Nested warning text parsed from the "warningView" object. It stays null if the key is
     * absent.
     */
    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;

    /**
     * Returns the stored string unchanged, or null when the key was missing. The getters below
     * behave the same.
     */
    public String getCompoundDrugHint() {
        return compoundDrugHint;
    }

    public String getCompoundDrugName() {
        return compoundDrugName;
    }

    public String getCompoundingFee() {
        return compoundingFee;
    }

    public String getCompoundingFeeHint() {
        return compoundingFeeHint;
    }

    public String getCostOfCompound() {
        return costOfCompound;
    }

    public String getCostOfCompoundHint() {
        return costOfCompoundHint;
    }

    public String getDaw() {
        return daw;
    }

    public String getDawHint() {
        return dawHint;
    }

    public String getDaysSupply() {
        return daysSupply;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantityHint() {
        return quantityHint;
    }

    public String getRefillCode() {
        return refillCode;
    }

    public String getRefillHint() {
        return refillHint;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public String getRxNumberHint() {
        return rxNumberHint;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleHint() {
        return titleHint;
    }

    public ClaimFormErrorStrings getWarningView() {
        return warningView;
    }
}
