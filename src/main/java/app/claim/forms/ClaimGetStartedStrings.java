/*
 * Holds thirty-one strings that Gson binds from a single JSON object by the annotated keys, and
 * exposes all but three of them through plain getters. Each getter returns its field as stored, so
 * any key missing from the JSON yields null rather than an empty string. No value is derived or
 * combined here; this class neither orders the receipt points nor joins related strings.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

 public class ClaimGetStartedStrings {
          @SerializedName("receiptPoint9")
         private String receiptPoint9;
          /**
           * Keys spell PDF in capitals while fields use Pdf; the annotation governs matching, so
           * the key case must stay as written.
           */
          @SerializedName("paperClaimPDF")
         private String paperClaimPdf;
          @SerializedName("medicarePartDPDF")
         private String medicarePartDPdf;
          @SerializedName("receiptPoint1")
         private String receiptPoint1;
          @SerializedName("vaccineClaimPDF")
         private String vaccineClaimPdf;
          /**
           * compoundClaimsTitle has no getter, unlike compoundClaimsDescription and compoundPdf.
           */
          @SerializedName("compoundClaimsTitle")
         private String compoundClaimsTitle;
          @SerializedName("secondaryInsuranceDescription1")
         private String secondaryInsuranceDescription1;
          @SerializedName("continueLink")
         private String continueLink;
          @SerializedName("receiptNotice")
         private String receiptNotice;
          @SerializedName("title")
         private String title;
          @SerializedName("receiptPoint10")
         private String receiptPoint10;
          @SerializedName("receiptPoint3")
         private String receiptPoint3;
          @SerializedName("compoundPDF")
         private String compoundPdf;
          /**
           * adodeReaderLink is bound by its key as spelled and has no getter.
           */
          @SerializedName("adodeReaderLink")
         private String adodeReaderLink;
          @SerializedName("receiptPoint8")
         private String receiptPoint8;
          @SerializedName("allergenClaimsTitle")
         private String allergenClaimsTitle;
          @SerializedName("receiptPoint4")
         private String receiptPoint4;
          @SerializedName("secondaryInsuranceDescriptionMedD")
         private String secondaryInsuranceDescriptionMedD;
          @SerializedName("allergenPDF")
         private String allergenPdf;
          @SerializedName("receiptPoint5")
         private String receiptPoint5;
          @SerializedName("receiptPoint7")
         private String receiptPoint7;
          @SerializedName("titleDescription")
         private String titleDescription;
          @SerializedName("secondaryInsuranceDescription2")
         private String secondaryInsuranceDescription2;
          @SerializedName("allergenClaimsDescription")
         private String allergenClaimsDescription;
          @SerializedName("secondaryInsuranceTitle")
         private String secondaryInsuranceTitle;
          @SerializedName("receiptPoint2")
         private String receiptPoint2;
          /**
           * pdfDescription has no getter either.
           */
          @SerializedName("pdfDescription")
         private String pdfDescription;
          @SerializedName("compoundClaimsDescription")
         private String compoundClaimsDescription;
          @SerializedName("receiptPoint6")
         private String receiptPoint6;
          @SerializedName("viewPDF")
         private String viewPdf;
          /**
           * The key uses UnderLine with a capital L; the field uses Underline, and Gson goes by
           * the key.
           */
          @SerializedName("viewPDFUnderLineWord")
         private String viewPdfUnderlineWord;

          /**
           * getViewPdf and getViewPdfUnderlineWord return two separate keys; this class does not
           * join them.
           */
          public String getViewPdf() {
                    return viewPdf;
          }


          public String getViewPdfUnderlineWord() {
                    return viewPdfUnderlineWord;
          }

          public String getAllergenClaimsDescription() {
                    return allergenClaimsDescription;
          }

          public String getAllergenClaimsTitle() {
                    return allergenClaimsTitle;
          }

          public String getAllergenPdf() {
                    return allergenPdf;
          }

          public String getCompoundClaimsDescription() {
                    return compoundClaimsDescription;
          }

          public String getCompoundPdf() {
                    return compoundPdf;
          }

          public String getContinueLink() {
                    return continueLink;
          }

          public String getMedicarePartDPdf() {
                    return medicarePartDPdf;
          }

          public String getPaperClaimPdf() {
                    return paperClaimPdf;
          }

          public String getReceiptNotice() {
                    return receiptNotice;
          }

          /**
           * Receipt points are ten separate keys, not a JSON array, so a missing number is simply
           * null and reading them in order means calling getReceiptPoint1 through
           * getReceiptPoint10 in turn.
           */
          public String getReceiptPoint1() {
                    return receiptPoint1;
          }

          /**
           * Placed after point 1 by alphabetic ordering; the number in the name, not the method's
           * position, gives its place in the sequence.
           */
          public String getReceiptPoint10() {
                    return receiptPoint10;
          }

          public String getReceiptPoint2() {
                    return receiptPoint2;
          }

          public String getReceiptPoint3() {
                    return receiptPoint3;
          }

          public String getReceiptPoint4() {
                    return receiptPoint4;
          }

          public String getReceiptPoint5() {
                    return receiptPoint5;
          }

          public String getReceiptPoint6() {
                    return receiptPoint6;
          }

          public String getReceiptPoint7() {
                    return receiptPoint7;
          }

          public String getReceiptPoint8() {
                    return receiptPoint8;
          }

          public String getReceiptPoint9() {
                    return receiptPoint9;
          }

          /**
           * The three secondary-insurance descriptions are separate keys, 1, 2 and MedD, each read
           * independently.
           */
          public String getSecondaryInsuranceDescription1() {
                    return secondaryInsuranceDescription1;
          }

          public String getSecondaryInsuranceDescription2() {
                    return secondaryInsuranceDescription2;
          }

          public String getSecondaryInsuranceDescriptionMedD() {
                    return secondaryInsuranceDescriptionMedD;
          }

          public String getSecondaryInsuranceTitle() {
                    return secondaryInsuranceTitle;
          }

          /**
           * Returns the top-level title key, separate from titleDescription.
           */
          public String getTitle() {
                    return title;
          }

          public String getTitleDescription() {
                    return titleDescription;
          }

          /**
           * vaccineClaimPdf is one of five keys ending in PDF; like the others it is returned
           * unchanged.
           */
          public String getVaccineClaimPdf() {
                    return vaccineClaimPdf;
          }
     }
