/*
 * Holds the text for the claim confirmation screen. Gson fills each private field from the JSON
 * key named in its @SerializedName, and the class has no accessors.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimConfirmText {


    @SerializedName("confirmationTitle")
    private String confirmationTitle;
    @SerializedName("claimTitle")
    private String claimTitle;
    @SerializedName("claimDescription")
    private String claimDescription;
    @SerializedName("claimPoints")
    private String claimPoints;
    @SerializedName("anotherClaim")
    private String anotherClaim;
    @SerializedName("dashboard")
    private String dashboard;

}
