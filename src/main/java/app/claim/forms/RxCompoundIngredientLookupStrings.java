/*
 * Nests common, fields and top sections, each parsed into its own type and null if missing; no
 * getters.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxCompoundIngredientLookupStrings {

    @SerializedName("common")
    private SearchTipText commonSection;

    @SerializedName("fields")
    private ClaimFormFieldStrings fieldsSection;

    @SerializedName("top")
    private TopSectionStrings topSection;
}
