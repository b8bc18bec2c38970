/*
 * Answers the signed-in question from the application object's session manager, with no state of
 * its own.
 */
package com.dortevia.dortevia;

import com.dortevia.dortevia.core.DorteviaApp;

/**
 * Whether a member is signed in now: the app's session holds the sign-in links and has not expired.
 */
public final class AuthState {

    private AuthState() {
    }

    public static boolean isLoggedIn() {
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        // A null application context counts as signed out instead of throwing.
        return app != null && app.getSessionManager().isSessionValid();
    }
}
