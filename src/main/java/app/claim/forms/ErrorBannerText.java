/*
 * Holds the title, description and dashboard label for an error banner. Each is bound by Gson from
 * its annotated key.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ErrorBannerText {


    @SerializedName("errorDisplayTitle")
    private String errorDisplayTitle;
    @SerializedName("errorDescriptionBanner")
    private String errorDescriptionBanner;
    /**
     * Gson matches keys by case, so the JSON must spell this key "dashBoard" exactly.
     */
    @SerializedName("dashBoard")
    private String dashBoard;
}
