/*
 * Groups the text for the claim management screen into three nested objects that Gson parses from
 * JSON: warning text, banner strings and navigation link labels.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimManagementText {


    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;

    @SerializedName("manageClaims")
    private BannerStrings manageClaims;
    @SerializedName("claimLinks")
    private ClaimNavigationText claimLinks;

    /**
     * Only the warning view has a getter here. It returns null if "warningView" was absent from
     * the JSON.
     */
    public ClaimFormErrorStrings getWarningView() {
        return warningView;
    }

}
