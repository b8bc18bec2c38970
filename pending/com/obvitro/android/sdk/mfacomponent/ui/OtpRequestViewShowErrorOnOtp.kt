package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Exposes showErrorOnOtp(String) of the bound MFAComponentActivity as a (String) -> Unit function
 * that forwards its argument unchanged.
 */
internal class OtpRequestViewShowErrorOnOtp(p1: Any) : FunctionReference(1, p1, MFAComponentActivity::class.java, "showErrorOnOtp", "showErrorOnOtp(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(p1: String) = (receiver as MFAComponentActivity).showErrorOnOtp(p1)
}
