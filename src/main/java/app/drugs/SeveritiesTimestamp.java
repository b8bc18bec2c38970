/*
 * Keeps the time of the last severities fetch, in epoch milliseconds, in the "rate_prefs"
 * preferences under "severities_time". init must run before the other methods. getLastFetchTime
 * passes 0 as the default value.
 */
package app.drugs;

import android.content.Context;

import com.dortevia.dortevia.providers.DataPreferences;

public class SeveritiesTimestamp {
   private static SeveritiesTimestamp INSTANCE = new SeveritiesTimestamp();
   private DataPreferences preferences;

   private SeveritiesTimestamp() {
   }

   public static SeveritiesTimestamp getInstance() {
      return INSTANCE;
   }

   public long getLastFetchTime() {
      return this.preferences.getLong("severities_time", 0L);
   }

   public void init(Context context) {
      this.preferences = new DataPreferences("rate_prefs", context);
   }

   public void recordFetchTime() {
      this.preferences.setLong("severities_time", System.currentTimeMillis());
   }
}
