/*
 * Holds the text for the claim summary screen, parsed from JSON by Gson, and exposes it through
 * getters.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimSummaryText {

    @SerializedName("claimTitle")
    private String claimTitle;
    @SerializedName("claimTitleDescription")
    private String claimTitleDescription;
    private String defaultText;
    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;
    @SerializedName("selectionErrorMessage")
    private String selectionErrorMessage;
    @SerializedName("requiredFields")
    private String requiredFields;
    /**
     * The annotation maps the reserved word continue onto this field.
     */
    @SerializedName("continue")
    private String continueText;


    public String getClaimTitle() {
        return claimTitle;
    }

    public String getClaimTitleDescription() {
        return claimTitleDescription;
    }

    /**
     * Gives callers the "continue" text under the name getContinue, since the field itself is
     * named continueText.
     */
    public String getContinue() {
        return continueText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getSelectionErrorMessage() {
        return selectionErrorMessage;
    }

    /**
     * Returns the nested warning strings, or null if "warningView" was not in the JSON.
     */
    public ClaimFormErrorStrings getWarningView() {
        return warningView;
    }
}
