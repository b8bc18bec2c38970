/*
 * Same onConsentAction binding as OtpRequestViewOnConsentAction, held in a separate class; invoke
 * casts the receiver and passes the string through.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

internal class OtpRequestViewOnConsentActionAgain(p1: Any) : FunctionReference(1, p1, MFAComponentActivity::class.java, "onConsentAction", "onConsentAction(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(p1: String) = (receiver as MFAComponentActivity).onConsentAction(p1)
}
