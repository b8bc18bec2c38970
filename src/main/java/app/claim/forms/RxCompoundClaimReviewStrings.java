/*
 * Wraps a single FormBodyStrings section read from the body key.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxCompoundClaimReviewStrings {

    //RX Compound Claim Review
    @SerializedName("body")
    private FormBodyStrings bodySection;
}
