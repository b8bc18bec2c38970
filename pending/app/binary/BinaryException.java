/*
 * Defines an abstract checked exception that keeps an optional inner cause in its own field. Each
 * printStackTrace overload and toString output this exception first. Then, if a cause exists, they
 * add a "--- inner exception ---" line followed by the cause's trace or text.
 */
package app.binary;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class BinaryException extends Exception {

   private final Throwable cause;

   public BinaryException(String message) {
      // Passes a null cause, so printing adds no inner section.
      this(message, null);
   }

   @Override
   public void printStackTrace(PrintStream s) {
      super.printStackTrace(s);

      if (cause != null) {
         s.println("--- inner exception ---");
         cause.printStackTrace(s);
      }
   }

   public BinaryException(Throwable cause) {
      // With no message, super.toString yields just the class name.
      this(null, cause);
   }

   public BinaryException(String message, Throwable cause) {
      super(message);
      this.cause = cause;
   }

   @Override
   public void printStackTrace(PrintWriter s) {
      super.printStackTrace(s);

      if (cause != null) {
         s.println("--- inner exception ---");
         cause.printStackTrace(s);
      }
   }

   @Override
   public void printStackTrace() {
      super.printStackTrace();

      if (cause != null) {
         System.err.println("--- inner exception ---");
         cause.printStackTrace();
      }
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(super.toString());

      if (cause != null) {
         sb.append("\n");
         sb.append("--- inner exception ---");
         sb.append("\n");
         sb.append(cause.toString());
      }

      return sb.toString();
   }
}
