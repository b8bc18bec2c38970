/*
 * Exposes initiateMfa(Boolean) of the bound MFAComponentActivity as a (Boolean) -> Unit function,
 * forwarding the flag as given.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

internal class OtpRequestViewInitiateMfa(receiver: Any) : FunctionReference(1, receiver, MFAComponentActivity::class.java, "initiateMfa", "initiateMfa(Z)V", 0), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = (receiver as MFAComponentActivity).initiateMfa(p1)
}
