/*
 * Finishes login after registration by reading environment-specific settings on a background
 * thread and then moving to the main screen. doInBackground chooses values by two things: whether
 * the domain and configuration URL match the dev_main1 and aws_v4 resources, and which env_list
 * entry the stored env index selects. If the app already holds response data, it also checks
 * whether ICE is enabled after login. onPostExecute marks the user as logged in with an active
 * session, starts RefreshService, opens MainActivity and removes the loading dialog that
 * onPreExecute showed.
 */
package com.dortevia.dortevia;

import android.content.Intent;
import android.os.AsyncTask;

import com.dortevia.dortevia.api.LinkContainer;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.network.NetworkService;
import com.dortevia.dortevia.network.RefreshService;

import java.util.ArrayList;

import p6.PreferencesHelper;
import p6.SessionManager;

public class LoginAfterRegPrefTokenTask extends AsyncTask
{
  public BaseActivity activity;
  public ArrayList<LinkContainer> links;
  public SessionManager sessionManager;

  public LoginAfterRegPrefTokenTask(BaseActivity activity, ArrayList<LinkContainer> links)
  {
    this.activity = activity;
    this.links = links;
  }

  /**
   * Whether or not the session is valid, MainActivity is started and the calling activity is
   * finished, so the user never comes back to the registration screen.
   */
  private void openMenuScreen(BaseActivity activity)
  {
    DorteviaApp app = (DorteviaApp)DorteviaApp.getAppContext();
    // The session manager is read from the activity's Application and kept in the field.
    this.sessionManager = ((DorteviaApp)activity.getApplication()).getSessionManager();
    // Phone mode is stored from the isPhone boolean resource, so its value follows the device's
    // resource qualifiers.
    PreferencesHelper.getInstance().setPhoneMode(activity.getResources().getBoolean(R.bool.isPhone));
    if (this.sessionManager.isSessionValid())
    {
      activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
      activity.finish();
      return;
    }
    System.currentTimeMillis();
    activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
    activity.finish();
  }

  public Object doInBackground(Object[] params)
  {
    DorteviaApp app = (DorteviaApp)DorteviaApp.getAppContext();
    // With the dev_main1 domain and the aws_v4 configuration, env names are matched
    // case-sensitively and "sit3" is recognised using the sit1 value. Any other setup matches
    // case-insensitively and knows only prod, sit1 and sit2.
    if ((this.activity.getString(R.string.domain).equals(this.activity.getString(R.string.dev_main1_domain))) && (this.activity.getString(R.string.configuration_url).equals(this.activity.getString(R.string.configuration_url_aws_v4))))
    {
      // The stored env index has to lie within env_list, or indexing throws
      // ArrayIndexOutOfBoundsException on the background thread.
      String env = this.activity.getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvIndex()];
      if (env.equals("prod"))
        this.activity.getString(R.string.auth_service_presc_tok_prod);
      else if (env.equals("sit1"))
        this.activity.getString(R.string.auth_service_presc_tok_sit1);
      else if (env.equals("sit2"))
        this.activity.getString(R.string.auth_service_presc_tok_sit2);
      else if (env.equals("sit3"))
        this.activity.getString(R.string.auth_service_presc_tok_sit1);
    }
    else
    {
      String env = this.activity.getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvIndex()];
      if (env.equalsIgnoreCase("prod"))
        this.activity.getString(R.string.auth_service_presc_tok_prod);
      else if (env.equalsIgnoreCase("sit1"))
        this.activity.getString(R.string.auth_service_presc_tok_sit1);
      else if (env.equalsIgnoreCase("sit2"))
        this.activity.getString(R.string.auth_service_presc_tok_sit2);
    }
    // getResponseData() may still be null here, so the version is only read when present.
    if (app.getResponseData() != null)
      new StringBuilder().append("version=").append(app.getResponseData().getIceVersion()).append("&");
    // The key pair is chosen by the same condition as above. The prod secret and key go with
    // "prod". The shared sit secret and key go with sit1, sit2 and sit3. Outside that setup,
    // "prod" in any case gets the prod pair and every other env gets only the generic api_key.
    if ((this.activity.getString(R.string.domain).equals(this.activity.getString(R.string.dev_main1_domain))) && (this.activity.getString(R.string.configuration_url).equals(this.activity.getString(R.string.configuration_url_aws_v4))))
    {
      String env = this.activity.getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvIndex()];
      if (env.equals("prod"))
      {
        new StringBuilder().append("apiSecret=").append(this.activity.getString(R.string.ice_api_secret_prod)).append("&");
        new StringBuilder().append("apiKey=").append(this.activity.getString(R.string.ice_api_key_prod)).append("&");
      }
      else if (env.equals("sit1"))
      {
        new StringBuilder().append("apiSecret=").append(this.activity.getString(R.string.ice_api_secret_sit)).append("&");
        new StringBuilder().append("apiKey=").append(this.activity.getString(R.string.ice_api_key_sit)).append("&");
      }
      else if (env.equals("sit2"))
      {
        new StringBuilder().append("apiSecret=").append(this.activity.getString(R.string.ice_api_secret_sit)).append("&");
        new StringBuilder().append("apiKey=").append(this.activity.getString(R.string.ice_api_key_sit)).append("&");
      }
      else if (env.equals("sit3"))
      {
        new StringBuilder().append("apiSecret=").append(this.activity.getString(R.string.ice_api_secret_sit)).append("&");
        new StringBuilder().append("apiKey=").append(this.activity.getString(R.string.ice_api_key_sit)).append("&");
      }
    }
    else if (this.activity.getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvIndex()].equalsIgnoreCase("prod"))
    {
      new StringBuilder().append("apiSecret=").append(this.activity.getString(R.string.ice_api_secret_prod)).append("&");
      new StringBuilder().append("apiKey=").append(this.activity.getString(R.string.ice_api_key_prod)).append("&");
    }
    else
    {
      new StringBuilder().append("apiKey=").append(this.activity.getString(R.string.api_key)).append("&");
    }
    new NetworkService();
    // getIceUtil is only consulted once response data exists, which matches the guard on the
    // version above.
    if (app.getResponseData() != null)
      app.getIceUtil().isIceEnabledAfterLogin();
    return null;
  }

  public void onPostExecute(Object result)
  {
    super.onPostExecute(result);
    // The login and session flags are written before RefreshService starts and before the menu
    // screen opens.
    PreferencesHelper.getInstance().setLoggedIn(true);
    PreferencesHelper.getInstance().setSessionActive(true);
    this.activity.startService(new Intent(this.activity, RefreshService.class));
    openMenuScreen(this.activity);
    // The dialog is removed only after openMenuScreen has finished the activity.
    this.activity.removeDialog(R.ViewId.iceLoading);
  }

  public void onPreExecute()
  {
    super.onPreExecute();
    this.activity.showDialog(R.ViewId.iceLoading);
  }
}
