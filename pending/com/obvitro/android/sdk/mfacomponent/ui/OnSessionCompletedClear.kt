package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Adapts clearSession(Int) on the bound MFAComponentActivity into an (Int) -> Unit function,
 * passing the Int through unchanged.
 */
internal class OnSessionCompletedClear(receiver: Any) :FunctionReference(1, receiver, MFAComponentActivity::class.java, "clearSession", "clearSession(I)V", 0), (Int) -> Unit {
    override fun invoke(p1: Int) = (receiver as MFAComponentActivity).clearSession(p1)
}
