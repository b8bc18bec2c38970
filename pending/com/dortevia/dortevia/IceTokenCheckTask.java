/*
 * Shows a loading dialog, logs in on a background thread when no token is stored under
 * ONESITE_TOKEN, then opens the requested web screen or an error dialog. doInBackground first asks
 * for the third-party login environment and then logs in with the activity's stored user name and
 * password. onPostExecute reads the stored token again, so it decides from the saved preference
 * and not from what doInBackground returns.
 */
package com.dortevia.dortevia;

import android.os.AsyncTask;

import com.dortevia.dortevia.core.exceptions.ServerResponseException;
import com.dortevia.dortevia.network.NetworkService;

import java.io.IOException;
import java.util.Locale;

import n6.ServiceAction;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import p6.PrefKey;
import p6.PreferencesHelper;

public class IceTokenCheckTask extends AsyncTask
{
  private static final String TAG = "IceTokenCheckTask";
  public MainActivity activity;
  public String screenName;
  public String url;

  public IceTokenCheckTask(MainActivity activity, String url, String screenName)
  {
    this.activity = activity;
    this.url = url;
    this.screenName = screenName;
  }

  public Object doInBackground(Object[] params)
  {
    this.activity.getString(R.string.token_service_url);
    NetworkService service = new NetworkService();
    try
    {
      // A null or empty token is treated as missing, and only then do the environment and login
      // calls run.
      if ((PreferencesHelper.getInstance().getString(PrefKey.ONESITE_TOKEN) == null) || (PreferencesHelper.getInstance().getString(PrefKey.ONESITE_TOKEN).equals("")))
      {
        // The environment name comes from env_list at the stored position and is upper-cased with
        // Locale.US, so "sit1" becomes "SIT1" whatever the device locale is.
        service.getThirdPartyLoginEnvironment("https://qa-web.example/h5/environment?env=" + this.activity.getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvPosition()].toUpperCase(Locale.US));
        service.thirdPartyLogin(this.activity.getString(R.string.token_service_url), ServiceAction.LOGIN.getValue(), this.activity.userName, this.activity.passWord);
      }
      return null;
    }
    catch (ServerResponseException e)
    {
      new StringBuilder().append("error occurred at ").append(e.getMessage());
      return null;
    }
    catch (XmlPullParserException e)
    {
      new StringBuilder().append("error occurred at ").append(e.getMessage());
      return null;
    }
    catch (IOException e)
    {
      new StringBuilder().append("error occurred at ").append(e.getMessage());
      return null;
    }
    catch (JSONException e)
    {
      new StringBuilder().append("error occurred at ").append(e.getMessage());
    }
    return null;
  }

  public void onPostExecute(Object result)
  {
    // The loading dialog is removed before the branch, so it closes on both outcomes.
    this.activity.removeDialog(R.ViewId.iceLoading);
    super.onPostExecute(result);
    if ((PreferencesHelper.getInstance().getString(PrefKey.ONESITE_TOKEN) == null) || (PreferencesHelper.getInstance().getString(PrefKey.ONESITE_TOKEN).equals("")))
    {
      this.activity.showDialog(R.ViewId.unable_to_load_page);
      return;
    }
    this.activity.startWebBasedActivity(this.url, this.screenName, true);
  }

  public void onPreExecute()
  {
    super.onPreExecute();
    this.activity.showDialog(R.ViewId.iceLoading);
  }
}
