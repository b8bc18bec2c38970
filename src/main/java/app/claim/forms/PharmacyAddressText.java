/*
 * Holds the labels and hints for entering a pharmacy address by hand, plus a nested warningView.
 * Gson binds each field from its annotated key, and the class has no accessors.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class PharmacyAddressText {

    @SerializedName("title")
    private String title;
    @SerializedName("titleHint")
    private String titleHint;
    @SerializedName("pharmacyHintName")
    private String pharmacyHintName;
    @SerializedName("streetAddress")
    private String streetAddress;
    @SerializedName("addressLine2")
    private String addressLine2;
    @SerializedName("addressHint")
    private String addressHint;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("pharmacyName")
    private String pharmacyName;
    /**
     * Parsed from the nested "warningView" object. It is null when that key is absent.
     */
    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;
    /**
     * The annotation routes the JSON key continue, a Java keyword, into continueText.
     */
    @SerializedName("continue")
    private String continueText;
}
