/*
 * Classifies a scanned code string by its digit count after removing dashes, and tells whether a
 * type belongs to the GTIN family. classify is the entry point, and isGtin takes its result.
 */
package app.drugs;

import java.util.regex.Pattern;

public abstract class GtinClassifier {
   private static final Pattern tenDigitPattern = Pattern.compile("^\\d{10}$");
   private static final Pattern twelveDigitPattern = Pattern.compile("^\\d{12}$");
   private static final Pattern fourteenDigitPattern = Pattern.compile("^\\d{14}$");

   /**
    * Checks run in this order: twelve digits give UPC_E, ten give UPC, fourteen give GTIN14, and
    * anything else (letters, other lengths, empty) gives TEXT. For example, "0123-4567-89" strips
    * to ten digits and gives UPC. A null code throws in stripDashes.
    */
   public static app.drugs.GtinClassifier.BarcodeType classify(String code) {
      code = stripDashes(code);
      if (twelveDigitPattern.matcher(code).matches()) {
         return app.drugs.GtinClassifier.BarcodeType.UPC_E;
      } else if (tenDigitPattern.matcher(code).matches()) {
         return app.drugs.GtinClassifier.BarcodeType.UPC;
      } else {
         return fourteenDigitPattern.matcher(code).matches() ? app.drugs.GtinClassifier.BarcodeType.GTIN14 : app.drugs.GtinClassifier.BarcodeType.TEXT;
      }
   }

   /**
    * True for the three digit-only types classify can return; false for TEXT, NDC9 and GTIN12.
    */
   public static boolean isGtin(app.drugs.GtinClassifier.BarcodeType type) {
      return type == app.drugs.GtinClassifier.BarcodeType.GTIN14 || type == app.drugs.GtinClassifier.BarcodeType.UPC_E || type == app.drugs.GtinClassifier.BarcodeType.UPC;
   }

   private static String stripDashes(String code) {
      return code.replace("-", "");
   }

   /**
    * classify produces only GTIN14, UPC_E, UPC and TEXT. label is the display form, so UPC_E
    * carries "UPC-E".
    */
   public static enum BarcodeType {
      GTIN14("GTIN14"),
      UPC_E("UPC-E"),
      UPC("UPC"),
      NDC9("NDC9"),
      TEXT("text"),
      GTIN12("GTIN12");

      private String label;

      private BarcodeType(String label) {
         this.label = label;
      }

      public String getLabel() {
         return this.label;
      }
   }
}
