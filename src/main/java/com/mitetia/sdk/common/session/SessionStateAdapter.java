/*
 * SessionState that does nothing, extended by the concrete states, which override only the
 * callbacks that change state. Every other callback is ignored, including attach and
 * onActivityDestroyed.
 */
package com.mitetia.sdk.common.session;

import android.app.Application;

public class SessionStateAdapter implements SessionState {
    @Override
    public void attach(Application application, SessionContext sessionContext) {

    }

    @Override
    public void onActivityStarted(SessionContext sessionContext) {

    }

    @Override
    public void onActivityResumed(SessionContext sessionContext) {

    }

    @Override
    public void onActivityStopped(SessionContext sessionContext) {

    }

    @Override
    public void onActivityDestroyed(SessionContext sessionContext) {

    }

    @Override
    public void onActivityPaused(SessionContext sessionContext) {

    }
}
