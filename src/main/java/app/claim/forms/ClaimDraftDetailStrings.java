/*
 * Eleven strings Gson binds from the annotated keys of one JSON object; declaration order does not
 * affect matching, and absent keys leave fields null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

//ClaimDraftDetailViewController
public class ClaimDraftDetailStrings {
          @SerializedName("prescriber")
         private String prescriber;
          @SerializedName("receipt")
         private String receipt;
          /**
           * headerPlace1 and headerPlace2 are independent keys.
           */
          @SerializedName("headerPlace1")
         private String headerPlace1;
          @SerializedName("delete")
         private String delete;
          /**
           * Renamed because continue is reserved in Java; the annotation keeps the JSON key.
           */
          @SerializedName("continue")
         private String continueLabel;
          @SerializedName("pageTitle")
         private String pageTitle;
          @SerializedName("pageTitleDescription")
         private String pageTitleDescription;
          @SerializedName("rx")
         private String rx;
          @SerializedName("headerPlace2")
         private String headerPlace2;
          @SerializedName("pharmacy")
         private String pharmacy;
          @SerializedName("edit")
         private String edit;

}
