/*
 * Wraps a single body section, null when the JSON lacks body.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EvnoRoPharmacyResultStrings {
    //RX Claim Pharmacy Result
    @SerializedName("body")
    private FormBodyStrings bodySection;
}
