/*
 * Holds the text for the receipt upload step: the attach and upload labels, the error title and
 * description, the banner text, the almost-done and required-field messages, and the preview,
 * cancel and attach-and-continue buttons. Gson binds each field from its annotated key.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ReceiptUploadText {

    @SerializedName("attachReceipt")
    private String attachReceipt;
    /**
     * Bound to the key aploadAOR exactly as spelled. Gson's key matching is case- and
     * spelling-sensitive.
     */
    @SerializedName("aploadAOR")
    private String aploadAOR;
    @SerializedName("errorDisplayTitle")
    private String errorDisplayTitle;
    @SerializedName("errorDescription")
    private String errorDescription;
    @SerializedName("bannerDescription")
    private String bannerDescription;
    @SerializedName("almostDone")
    private String almostDone;
    @SerializedName("requiredFields")
    private String requiredFields;
    @SerializedName("preview")
    private String preview;
    @SerializedName("cancel")
    private String cancel;
    @SerializedName("attachAndContinue")
    private String attachAndContinue;
}
