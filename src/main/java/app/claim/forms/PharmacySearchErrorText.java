/*
 * Holds the error title and description, the pharmacy title, and the search and select button
 * labels shown when a pharmacy search fails. Gson binds all of them by their annotated keys.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class PharmacySearchErrorText {

    @SerializedName("errorTitle")
    private String errorTitle;
    @SerializedName("errorDescription")
    private String errorDescription;
    @SerializedName("pharmacyTitle")
    private String pharmacyTitle;
    @SerializedName("searchPharmacy")
    private String searchPharmacy;
    @SerializedName("select")
    private String select;
}
