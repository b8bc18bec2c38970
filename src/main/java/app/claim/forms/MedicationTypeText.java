/*
 * Holds the text for choosing a medication type: the title, a required-field hint, error title and
 * description, the compound, regular and allergen option labels, and the continue label. Gson
 * fills the fields from their annotated keys, and getters expose some of them.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class MedicationTypeText {

    @SerializedName("medicationTitle")
    private String medicationTitle;
    @SerializedName("requiredHint")
    private String requiredHint;
    @SerializedName("errorTitle")
    private String errorTitle;

    @SerializedName("errorDescription")
    private String errorDescription;
    /**
     * The three option labels are bound from separate keys and read through getCompound,
     * getRegular and getAllergen.
     */
    @SerializedName("compound")
    private String compound;
    @SerializedName("regular")
    private String regular;
    @SerializedName("allergen")
    private String allergen;
    /**
     * The reserved word continue is mapped onto continueText. No getter reads it here.
     */
    @SerializedName("continue")
    private String continueText;
    public String getCompound() {
        return compound;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getMedicationTitle() {
        return medicationTitle;
    }

    public String getAllergen() {
        return allergen;
    }

    public String getRegular() {
        return regular;
    }

    public String getRequiredHint() {
        return requiredHint;
    }
}
