/*
 * Click handler that records the code-request OK analytics event first, and only then runs the
 * supplied return callback.
 */
package com.obvitro.android.sdk.mfacomponent.ui

/**
 * Reports the OK click to analytics before returning.
 */
public final class OtpScreenCodeRequestOkAction(onReturnClick: Function0<Unit>) : Function0<Unit> {
    private final val onReturnClick: Function0<Unit>
    init {
        this.onReturnClick = onReturnClick
    }
    public override operator fun invoke() {
        sendAdobeAnalyticsForCodeRequestOkClicked()
        onReturnClick.invoke()
    }
}
