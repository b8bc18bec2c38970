/*
 * Pairs an item-label section with a body section, both read from their JSON keys by Gson.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class RxCompoundUploadReceiptStrings {

    //custom list item label's
    @SerializedName("item")
    private ListItemLabels itemSection;

    //RxCompoundUploadReceiptActivity
    @SerializedName("body")
    private FormBodyStrings bodySection;
}
