/*
 * Three strings bound by Gson from the title and two numbered description keys; missing keys stay
 * null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class BannerStrings {

    @SerializedName("title")
    private String title;
    @SerializedName("bannerDescription1")
    private String bannerDescription1;
    @SerializedName("bannerDescription2")
    private String bannerDescription2;
}
