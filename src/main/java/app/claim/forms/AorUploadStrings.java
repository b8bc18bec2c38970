/*
 * Receives fourteen strings from one JSON object through Gson, one per annotated key; with no
 * getters declared, the private fields are read only through reflection or code inside this class.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class AorUploadStrings {
          @SerializedName("aorDescription")
         private String aorDescription;
          @SerializedName("retake")
         private String retake;
          @SerializedName("finalStep")
         private String finalStep;
          /**
           * Gson matches on the annotation value, so the uppercase AOR in the key must stay as
           * written even though the field uses camel case.
           */
          @SerializedName("downloadAOR")
         private String downloadAor;
          @SerializedName("enterDetails")
         private String enterDetails;
          @SerializedName("downloadAORLink")
         private String downloadAorLink;
          @SerializedName("use")
         private String use;
          @SerializedName("attachAor")
         private String attachAor;
          @SerializedName("aorTitle")
         private String aorTitle;
          @SerializedName("scanInformation")
         private String scanInformation;
          @SerializedName("downloadAdobe")
         private String downloadAdobe;
          @SerializedName("signInformation")
         private String signInformation;
          @SerializedName("steps")
         private String steps;
          @SerializedName("pdfDescription")
         private String pdfDescription;
     }
