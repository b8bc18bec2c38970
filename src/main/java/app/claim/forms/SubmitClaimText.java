/*
 * Holds the text for the claim submission screen, including the banner, the submitted notice and
 * the submit button label. Gson binds each field from its annotated key.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class SubmitClaimText {

    @SerializedName("bannerDescription")
    private String bannerDescription;
    @SerializedName("hasBeenSubmitted")
    private String hasBeenSubmitted;
    @SerializedName("includeDescription")
    private String includeDescription;
    /**
     * From here on the field names differ from the JSON keys: "submit" fills submitButton, "or"
     * fills orText, and so on. The annotation string, not the field name, decides the binding.
     */
    @SerializedName("submit")
    private String submitButton;
    @SerializedName("anotherPrescription")
    private String anotherPrescriptionText;
    @SerializedName("or")
    private String orText;
    @SerializedName("yourClaim")
    private String yourClaimText;
    @SerializedName("youCan")
    private String youCanText;
}
