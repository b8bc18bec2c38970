/*
 * Wraps one FormBodyStrings section bound from the body key.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EvnoRoSavedDraftStrings {

    @SerializedName("body")
    private FormBodyStrings bodySection;
}
