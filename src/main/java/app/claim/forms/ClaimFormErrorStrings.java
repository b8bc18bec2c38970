/*
 * Holds twenty error and prompt strings that Gson binds from the annotated JSON keys, exposing
 * eleven of them through getters; the rest are filled but reachable only reflectively or from
 * inside the class. Any key absent from the JSON leaves its field, and so its getter's result,
 * null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimFormErrorStrings {

    @SerializedName("totalCostError")
     private String totalCostError;

    @SerializedName("enterStreetAddress")
    private String enterStreetAddress;

    /**
     * Field and key spellings differ here; only the annotation string picks the JSON value, so
     * renaming the field does not change what is read, while editing the key text does.
     */
    @SerializedName("taxXhargedError")
     private String taxChargedError;

    @SerializedName("enterCity")
     private String enterCity;

    @SerializedName("rxNumberError")
     private String rxNumberError;

    @SerializedName("enterState")
     private String enterState;

    @SerializedName("dateFilledError")
     private String dateFilledError;

    @SerializedName("enterPharmacyName")
     private String enterPharmacyName;

    @SerializedName("bannerDescription2")
     private String bannerDescription2;

    @SerializedName("daysSupplyError")
     private String daysSupplyError;

    @SerializedName("enterZip")
     private String enterZip;

    @SerializedName("bannerDescription1")
     private String bannerDescription1;

    @SerializedName("continueLink")
     private String continueLink;

    @SerializedName("prepFeeError")
     private String prepFeeError;

    @SerializedName("enterPhoneNumber")
     private String enterPhoneNumber;

    /**
     * Distinct from bannerDescription1 and bannerDescription2, which have no getters;
     * getBannerDescription returns only this unnumbered key.
     */
    @SerializedName("bannerDescription")
    private String bannerDescription;

    @SerializedName("drugNameError")
     private String drugNameError;

    @SerializedName("quantityError")
     private String quantityError;

    @SerializedName("titleDescription")
     private String titleDescription;

    @SerializedName("title")
     private String title;


    /**
     * Each getter returns the stored reference as is, null included.
     */
    public String getBannerDescription() {
        return bannerDescription;
    }


    public String getDateFilledError() {
        return dateFilledError;
    }

    public String getDaysSupplyError() {
        return daysSupplyError;
    }

    public String getDrugNameError() {
        return drugNameError;
    }

    public String getEnterPhoneNumber() {
        return enterPhoneNumber;
    }

    public String getPrepFeeError() {
        return prepFeeError;
    }

    public String getQuantityError() {
        return quantityError;
    }

    public String getRxNumberError() {
        return rxNumberError;
    }

    public String getTaxChargedError() {
        return taxChargedError;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalCostError() {
        return totalCostError;
    }
}
