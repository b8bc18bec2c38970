/*
 * Holds the text for the drug search step: error strings, field labels and hints, three numbered
 * tip lines, and button labels. Each field is bound by Gson from its annotated key, and the class
 * has no accessors.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class DrugSearchText {

    @SerializedName("errorDrugCode")
    private String errorDrugCode;
    @SerializedName("errorTitle")
    private String errorTitle;
    @SerializedName("ndcTitleLabel")
    private String ndcTitleLabel;
    @SerializedName("medicationTitleLabel")
    private String medicationTitleLabel;
    @SerializedName("requiredFieldsHintLabel")
    private String requiredFieldsHintLabel;
    @SerializedName("ndcHintLabel")
    private String ndcHintLabel;
    @SerializedName("tipLabel")
    private String tipLabel;
    /**
     * The three tip descriptions come from separate numbered keys. If one is missing, only that
     * field is null.
     */
    @SerializedName("tipDescription1")
    private String tipDescription1;
    @SerializedName("tipDescription2")
    private String tipDescription2;
    @SerializedName("tipDescription3")
    private String tipDescription3;
    @SerializedName("tipsViewTitle")
    private String tipsViewTitle;
    @SerializedName("enterDrugManually")
    private String enterDrugManually;
    @SerializedName("search")
    private String search;
}
