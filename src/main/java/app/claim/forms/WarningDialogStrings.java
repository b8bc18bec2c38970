/*
 * Five dialog strings plus a same-typed nested dialog, bound by Gson; nothing is exposed through
 * getters.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class WarningDialogStrings {


    /**
     * Gson recurses into any object under this key using this class again.
     */
    @SerializedName("WarningDialog")
    private WarningDialogStrings dialogReference;

    @SerializedName("warningTitle")
    private String warningTitle;

    @SerializedName("warningDescription")
    private String warningDescription;

    @SerializedName("warningReceipt")
    private String warningReceipt;

    @SerializedName("agreeButton")
    private String agreeButton;

    @SerializedName("negativeButton")
    private String negativeButton;


}
