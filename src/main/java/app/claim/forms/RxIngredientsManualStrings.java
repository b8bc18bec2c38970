/*
 * Holds fields and top sections; each is null when its key is absent.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxIngredientsManualStrings {
    @SerializedName("fields")
    private ClaimFormFieldStrings fieldsSection;

    @SerializedName("top")
    private TopSectionStrings topSection;
}
