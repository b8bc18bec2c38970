package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Zero-argument binding of onRetryClick on the given MFAComponentActivity, usable wherever a () ->
 * Unit callback is expected.
 */
internal class OtpRequestViewOnRetryClick(p1: Any) : FunctionReference(0, p1, MFAComponentActivity::class.java, "onRetryClick", "onRetryClick()V", 0), () -> Unit {
    override fun invoke() = (receiver as MFAComponentActivity).onRetryClick()
}
