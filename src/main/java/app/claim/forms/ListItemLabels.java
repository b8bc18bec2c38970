package app.claim.forms;

import com.google.gson.annotations.SerializedName;

/**
 * Four labels bound from title, hint, edit and delete, shared as the item section of three screen
 * classes.
 */
public class ListItemLabels {

    //custom list item label's
    @SerializedName("title")
    private String title;

    @SerializedName("hint")
    private String hint;

    @SerializedName("edit")
    private String edit;

    @SerializedName("delete")
    private String delete;
}
