/*
 * Finds an identifier on a worker thread and saves it back on the UI thread. doInBackground calls
 * fetchAdvertisingId, which reads the Google Play services advertising ID. When no info comes back
 * or limit-ad-tracking is on, it returns the DeviceUuidFactory value with hyphens removed instead.
 * onPostExecute hands the string to saveAdvertisingId, which logs it and stores it through
 * PreferencesHelper.
 */
package app.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask {

  private Context context;

  public AdvertisingIdTask(Context context) {
    this.context = context;
  }

  protected String fetchAdvertisingId(Void... params) {
    AdvertisingIdClient.Info adInfo = null;

    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      if(adInfo == null || adInfo.isLimitAdTrackingEnabled()) {
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        return deviceUuidFactory.getDeviceUuid().toString().replaceAll("-", "");
      }
    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException e) {
      Log.e("AdvertisingIdAsyncTask", "error occurred at " + e.getMessage());
    }
    // adInfo is null here only after a caught exception, so a failed lookup saves an empty string.
    if(adInfo == null) {
      return "";
    }

    String advertId = adInfo.getId();
    return advertId;
  }

  protected void saveAdvertisingId(String advertisingId) {
    Log.wtf("Ad id", advertisingId);
    PreferencesHelper.getInstance().saveAdvertisingIdInPref(advertisingId);
  }
  @Override
  protected Object doInBackground(Object[] voids) {
    return this.fetchAdvertisingId();
  }
  @Override
  protected void onPostExecute(Object o) {
    this.saveAdvertisingId((String) o);
  }
}
