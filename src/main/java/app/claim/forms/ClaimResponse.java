/*
 * Top-level response shape of Header, RequestId and Details, with only Details exposed.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimResponse {

    @SerializedName("Header")
    private ResponseHeader header;
    /**
     * Primitive int, so a missing RequestId reads as 0.
     */
    @SerializedName("RequestId")
    private int requestId;
    @SerializedName("Details")
    private ClaimDetails details;

    public ClaimDetails getDetails() {
        return details;
    }

}
