/*
 * Nests common, fields and top sections from JSON.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class PrescriberInfoStrings {

    @SerializedName("common")
    private SearchTipText commonSection;
    @SerializedName("fields")
    private ClaimFormFieldStrings fieldsSection;

    @SerializedName("top")
    private TopSectionStrings topSection;

    /**
     * Only the top section has a getter; it returns null when top is absent.
     */
    public TopSectionStrings getTopSection() {
        return topSection;
    }
}
