/*
 * Holds a title and three subtitle keys; only the title has a getter, returning null if absent.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class TopSectionStrings {

    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("subTitle1")
    private String subTitle1;

    @SerializedName("subTitle2")
    private String subTitle2;

    public String getTitle() {
        return title;
    }
}
