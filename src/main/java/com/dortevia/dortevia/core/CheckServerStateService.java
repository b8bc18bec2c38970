/*
 * Checks a status endpoint on the IntentService worker thread and tells the app, by a local
 * broadcast, about server maintenance. onHandleIntent first picks the status URL. On a dev build
 * whose default environment is the local one, the URL depends on the environment at the position
 * stored in PreferencesHelper; otherwise one fixed resource is used. It then fetches and parses
 * the JSON reply and broadcasts the MAINTENANCE action, adding the server's message when
 * maintenance is on and the message is non-empty. Network, I/O and HTTP protocol failures are
 * logged, and no broadcast is sent.
 */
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

public class CheckServerStateService extends IntentService
{
    /**
     * Log tag passed to AppLogger by all three failure branches.
     */
    private static final String TAG = "CheckServerStateService";
    
    /**
     * IntentService requires a name, used for its worker thread; the class name serves here.
     */
    public CheckServerStateService() {
        super(CheckServerStateService.class.getName());
    }
    
    /**
     * Adds nothing to IntentService's own setup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        final ObjectMapper objectMapper = new ObjectMapper();
        String statusUrl;
        // With the configurable environment setup, the status URL depends on the selected environment
        if (this.getString(R.string.build_config_current).equals(this.getString(R.string.build_config_dev)) && this.getString(R.string.build_default_environment).equals(this.getString(R.string.build_environment_local))) {
            // The stored position indexes the app_environment array. A position outside the array
            // throws here, before the try block, so none of the catch blocks below handle it.
            final String environment = this.getResources().getStringArray(R.array.app_environment)[PreferencesHelper.getInstance().getEnvPosition()];
            if (environment.equals("prod")) {
                // Each known environment fills the same two-argument format: the current build
                // config name first, then that environment's own string resource.
                statusUrl = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018090) });
            }
            else if (environment.equals("sit1")) {
                statusUrl = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018092) });
            }
            else if (environment.equals("sit2")) {
                statusUrl = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018094) });
            }
            else {
                // Any other environment name leaves the URL null, and that null is still handed to
                // the fetcher below.
                statusUrl = null;
            }
        }
        else {
            // Outside the dev-local case, the format gets one fixed resource, so the stored
            // environment position has no effect.
            statusUrl = String.format(this.getString(R.string.build_default_environment), new Object[] { this.getString(R.string.build_config_current), this.getString(2132018088) });
        }
        try {
            // Fetches the body as text and parses it into a Jackson tree. A fetch or parse failure
            // jumps to a catch block and skips the broadcast.
            final JsonNode tree = objectMapper.readTree(HttpFetcher.getInstance().fetch(statusUrl));
            // Unlike path, get returns null when the key is absent. A non-boolean value reads as
            // false.
            final boolean maintenance = tree.get("maintenance").getBooleanValue();
            final Intent maintenanceIntent = new Intent("com.dortevia.dortevia.MAINTENANCE");
            // Local broadcasts stay inside this app's process.
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.getBaseContext());
            if (maintenance) {
                // path gives a missing node instead of null, and getTextValue returns null for a
                // non-text node. An absent or non-text message therefore ends at the isEmpty
                // check, which treats null and "" alike.
                final String maintenanceMessage = tree.path("maintenanceMessage").getTextValue();
                if (!TextUtils.isEmpty(maintenanceMessage)) {
                    maintenanceIntent.putExtra("MAINTENANCE_MSG", maintenanceMessage);
                }
            }
            // Sent whether the flag is true or false. Receivers get no flag extra, only
            // MAINTENANCE_MSG when a message was found.
            broadcastManager.sendBroadcast(maintenanceIntent);
        }
        catch (NetworkException ex) {
            // All three failure kinds are only logged, so listeners hear nothing about a failed
            // check.
            AppLogger.error(CheckServerStateService.TAG, ex.getMessage(), ex);
        }
        catch (IOException ex) {
            AppLogger.error(CheckServerStateService.TAG, ex.getMessage(), ex);
        }
        catch (HttpProtocolException ex) {
            AppLogger.error(CheckServerStateService.TAG, ex.getMessage(), ex);
        }
    }
}
