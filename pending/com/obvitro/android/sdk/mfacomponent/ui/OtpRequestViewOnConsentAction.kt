/*
 * Turns onConsentAction(String) on the bound MFAComponentActivity into a (String) -> Unit
 * function; the cast fails if the receiver is another type.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

internal class OtpRequestViewOnConsentAction(receiver: Any) : FunctionReference(1, receiver, MFAComponentActivity::class.java, "onConsentAction", "onConsentAction(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(p1: String) = (receiver as MFAComponentActivity).onConsentAction(p1)
}
