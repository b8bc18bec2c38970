/*
 * Gson fills these four private strings by reflection from the annotated JSON keys; a key missing
 * from the input leaves its field null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

 public class AdditionalCommentsStrings {
          /**
           * continue is a Java keyword, so the annotation binds that JSON key to a legal field
           * name.
           */
          @SerializedName("continue")
         private String continueLabel;
          @SerializedName("optionalComments")
         private String optionalComments;
          @SerializedName("additionalCommentsTitle")
         private String additionalCommentsTitle;
          @SerializedName("charactersHint")
         private String charactersHint;
     }
