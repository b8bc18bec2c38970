/*
 * Holds the labels and hints for the pharmacy search form, which can search by name, phone number
 * or ZIP code. Gson binds the fields from their annotated keys. Only the nested error view has a
 * getter.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class PharmacySearchText {

    @SerializedName("title")
    private String title;
    /**
     * Uses DrugClaimErrorStrings, the same nested type ClaimDetailsFormText uses, rather than
     * ClaimFormErrorStrings.
     */
    @SerializedName("errorView")
    private DrugClaimErrorStrings errorView;
    @SerializedName("pharmacyNameTitle")
    private String pharmacyNameTitle;
    @SerializedName("pharmacyPhoneNumber")
    private String pharmacyPhoneNumber;
    @SerializedName("hintPharmacyTitle")
    private String hintPharmacyTitle;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("pharmacyZipCode")
    private String pharmacyZipCode;
    @SerializedName("hintPhoneNumber")
    private String hintPhoneNumber;
    @SerializedName("or")
    private String or;
    @SerializedName("search")
    private String search;

    /**
     * Returns null if the JSON had no "errorView" object.
     */
    public DrugClaimErrorStrings getErrorView() {
        return errorView;
    }
}
