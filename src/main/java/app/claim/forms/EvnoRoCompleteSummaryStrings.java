/*
 * Groups top and body sections, each parsed into its own holder type; a missing key leaves that
 * section null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class EvnoRoCompleteSummaryStrings {

    @SerializedName("top")
    private TopSectionStrings topSection;

    //EvnoRoCompleteSummaryActivity
    @SerializedName("body")
    private FormBodyStrings bodySection;
}
