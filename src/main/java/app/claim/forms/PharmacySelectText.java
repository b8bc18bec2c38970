/*
 * Holds the title, select button, retry and enter-manually labels, and the no-results message for
 * choosing a pharmacy from search results. Gson binds each field from its annotated key.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class PharmacySelectText {

    @SerializedName("title")
    private String title;
    @SerializedName("select")
    private String select;
    @SerializedName("tryAgain")
    private String tryAgain;
    @SerializedName("enterManually")
    private String enterManually;
    @SerializedName("noResults")
    private String noResults;
}
