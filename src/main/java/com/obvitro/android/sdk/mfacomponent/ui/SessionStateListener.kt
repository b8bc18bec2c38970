/*
 * Callback that receives the session's expiry time as text together with its state.
 */
package com.obvitro.android.sdk.mfacomponent.ui

public interface SessionStateListener {
    public abstract fun onSessionCompleted(expiryTime: String, sessionState: MFAComponentApplication.SessionState)

}
