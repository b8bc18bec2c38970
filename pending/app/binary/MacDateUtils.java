package app.binary;

import java.util.Date;

public abstract class MacDateUtils {

   public static Date fromMacTimestamp(long secondsSince1904) {
      // The number of milliseconds from 1904 (Mac's epoch) to 1970 (Java's epoch)
      //
      // Time after Mac epoch ---> 1904-01-01 00:00:00 +0000 = -2082844800000
      long macEpochMillis = -2082844800000L;
      // Seconds are scaled to milliseconds, then shifted by the epoch gap. 2082844800 seconds
      // gives Date(0), the Java epoch.
      return new Date(secondsSince1904 * 1000L + macEpochMillis);
   }

   private static int[] daysInMonth = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

   /**
    * Checks if a date is not logically invalid.
    *
    * @param year The year to consider
    * @param month The month to consider, in the range [0,11]
    * @param day The day to consider, in the range [1,31]
    * @return Whether of not the date is valid
    */
   public static boolean isValidDate(int year, int month, int day)
   {
      if (year < 1 || year > 9999)
         return false;
      if (month < 0 || month > 11)
         return false;
      int dayLimit = daysInMonth[month];
      // February gets 29 days in years divisible by 4, except centuries not divisible by 400; 2000
      // qualifies, 1900 does not.
      if (month == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))
         dayLimit++;
      return day >= 1 && day <= dayLimit;
   }

   public static boolean isValidTime(int hour, int minute, int second)
   {
      if (hour < 0 || hour >= 24)
         return false;

      if (minute < 0 || minute >= 60)
         return false;

      // A second value of 60 is rejected, so leap seconds fail.
      if (second < 0 || second >= 60)
         return false;

      return true;
   }
}
