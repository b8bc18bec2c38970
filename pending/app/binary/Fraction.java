package app.binary;

import java.io.Serializable;

public class Fraction extends Number implements Comparable, Serializable {

   /**
    * The part of a numeric value which is divided by the denominator,
    * also known as the <em>numerator</em> in a ratio or proportion.
    */
   private final long numerator;

   /**
    * The part of a numeric value by which the numerator is divided,
    * also known as the <em>denominator</em> in a ratio or proportion.
    */
   private final long denominator;

   /**
    * Stored as given, with no reduction or sign normalisation. A zero denominator is accepted.
    */
   public Fraction(final long numerator, final long denominator) {

      this.numerator = numerator;
      this.denominator = denominator;
   }



   /**
    * Calculates the greatest common divisor of <code>m</code> and <code>n</code>.
    * @return the greatest common divisor, or zero if both are zero
    */
   private static long gcd(long m, long n) {
      // Works on absolute values, so the result is never negative: gcd(-4, 6) is 2.
      m = (m >= 0 ? m : -m);
      n = (n >= 0 ? n : -n);

      // Greatest common devisor
      while (m != 0 && n != 0) {
         if (m > n) {
            m %= n;
         } else {
            n %= m;
         }
      }
      return (m == 0 ? n : m);
   }

   public int compareValues(final Fraction rhs) {
      final double thisValue = this.doubleValue();
      final double thatValue = rhs.doubleValue();

      int compareResult = Double.compare(thisValue, thatValue);
      return compareResult;
   }

   @Override
   public final byte byteValue() {
      return (byte)this.doubleValue();
   }

   @Override
   public boolean equals(Object rhs) {
      // Compares by double value, so 1/2 equals 2/4.
      if (!(rhs instanceof Fraction))
         return false;

      final Fraction thatFraction = (Fraction)rhs;

      final double thisValue = this.doubleValue();
      final double thatValue = thatFraction.doubleValue();

      return thisValue == thatValue;
   }

   @Override
   public float floatValue() {
      // A zero numerator gives 0 even over a zero denominator, so 0/0 is 0 rather than NaN.
      return numerator == 0L ? 0.0F : (float) numerator / denominator;
   }

   public Fraction reduce() {
      // The sign stays where it was: 6/-8 reduces to 3/-4. gcd is zero only for 0/0, and then the
      // division throws ArithmeticException.
      long gcd = gcd(numerator, denominator);
      long a = numerator / gcd;
      long b = denominator / gcd;
      return new Fraction(a, b);
   }

   /**
    * Implementation of {@link Comparable} interface.
    */
   @Override
   public int compareTo(Object rhs) {
      return this.compareValues((Fraction) rhs);
   }

   public boolean isInteger() {
      // 0/0 counts as an integer; n/0 with nonzero n does not.
      return
              denominator == 1L ||
                      (denominator != 0L && numerator % denominator == 0L) ||
                      (denominator == 0L && numerator == 0L);
   }

   @Override
   public double doubleValue() {
      return numerator == 0L ? 0L : ((double) numerator/denominator);
   }

   public String format(final boolean useDecimalIfShorter) {
      // A zero denominator with a nonzero numerator is left as it is
      if (denominator == 0L && numerator != 0L)
         return this.toString();

      if (isInteger())
         return Integer.toString(this.intValue());

      // See if the fraction can be reduced to, by way of an integer value, such as "1/7",
      // which could be used as the denominator of a new fraction
      if (numerator != 1L && denominator % numerator == 0L)
         return new Fraction(1L, denominator / numerator).format(useDecimalIfShorter);

      Fraction reduced = this.reduce();

      if (useDecimalIfShorter) {
         // For a two-place decimal value, e.g. 1.65
         final String decimal = Double.toString(reduced.doubleValue());
         // Measure the length
         if (decimal.length() < 5)
            return decimal;
      }

      // Otherwise format the fraction
      return reduced.toString();
   }

   @Override
   public int hashCode() {
      return Double.valueOf(this.doubleValue()).hashCode();
   }

   @Override
   public final int intValue() {
      // Truncates toward zero via double: 7/2 gives 3, and -7/2 gives -3.
      return (int)this.doubleValue();
   }

   @Override
   public final long longValue() {
      return (long)this.doubleValue();
   }

   @Override
   public final short shortValue() {
      return (short)this.doubleValue();
   }

   @Override
   public String toString() {
      return Long.toString(numerator) + "/" + Long.toString(denominator);
   }
}
