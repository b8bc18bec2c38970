/*
 * Twelve error strings bound by Gson from the annotated keys, seven of them exposed through
 * getters that return the field as stored, null if the key was absent.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class DrugClaimErrorStrings {

    @SerializedName("errorTitle")
    private String errorTitle;
    @SerializedName("errorDescription")
    private String errorDescription;

    /**
     * All keys start with error, and the field names copy them exactly.
     */
    @SerializedName("errorCountry")
    private String errorCountry;
    @SerializedName("errorDaysSupply")
    private String errorDaysSupply;
    @SerializedName("errorDrugName")
    private String errorDrugName;
    @SerializedName("errorDrugStrength")
    private String errorDrugStrength;
    @SerializedName("errorAmountCharged")
    private String errorAmountCharged;
    @SerializedName("errorQuantityOrAmount")
    private String errorQuantityOrAmount;

    /**
     * errorPharmacyName, errorPhoneNumber, errorZipCode and errorDateFilled, like errorTitle, have
     * no getter in this class.
     */
    @SerializedName("errorPharmacyName")
    private String errorPharmacyName;
    @SerializedName("errorPhoneNumber")
    private String errorPhoneNumber;
    @SerializedName("errorZipCode")
    private String errorZipCode;
    @SerializedName("errorDateFilled")
    private String errorDateFilled;

    /**
     * The this qualifier changes nothing here because no local variable shadows the field.
     */
    public String getErrorAmountCharged() {
        return this.errorAmountCharged;
    }

    public String getErrorCountry() {
        return this.errorCountry;
    }

    public String getErrorDaysSupply() {
        return this.errorDaysSupply;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    public String getErrorDrugName() {
        return this.errorDrugName;
    }

    public String getErrorDrugStrength() {
        return this.errorDrugStrength;
    }

    public String getErrorQuantityOrAmount() {
        return this.errorQuantityOrAmount;
    }

}
