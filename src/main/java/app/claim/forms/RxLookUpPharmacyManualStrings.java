/*
 * Nests common, fields and top sections, exposing fields and top through getters.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxLookUpPharmacyManualStrings {
    @SerializedName("common")
    private SearchTipText commonSection;

    @SerializedName("fields")
    private ClaimFormFieldStrings fieldsSection;

    @SerializedName("top")
    private TopSectionStrings topSection;

    /**
     * Returns the parsed fields section, null if the key was absent.
     */
    public ClaimFormFieldStrings getFieldsSection() {
        return fieldsSection;
    }

    public TopSectionStrings getTopSection() {
        return topSection;
    }


}
