/*
 * Looks up the Play services advertising id on a background thread. If no info is returned, or the
 * user limits ad tracking, it returns the device UUID from DeviceUuidFactory instead. If an
 * exception is caught before the info is obtained, it returns an empty string. Whatever comes back
 * is logged and saved to preferences on the main thread.
 */
package com.dortevia.dortevia.core.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

import com.dortevia.dortevia.core.PreferencesHelper;

public class AdvertisingIdAsyncTask extends AsyncTask<Void, String, String> {

	private static final String TAG = "AdvertisingIdAsyncTask";
	private Context context;
	
	public AdvertisingIdAsyncTask(Context pageContext)
	{
		super();
		// The context is kept for use by the background lookup and the UUID fallback.
		this.context = pageContext;
	}

	@Override
	public String doInBackground(Void... params) {
		AdvertisingIdClient.Info uidInfo = null;
		try
		{
			uidInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

			// Fall back to the device id when no advertising id may be used
			if (uidInfo == null || uidInfo.isLimitAdTrackingEnabled())
			{
				DeviceUuidFactory uuidFactory =  new DeviceUuidFactory(this.context);
				UUID uuid = uuidFactory.getDeviceUuid();
				// Removing hyphens turns a 36-character UUID string into 32 characters.
				return uuid.toString().replaceAll("-", "");
			}
		} catch (IOException e)
		{
			// These handlers only let the method continue to the final return instead of
			// propagating the exception.
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (GooglePlayServicesNotAvailableException e)
		{
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (GooglePlayServicesRepairableException e)
		{
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (IllegalStateException e)
		{
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		}
		
		// When the lookup itself threw, uidInfo is still null and the empty result is returned.
		// When uidInfo was obtained but the fallback threw, the advertising id is returned.
		return uidInfo == null ? "" : uidInfo.getId();
	}
	
	@Override
	public void onPostExecute(String result) 
	{
		Log.wtf("Ad id", result);
		// Saved unconditionally, including an empty result.
		PreferencesHelper.getInstance().saveAdvertisingIdInPref(result);
	}

}
