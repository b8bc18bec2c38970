/*
 * Holds an ActivityResultLauncher that is set later and forwards launch and unregister calls to
 * it, so a wrapper can be handed out before the real launcher exists. setLauncher must run first.
 * Either forwarding call made while the field is still null throws IllegalStateException.
 */
package compose.activity;

import coroutine.CoroutineUnit;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;

public final class ActivityLauncherHolder {
    private ActivityResultLauncher launcher;

    public final void setLauncher(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    public final void launch(Object input, ActivityOptionsCompat options) {
        CoroutineUnit unit;
        // The field is read once so that the null check and the call use the same launcher; the
        // unit value only records whether the call was made.
        ActivityResultLauncher currentLauncher = this.launcher;
        if (currentLauncher != null) {
            currentLauncher.launch(input, options);
            unit = CoroutineUnit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit != null) {
        } else {
            throw new IllegalStateException("Launcher has not been initialized".toString());
        }
    }

    public final void unregister() {
        CoroutineUnit unit;
        ActivityResultLauncher currentLauncher = this.launcher;
        if (currentLauncher != null) {
            currentLauncher.unregister();
            unit = CoroutineUnit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit != null) {
        } else {
            throw new IllegalStateException("Launcher has not been initialized".toString());
        }
    }
}
