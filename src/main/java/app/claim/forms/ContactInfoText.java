/*
 * Holds the text for the contact information step: banner descriptions for address and phone,
 * labels for phone and mailing address, edit and save buttons, and a nested warningView. Gson
 * fills each field from the JSON key in its @SerializedName. Callers read most of it through
 * getters, though save and phoneNumber have none. Any key the JSON lacks leaves its field null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ContactInfoText {

    /**
     * The address and phone banner descriptions are separate keys, so each one can be missing or
     * changed without affecting the other.
     */
    @SerializedName("addressBannerDescription")
    private String addressBannerDescription;
    @SerializedName("phoneBannerDescription")
    private String phoneBannerDescription;
    @SerializedName("numberInputHelper")
    private String numberInputHelper;
    @SerializedName("save")
    private String save;
    @SerializedName("edit")
    private String edit;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("memberPhone")
    private String memberPhone;
    @SerializedName("primaryCardHolder")
    private String primaryCardHolder;
    @SerializedName("mailDeliveryAddress")
    private String mailDeliveryAddress;
    @SerializedName("titleDescription")
    private String titleDescription;
    @SerializedName("title")
    private String title;
    /**
     * Parsed from the nested "warningView" object into ClaimFormErrorStrings, the same type the
     * other form-text classes use for their warnings.
     */
    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;

    /**
     * Returns the stored string unchanged, or null if the key was absent. The other getters work
     * the same way.
     */
    public String getAddressBannerDescription() {
        return addressBannerDescription;
    }

    public String getPhoneBannerDescription() {
        return phoneBannerDescription;
    }

    public String getNumberInputHelper() {
        return numberInputHelper;
    }

    public String getEdit() {
        return edit;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public String getPrimaryCardHolder() {
        return primaryCardHolder;
    }

    public String getMailDeliveryAddress() {
        return mailDeliveryAddress;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public String getTitle() {
        return title;
    }

    public ClaimFormErrorStrings getWarningView() {
        return warningView;
    }
}
