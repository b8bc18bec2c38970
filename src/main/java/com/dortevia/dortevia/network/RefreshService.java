/*
 * Keeps the login token fresh while the service runs, by running TokenRefreshTimerTask on a Timer
 * immediately and then at a fixed rate, and stops the timer when the service is destroyed.
 */
package com.dortevia.dortevia.network;

import app.login.LoginApiClient;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.TokenRefreshTimerTask;

import java.util.Timer;

public class RefreshService extends Service {

    private Handler handler = new Handler();
    private Timer timer = null;
    private LoginApiClient sessionHelper;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
    
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
        }

        // The period is 420000 ms (7 minutes) in the MFA flow and 540000 ms (9 minutes) otherwise;
        // the flow is read only once, at creation.
        if (PreferencesHelper.getInstance().isMfaFlow()) {
            timer.scheduleAtFixedRate(new TokenRefreshTimerTask(this), 0,
                    (long) 420000.0);
        } else {
            timer.scheduleAtFixedRate(new TokenRefreshTimerTask(this), 0,
                    (long) 540000.0);
        }

        sessionHelper = new LoginApiClient(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further runs, and purge drops the cancelled tasks from the timer's
        // queue.
        timer.cancel();
        timer.purge();

        handler.removeCallbacks(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not recreated after its process is killed unless start requests are
        // pending.
        return Service.START_NOT_STICKY;
    }
    
}
