/*
 * Adapts ActivityLauncherHolder to the ActivityResultLauncher type. Launches go through the
 * holder, the contract comes from the callbacks object's current value, and a manual unregister
 * always throws.
 */
package compose.activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.compose.runtime.u1_2;
import androidx.core.app.ActivityOptionsCompat;

public final class LauncherRegistration extends ActivityResultLauncher {
    private final ActivityLauncherHolder launcherHolder;
    private final u1_2 launcherCallbacks;

    public LauncherRegistration(ActivityLauncherHolder activityLauncherHolder, u1_2 launcherCallbacks) {
        this.launcherHolder = activityLauncherHolder;
        this.launcherCallbacks = launcherCallbacks;
    }

    @Override
    public void launch(Object input, ActivityOptionsCompat options) {
        this.launcherHolder.launch(input, options);
    }

    @Override
    public ActivityResultContract getContract() {
        // The contract is read on every call rather than stored, so it reflects whatever value
        // launcherCallbacks holds at that moment.
        return (ActivityResultContract) this.launcherCallbacks.getValue();
    }

    @Override
    public void unregister() {
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }
}
