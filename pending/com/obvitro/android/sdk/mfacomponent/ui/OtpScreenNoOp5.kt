package com.obvitro.android.sdk.mfacomponent.ui

/**
 * Callback that does nothing.
 */
public object OtpScreenNoOp5 : Function0<Unit> {
    /**
     * Placeholder for a required callback with no action.
     */
    public override operator fun invoke() {
    }
}
