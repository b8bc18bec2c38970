/*
 * Holds the text for the help and contact step: the title and description, two banner lines, help
 * link labels, English and Spanish representative labels, and the self, family and other choices.
 * Gson binds each field from its annotated key and builds warningView from a nested object.
 * Getters return the stored values, and some fields (faqs, downloadAdobeReader, contactUs,
 * warningView) have none. A missing key yields null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class HelpContactText {

    @SerializedName("claimTitle")
    private String claimTitle;
    @SerializedName("bannerDescription1")
    private String bannerDescription1;
    @SerializedName("bannerDescription2")
    private String bannerDescription2;
    @SerializedName("faqs")
    private String faqs;
    @SerializedName("downloadAdobeReader")
    private String downloadAdobeReader;
    @SerializedName("contactUs")
    private String contactUs;
    @SerializedName("englishRepresentative")
    private String englishRepresentative;
    @SerializedName("spanishRepresentative")
    private String spanishRepresentative;
    /**
     * The JSON key is the Java keyword continue, so it is stored in continueText and read through
     * getContinue().
     */
    @SerializedName("continue")
    private String continueText;
    /**
     * Nested ClaimFormErrorStrings parsed from "warningView". It stays null if the key is absent.
     */
    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;
    @SerializedName("claimTitleDescription")
    private String claimTitleDescription;
    /**
     * The self, family and other keys are separate choice labels, each exposed by its own getter
     * below.
     */
    @SerializedName("self")
    private String self;
    @SerializedName("family")
    private String family;
    @SerializedName("other")
    private String other;

    public String getBannerDescription1() {
        return bannerDescription1;
    }

    public String getBannerDescription2() {
        return bannerDescription2;
    }

    public String getClaimTitle() {
        return claimTitle;
    }

    public String getClaimTitleDescription() {
        return claimTitleDescription;
    }

    public String getEnglishRepresentative() {
        return englishRepresentative;
    }

    public String getFamily() {
        return family;
    }

    /**
     * Returns continueText under the name getContinue, because continue cannot be used as a field
     * name.
     */
    public String getContinue() {
        return continueText;
    }

    public String getOther() {
        return other;
    }

    public String getSelf() {
        return self;
    }

    public String getSpanishRepresentative() {
        return spanishRepresentative;
    }

}
