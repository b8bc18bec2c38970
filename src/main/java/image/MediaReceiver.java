/*
 * Passes each broadcast it receives on to a single listener, without looking at the intent. The
 * current state can be read at any time through isMounted.
 */
package image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * Follows the external-storage (media) state: every media broadcast re-reads the state and tells the
 * listener.
 */
public class MediaReceiver extends BroadcastReceiver {

    public interface Listener {
        void onStateChanged();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isMounted() {
        // This is true only when the external storage state equals MEDIA_MOUNTED. Any other state,
        // read-only included, gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is ignored. The listener has to call isMounted
        // itself to learn the new state.
        if (listener != null) {
            listener.onStateChanged();
        }
    }
}
