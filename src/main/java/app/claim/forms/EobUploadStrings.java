/*
 * Thirteen strings that Gson binds from the annotated JSON keys; no getters are declared and
 * absent keys stay null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EobUploadStrings {

    //EOBUploadViewController
    @SerializedName("primaryCoverageBanner")
     private String primaryCoverageBanner;
    @SerializedName("remove")
     private String remove;
    @SerializedName("hint")
     private String hint;
    @SerializedName("saveAndContinue")
     private String saveAndContinue;
    /**
     * ok, view and remove are short keys read verbatim; a case difference in the JSON would leave
     * them null.
     */
    @SerializedName("ok")
     private String ok;
    @SerializedName("view")
     private String view;
    @SerializedName("benefitsTitleLabel")
     private String benefitsTitleLabel;
    @SerializedName("eobDescriptionLabel")
     private String eobDescriptionLabel;
    @SerializedName("sizeExceeded")
     private String sizeExceeded;
    /**
     * The key uploadEOB keeps capital EOB; the field is uploadEob and the annotation decides
     * matching.
     */
    @SerializedName("uploadEOB")
     private String uploadEob;
    @SerializedName("eobTitle")
     private String eobTitle;
    @SerializedName("uploadBenefitsLabel")
     private String uploadBenefitsLabel;
    @SerializedName("error")
     private String error;

}
