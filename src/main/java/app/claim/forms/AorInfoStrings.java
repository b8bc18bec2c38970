/*
 * Holds six strings that Gson binds from the annotated JSON keys, matched case-sensitively; absent
 * keys stay null and no getters are declared.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class AorInfoStrings {
          @SerializedName("submitClaimDescription")
         private String submitClaimDescription;
          @SerializedName("cancel")
         private String cancel;
          /**
           * The key continue cannot be a Java field name.
           */
          @SerializedName("continue")
         private String continueLabel;
          @SerializedName("aorTitle")
         private String aorTitle;
          @SerializedName("preview")
         private String preview;
          @SerializedName("aorTitleDescription")
         private String aorTitleDescription;
     }
