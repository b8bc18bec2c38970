package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Wraps onReturnClick of the bound MFAComponentActivity as a no-argument () -> Unit function that
 * simply forwards the call.
 */
internal class OtpRequestViewOnReturnClick(p1: Any) : FunctionReference(0, p1, MFAComponentActivity::class.java, "onReturnClick", "onReturnClick()V", 0), () -> Unit {
    override fun invoke() = (receiver as MFAComponentActivity).onReturnClick()
}
