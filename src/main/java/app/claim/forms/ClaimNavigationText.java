/*
 * Holds the titles and link labels for claim navigation, each bound by Gson from the JSON key in
 * its @SerializedName. The class has no accessors.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimNavigationText {

    @SerializedName("manageClaimsTitle")
    private String manageClaimsTitle;
    @SerializedName("submitTestReimbursementClaim")
    private String submitTestReimbursementClaim;
    @SerializedName("newClaimTitle")
    private String newClaimTitle;
    @SerializedName("claimHistoryLink")
    private String claimHistoryLink;
    @SerializedName("continueClaimsLink")
    private String continueClaimsLink;
    @SerializedName("submitLink")
    private String submitLink;
}
