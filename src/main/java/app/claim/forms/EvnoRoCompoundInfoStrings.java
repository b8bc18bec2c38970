/*
 * Nests the fields and top sections under their JSON keys; either stays null if absent.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EvnoRoCompoundInfoStrings {

    @SerializedName("fields")
    private ClaimFormFieldStrings fieldsSection;

    @SerializedName("top")
    private TopSectionStrings topSection;
}
