/*
 * Nests item, top and body sections, each parsed by Gson into its own type; none has a getter, and
 * a missing key leaves its section null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EvnoRoConfirmOrderStrings {
    //custom list item label's
    @SerializedName("item")
    private ListItemLabels itemSection;

    @SerializedName("top")
    private TopSectionStrings topSection;

    //EvnoRoConfirmOrderActivity
    @SerializedName("body")
    private FormBodyStrings bodySection;
}
