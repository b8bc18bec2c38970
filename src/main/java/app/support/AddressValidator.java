/*
 * Date helpers: daysSince counts whole days from a Date to now, and isExpired decides whether a
 * month/year string lies before the current month.
 */
package app.support;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public abstract class AddressValidator {

    public static long daysSince(Date date) {
        Date now = new Date(System.currentTimeMillis());
        long then = date.getTime();
        // Integer division truncates, so 36 hours ago gives 1 and a future date gives zero or a
        // negative count.
        return (now.getTime() - then) / 1000 / 60 / 60 / 24;
    }

    /**
     * True when the card's month/year (split on "/") is past; null, empty, fewer than two parts or
     * an unparsable number also return true.
     */
    public static boolean isExpired(String expiryDate) {
        String[] expiry;
        int expYear;
        int expMonth;
        Date systemDate;
        if (expiryDate != null && expiryDate.length() > 0) {
            expiry = expiryDate.split("/");
            if (expiry.length < 2) //check to ensure mon and year are present
                return true;
            try {
                expMonth = Integer.parseInt(expiry[0]);
                expYear = Integer.parseInt(expiry[1]);
                systemDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(systemDate);
                // expYear is compared with the full calendar year, so any later year is not
                // expired and any earlier one is.
                if (expYear > cal.get(Calendar.YEAR))
                    return false;
                else if (expYear == cal.get(Calendar.YEAR)) {
                    // Calendar.MONTH counts from zero, hence the +1, so within the current year a
                    // card stays valid through its own month.
                    if (expMonth < cal.get(Calendar.MONTH) + 1)
                        return true;
                    else
                        return false;
                } else return true;
            } catch (Exception ex) {
                Log.e("VelriTecDate", "VelriTecDate Exception", ex);
                return true;
            }
        }
        return true;
    }
}
