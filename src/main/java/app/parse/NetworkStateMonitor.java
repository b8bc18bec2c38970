/*
 * Listens for connectivity broadcasts and forwards each change to every registered Handler as a
 * Message whose what is 0 or 1. register stores the context and subscribes the inner receiver to
 * CONNECTIVITY_ACTION. unregister removes the receiver from that same context and clears it, so a
 * second unregister does nothing. Handlers are held in a set, so adding one Handler twice still
 * sends it one message per change.
 */
package app.parse;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.dortevia.dortevia.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Observes connectivity transitions and notifies the registered handlers.
 */
public class NetworkStateMonitor {

    private static final String TAG = "c";

    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Raw set of Handler objects; onReceive casts each element back to Handler.
     */
    private final Set receivers = new HashSet();
    private Context context;

    public synchronized void register(final Context context) {
        this.context = context;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this.connectivityReceiver, intentFilter);
    }

    public synchronized void unregister() {
        if (this.context != null) {
            this.context.unregisterReceiver(this.connectivityReceiver);
            this.context = null;
        }
    }

    public synchronized void addHandler(final Handler handler) {
        this.receivers.add(handler);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        private boolean connected;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                final boolean isFailureReceived = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // connected starts false and stores the latest no-connectivity flag, so messages
                // go out only when that flag flips. For example, a first broadcast without the
                // flag sends nothing, a later one with it sends 0, and the next one without it
                // sends 1.
                if (this.connected != isFailureReceived) {
                    this.connected = isFailureReceived;
                    for (final Iterator it = NetworkStateMonitor.this.receivers.iterator(); it.hasNext(); ) {
                        final Handler handler = (Handler) it.next();
                        // what is 0 when connectivity was lost, 1 when it is available
                        handler.sendMessage(Message.obtain(handler, connected ? 0 : 1));
                    }
                }
            } else {
                // register subscribes only to CONNECTIVITY_ACTION, so any other action is just
                // logged and ignored.
                AppLogger.w(TAG, "onReceive() catched unsupported action type.");
            }
        }
    }


}
