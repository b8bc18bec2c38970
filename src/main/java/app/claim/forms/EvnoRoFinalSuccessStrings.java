/*
 * Nests a body section and a ClaimDraftDetailStrings section, each null if its key is absent.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EvnoRoFinalSuccessStrings {

    @SerializedName("body")
    private FormBodyStrings bodySection;

    @SerializedName("CVSClaimDraftDetailViewController")
    private ClaimDraftDetailStrings draftDetailViewController;
}
