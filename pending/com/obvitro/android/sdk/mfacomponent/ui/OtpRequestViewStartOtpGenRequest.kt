package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Binds startOtpGenRequest(Boolean) on the given MFAComponentActivity as a (Boolean) -> Unit
 * function; InitiateMfaCollector calls the same method directly.
 */
internal class OtpRequestViewStartOtpGenRequest(receiver: Any) : FunctionReference(1, receiver, MFAComponentActivity::class.java, "startOtpGenRequest", "startOtpGenRequest(Z)V", 0), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = (receiver as MFAComponentActivity).startOtpGenRequest(p1)
}
