package com.dortevia.dortevia.core;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.AppLogger;
import exceptions.NetworkException;
import app.parse.HttpFetcher;
import app.errors.HttpProtocolException;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Fetches the server status JSON on a worker thread and broadcasts the maintenance result locally.
 */
public class CheckServerStateService extends IntentService
{
    private static final String TAG = "CheckServerStateService";
    
    public CheckServerStateService() {
        super(CheckServerStateService.class.getName());
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        final ObjectMapper objectMapper = new ObjectMapper();
        String s;
        // With the configurable environment setup, the status URL depends on the selected environment
        if (this.getString(R.string.build_config_current).equals(this.getString(R.string.build_config_dev)) && this.getString(R.string.build_default_environment).equals(this.getString(R.string.build_environment_local))) {
            // Environment name is taken from the array entry at the saved position; a position
            // outside the array throws here.
            final String s2 = this.getResources().getStringArray(R.array.app_environment)[PreferencesHelper.getInstance().getEnvPosition()];
            if (s2.equals("prod")) {
                s = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018090) });
            }
            else if (s2.equals("sit1")) {
                s = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018092) });
            }
            else if (s2.equals("sit2")) {
                s = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018094) });
            }
            else {
                // Unknown environment names leave the URL null, and the fetch below then runs with
                // no URL.
                s = null;
            }
        }
        else {
            s = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018088) });
        }
        try {
            final JsonNode tree = objectMapper.readTree(HttpFetcher.getInstance().fetch(s));
            // The response must contain a "maintenance" field; without it get returns null and
            // this line throws outside the caught types.
            final boolean booleanValue = tree.get("maintenance").getBooleanValue();
            final Intent intent2 = new Intent("com.dortevia.dortevia.MAINTENANCE");
            final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this.getBaseContext());
            if (booleanValue) {
                final String textValue = tree.path("maintenanceMessage").getTextValue();
                if (!TextUtils.isEmpty(textValue)) {
                    // The message extra is only added when maintenance is on and the text is not
                    // empty, so receivers must allow it to be absent.
                    intent2.putExtra("MAINTENANCE_MSG", textValue);
                }
            }
            // Broadcast goes out whether maintenance is on or off, so receivers can also clear a
            // maintenance state.
            instance.sendBroadcast(intent2);
        }
        catch (NetworkException ex) {
            // Network and parse failures are only logged; no broadcast is sent in that case.
            AppLogger.error(CheckServerStateService.TAG, ex.getMessage(), ex);
        }
        catch (IOException ex2) {
            AppLogger.error(CheckServerStateService.TAG, ex2.getMessage(), ex2);
        }
        catch (HttpProtocolException ex3) {
            AppLogger.error(CheckServerStateService.TAG, ex3.getMessage(), ex3);
        }
    }
}
