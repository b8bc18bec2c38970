/*
 * Wraps a response's Results object, exposing the parsed ScreenRegistry through one getter that
 * returns null if Results is absent.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimDetails {

    //Results
    @SerializedName("Results")
    private ScreenRegistry results;

    public ScreenRegistry getResults() {
        return results;
    }

}
