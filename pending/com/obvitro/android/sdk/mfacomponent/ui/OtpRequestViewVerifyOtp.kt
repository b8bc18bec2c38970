package com.obvitro.android.sdk.mfacomponent.ui

import com.obvitro.android.sdk.mfacomponent.model.OtpVerifyRequest
import kotlin.jvm.internal.FunctionReference

/**
 * Adapts verifyOtp on the bound MFAComponentActivity into an (OtpVerifyRequest) -> Unit function,
 * passing the request object straight through; the receiver must be an MFAComponentActivity or the
 * cast throws.
 */
internal class OtpRequestViewVerifyOtp(p1: Any) : FunctionReference(1, p1, MFAComponentActivity::class.java, "verifyOtp", "verifyOtp(Lcom/obvitro/android/sdk/mfacomponent/model/OtpVerifyRequest;)V", 0), (OtpVerifyRequest) -> Unit {
    override fun invoke(p1: OtpVerifyRequest) = (receiver as MFAComponentActivity).verifyOtp(p1)
}
