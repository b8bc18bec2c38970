/*
 * Pairs item labels with a body section, both parsed by Gson and left null if missing.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxIngredientsSummaryStrings {
    //custom list item label's
    @SerializedName("item")
    private ListItemLabels itemSection;

    //RxIngredientsSummary
    @SerializedName("body")
    private FormBodyStrings bodySection;
}
