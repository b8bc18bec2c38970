/*
 * Same three keys as the manual variant, common, fields and top, but with no getters.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxLookUpPharmacyStrings {
    @SerializedName("common")
    private SearchTipText commonSection;

    @SerializedName("fields")
    private ClaimFormFieldStrings fieldsSection;

    @SerializedName("top")
    private TopSectionStrings topSection;
}
