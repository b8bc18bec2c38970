/*
 * Holds the text for the claim question form: eleven numbered questions, each with a matching
 * error message, plus answer choices, banner text, button labels and a nested warningView. Gson
 * fills every field from the JSON key in its @SerializedName. Fields are matched by key, not by
 * position, so the order in which they are declared has no effect. Getters return the stored value
 * as is. Several fields have no getter, and any key absent from the JSON leaves its field null.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ClaimFormText {

    /**
     * The JSON key uses the spelling errorDisplayQiestion while the field uses
     * errorDisplayQuestion. Gson binds on the annotation string alone, so the field can be renamed
     * freely. Changing the key string breaks the mapping unless the JSON changes with it.
     */
    @SerializedName("errorDisplayQiestion1")
    private String errorDisplayQuestion1;
    /**
     * The numbered keys are looked up one by one, so a gap or reordering in the JSON only nulls
     * the matching field. For example, if errorDisplayQiestion9 is missing, errorDisplayQuestion9
     * stays null and the other keys still bind.
     */
    @SerializedName("errorDisplayQiestion9")
    private String errorDisplayQuestion9;
    @SerializedName("errorDisplayQiestion5")
    private String errorDisplayQuestion5;
    @SerializedName("errorDisplayQiestion2")
    private String errorDisplayQuestion2;
    @SerializedName("errorDisplayQiestion6")
    private String errorDisplayQuestion6;
    @SerializedName("errorDisplayQiestion4")
    private String errorDisplayQuestion4;
    @SerializedName("errorDisplayQiestion3")
    private String errorDisplayQuestion3;
    @SerializedName("errorDisplayQiestion7")
    private String errorDisplayQuestion7;
    @SerializedName("errorDisplayQiestion8")
    private String errorDisplayQuestion8;
    @SerializedName("errorDisplayQiestion10")
    private String errorDisplayQuestion10;
    @SerializedName("errorDisplayQiestion11")
    private String errorDisplayQuestion11;
    @SerializedName("bannerDescription")
    private String bannerDescription;
    @SerializedName("primary")
    private String primary;
    @SerializedName("secondary")
    private String secondary;
    @SerializedName("requiredFields")
    private String requiredFields;
    /**
     * A separate required-fields text is kept for question 11, alongside the general
     * requiredFields string above it.
     */
    @SerializedName("requiredFieldsQuestion11")
    private String requiredFieldsQuestion11;
    @SerializedName("questionTitle")
    private String questionTitle;
    @SerializedName("question1")
    private String question1;
    @SerializedName("question6")
    private String question6;
    @SerializedName("question3")
    private String question3;
    @SerializedName("question10")
    private String question10;
    @SerializedName("question9")
    private String question9;
    @SerializedName("question7")
    private String question7;
    @SerializedName("question4")
    private String question4;
    @SerializedName("question8")
    private String question8;
    @SerializedName("question2")
    private String question2;
    @SerializedName("question11")
    private String question11;
    @SerializedName("question5")
    private String question5;
    @SerializedName("yes")
    private String yes;
    @SerializedName("no")
    private String no;
    @SerializedName("other")
    private String other;
    @SerializedName("medPartB")
    private String medPartB;
    @SerializedName("medPartD")
    private String medPartD;
    @SerializedName("note")
    private String note;
    @SerializedName("save")
    private String save;
    /**
     * continue is a Java keyword, so the JSON key "continue" lands in continueText through the
     * annotation.
     */
    @SerializedName("continue")
    private String continueText;
    /**
     * A nested ClaimFormErrorStrings object parsed from the "warningView" JSON object. It is null
     * when that key is absent.
     */
    @SerializedName("warningView")
    private ClaimFormErrorStrings warningView;

    /**
     * Returns the value Gson stored, or null if the key was missing. The getters below follow the
     * same rule.
     */
    public String getErrorDisplayQuestion1() {
        return errorDisplayQuestion1;
    }

    public String getErrorDisplayQuestion5() {
        return errorDisplayQuestion5;
    }

    public String getErrorDisplayQuestion2() {
        return errorDisplayQuestion2;
    }

    public String getErrorDisplayQuestion6() {
        return errorDisplayQuestion6;
    }

    public String getErrorDisplayQuestion4() {
        return errorDisplayQuestion4;
    }

    public String getErrorDisplayQuestion7() {
        return errorDisplayQuestion7;
    }

    public String getErrorDisplayQuestion8() {
        return errorDisplayQuestion8;
    }

    public String getErrorDisplayQuestion10() {
        return errorDisplayQuestion10;
    }

    public String getBannerDescription() {
        return bannerDescription;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getRequiredFields() {
        return requiredFields;
    }

    public String getRequiredFieldsQuestion11() {
        return requiredFieldsQuestion11;
    }

    public String getPrimary() {
        return primary;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion6() {
        return question6;
    }

    public String getQuestion3() {
        return question3;
    }

    public String getQuestion10() {
        return question10;
    }

    public String getQuestion9() {
        return question9;
    }

    public String getQuestion7() {
        return question7;
    }

    public String getQuestion4() {
        return question4;
    }

    public String getQuestion8() {
        return question8;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion11() {
        return question11;
    }

    public String getQuestion5() {
        return question5;
    }

    /**
     * The yes, no and other getters expose the answer-choice labels that the questions share.
     */
    public String getYes() {
        return yes;
    }

    public String getNo() {
        return no;
    }

    public String getOther() {
        return other;
    }

    public String getMedPartB() {
        return medPartB;
    }

    public String getMedPartD() {
        return medPartD;
    }

    public String getNote() {
        return note;
    }
}
