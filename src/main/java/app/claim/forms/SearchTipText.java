/*
 * Holds the search, tip, or and continue labels, bound by Gson from their annotated keys.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class SearchTipText {

    @SerializedName("search")
    private String search;
    @SerializedName("tip")
    private String tip;
    @SerializedName("or")
    private String or;
    /**
     * The annotation maps the keyword continue onto continueText.
     */
    @SerializedName("continue")
    private String continueText;
}
