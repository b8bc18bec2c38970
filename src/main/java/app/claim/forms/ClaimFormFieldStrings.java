/*
 * Binds one JSON object's field labels, footers, help text, NDC descriptions, buttons and an error
 * string into private fields through Gson. Only six values have getters, field1Footer and field2
 * through field6; everything else is set during parsing but not exposed by this class.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimFormFieldStrings {

     @SerializedName("field1")
     private String field1;
     @SerializedName("field2")
     private String field2;
     @SerializedName("field3")
     private String field3;
     @SerializedName("field4")
     private String field4;
     /**
      * field6 is declared before field5; Gson binds by key, so declaration order has no effect.
      */
     @SerializedName("field6")
     private String field6;

     @SerializedName("field5")
     private String field5;

     @SerializedName("description")
     private String description;

     @SerializedName("field1Footer")
     private String field1Footer;
     @SerializedName("field1Help")
     private String field1Help;
     @SerializedName("field2Footer")
     private String field2Footer;
     @SerializedName("field3Footer")
     private String field3Footer;

     @SerializedName("field6Footer")
     private String field6Footer;

     @SerializedName("field4Footer")
     private String field4Footer;

     /**
      * The JSON keys start with uppercase NDC while the fields use lowercase; matching follows the
      * annotation exactly and is case-sensitive.
      */
     @SerializedName("NDCDescription1")
     private String ndcDescription1;
     @SerializedName("NDCDescription2")
     private String ndcDescription2;
     @SerializedName("NDCDescription3")
     private String ndcDescription3;
     @SerializedName("button")
     private String button;
     @SerializedName("nextButton")
     private String nextButton;
     @SerializedName("field10")
     private String field10;
     @SerializedName("field8")
     private String field8;
     @SerializedName("field8Footer")
     private String field8Footer;
     @SerializedName("field9")
     private String field9;
     @SerializedName("field9Footer")
     private String field9Footer;
     @SerializedName("field10Footer")
     private String field10Footer;
     @SerializedName("field7")
     private String field7;
     @SerializedName("field7Footer")
     private String field7Footer;
     /**
      * The JSON key error is stored as errorMessage.
      */
     @SerializedName("error")
     private String errorMessage;


     /**
      * field1 has no getter of its own, only its footer does.
      */
     public String getField1Footer() {
          return field1Footer;
     }

     public String getField2() {
          return field2;
     }

     public String getField3() {
          return field3;
     }

     public String getField4() {
          return field4;
     }

     public String getField5() {
          return field5;
     }

     public String getField6() {
          return field6;
     }
}
