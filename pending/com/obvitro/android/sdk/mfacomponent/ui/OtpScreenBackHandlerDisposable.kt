package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * Removes the back callback when the effect leaves the composition.
 */
public final class OtpScreenBackHandlerDisposable(backCallback: OtpScreenBackCallback) : DisposableEffectResult {
    private final val backCallback: OtpScreenBackCallback
    init {
        this.backCallback = backCallback
    }
    /**
     * Without this removal the callback would stay registered and keep intercepting back presses
     * after the screen is gone.
     */
    public override fun dispose() {
        this.backCallback.remove()
    }
}
