/*
 * Holds forty-one body strings bound by Gson from the annotated keys, used as the body section by
 * eight screen classes in this package. Keys a given JSON object omits leave their fields null, so
 * each screen's object fills only part of this class. No getters are declared.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class FormBodyStrings {
          /**
           * button1 and button2 are separate keys, not an array, so their count is fixed by the
           * class.
           */
          @SerializedName("button1")
         private String button1;
          @SerializedName("options")
         private String options;
          @SerializedName("option1")
         private String option1;
          @SerializedName("option2")
         private String option2;
          @SerializedName("button2")
         private String button2;
          /**
           * nextButton and nextBtn are separate keys; a JSON object using one leaves the other
           * null.
           */
          @SerializedName("nextButton")
         private String nextButton;
          @SerializedName("item1")
         private String item1;
          @SerializedName("item2")
         private String item2;
          @SerializedName("item3")
         private String item3;
          @SerializedName("item4")
         private String item4;

          /**
           * Numbered fields run from field1 to field11 in mixed order; Gson matches by key, so the
           * order carries no meaning.
           */
          @SerializedName("field2")
         private String field2;
          @SerializedName("field4")
         private String field4;
          @SerializedName("field6")
         private String field6;
          @SerializedName("field8")
         private String field8;
          @SerializedName("field9")
         private String field9;
          @SerializedName("field3")
         private String field3;
          @SerializedName("field5")
         private String field5;
          @SerializedName("field1")
         private String field1;
          @SerializedName("field7")
         private String field7;
          @SerializedName("field10")
         private String field10;
          @SerializedName("field11")
         private String field11;
          /**
           * submitButton and submit are distinct keys bound to distinct fields.
           */
          @SerializedName("submitButton")
         private String submitButton;
          @SerializedName("checkBox")
         private String checkBox;

          @SerializedName("title")
         private String title;
          /**
           * footer, footer1 and footer2 are three independent keys.
           */
          @SerializedName("footer")
         private String footer;
          @SerializedName("submit")
         private String submit;
          @SerializedName("footer1")
         private String footer1;
          @SerializedName("footer2")
         private String footer2;

          @SerializedName("description1")
         private String description1;
          @SerializedName("results")
         private String results;
          @SerializedName("save")
         private String save;
          @SerializedName("nextBtn")
         private String nextBtn;
          @SerializedName("backButton")
         private String backButton;
          @SerializedName("description2")
         private String description2;

          @SerializedName("edit")
         private String edit;
          @SerializedName("trash")
         private String trash;
          @SerializedName("subTitle")
         private String subTitle;
          @SerializedName("view")
         private String view;
          @SerializedName("dashboard")
         private String dashboard;
          /**
           * These keys use a lowercase h in hint, and the fields copy that spelling exactly.
           */
          @SerializedName("field3hint")
         private String field3hint;
          @SerializedName("field4hint")
         private String field4hint;
     }
