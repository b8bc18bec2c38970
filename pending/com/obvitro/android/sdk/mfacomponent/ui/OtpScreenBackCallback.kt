/*
 * Forwards system back presses to whatever lambda the State currently holds, so one registered
 * callback always runs the newest handler.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State

public final class OtpScreenBackCallback(enabled: Boolean, currentOnBack: State<Function0<Unit>>) : OnBackPressedCallback(enabled) {
    private final val currentOnBack: State<Function0<Unit>>
    init {
        this.currentOnBack = currentOnBack
    }
    public override fun handleOnBackPressed() {
        currentOnBack.value.invoke()
    }
}
