/*
 * Holds off retries with a doubling backoff, keeping the interval and last failure time in
 * SharedPreferences under a file name each subclass supplies. recordAttempt updates and saves both
 * values, isRetryAllowed reads them, and loadRetryState restores them; until then both are zero,
 * which allows a retry at once.
 */
package com.mitetia.sdk.common.eventLogging.transmission;

import android.app.Application;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public abstract class RetryPolicy {

  private static final String RETRY_INTERVAL_KEY = "NEXT_RETRY_INTERVAL_KEY";
  private static final String LAST_FAILURE_TIME_KEY = "LAST_FAILURE_ATTEMPT_TIME";
  private long retryIntervalMillis = 0;
  private long lastFailureTime = 0;

  public boolean isRetryAllowed() {
    long now = System.currentTimeMillis();
    // A failure time later than now, as after the clock moves back, also allows a retry; with a
    // failure at t and a 60000 ms interval, retries resume just after t + 60000.
    return (lastFailureTime == 0) || (now > lastFailureTime + retryIntervalMillis) || lastFailureTime > now;
  }

  protected abstract String getPreferencesName();

  protected void saveRetryState(Application application) {
    // Mode 0 is MODE_PRIVATE, and apply writes to disk in the background.
    SharedPreferences preferences = application.getSharedPreferences(getPreferencesName(), 0);
    if (preferences != null) {
      SharedPreferences.Editor preferencesEditor = preferences.edit();
      preferencesEditor.putLong(RETRY_INTERVAL_KEY, retryIntervalMillis)
          .putLong(LAST_FAILURE_TIME_KEY, lastFailureTime)
          .apply();
    } else {
      Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Unable to load retry parameters");
    }
  }

  public void recordAttempt(boolean wasSuccessful) {
    if (wasSuccessful) {
      retryIntervalMillis = 0;
    } else {
      // Start at 30 seconds and double on each failure, capped at one day
      if (retryIntervalMillis == 0) {
        retryIntervalMillis = 1000 * 30;
      } else {
        retryIntervalMillis = retryIntervalMillis * 2;
        // The cap is 86,400,000 ms; the twelfth consecutive failure gives 61,440 s and the
        // thirteenth is held at one day.
        retryIntervalMillis = (retryIntervalMillis > (1000 * 60 * 60 * 24)) ? (1000 * 60 * 60 * 24) : retryIntervalMillis;
      }
    }

    // A success clears the failure time, so isRetryAllowed passes at once.
    lastFailureTime = wasSuccessful ? 0 : System.currentTimeMillis();
    saveRetryState(ConfigurationManager.getInstance().getApplication());
  }

  protected void loadRetryState(Application application) {
    SharedPreferences preferences = application.getSharedPreferences(getPreferencesName(), 0);
    if (preferences != null) {
      lastFailureTime = preferences.getLong(LAST_FAILURE_TIME_KEY, 0);
      retryIntervalMillis = preferences.getLong(RETRY_INTERVAL_KEY, 0);
    } else {
      Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Unable to load retry parameters");
    }
  }

  public long getRetryInterval() {
    return retryIntervalMillis;
  }
}
