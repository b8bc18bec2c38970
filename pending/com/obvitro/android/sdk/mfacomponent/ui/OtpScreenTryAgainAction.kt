/*
 * Handles the try-again button of the network failure pop-up. It logs the click, then builds a
 * verify request from the user's session key, the current OTP and the consent flag. With a
 * connection it hides the pop-up and verifies; without one it keeps the pop-up showing. The OTP
 * and the pop-up state come through Ref holders shared with the code that created the action.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.runtime.MutableState
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.OtpVerifyRequest
import kotlin.jvm.internal.Ref

/**
 * Retries the OTP verification when a network connection is available,
 * otherwise keeps the network failure pop-up shown.
 */
public final class OtpScreenTryAgainAction(
    mfaUser: MFAUser,
    otpString: Ref.ObjectRef<Any>,
    isRbaConsentAdded: Boolean,
    activity: MFAComponentActivity,
    showNetworkFailurePopUp: Ref.ObjectRef<MutableState<Boolean>>,
    verifyOtp: Function1<OtpVerifyRequest, Unit>
) : Function0<Unit> {
    private final val activity: MFAComponentActivity
    private final val isRbaConsentAdded: Boolean
    private final val mfaUser: MFAUser
    private final val otpString: Ref.ObjectRef<Any>
    private final val showNetworkFailurePopUp: Ref.ObjectRef<MutableState<Boolean>>
    private final val verifyOtp: Function1<OtpVerifyRequest, Unit>
    init {
        this.mfaUser = mfaUser
        this.otpString = otpString
        this.isRbaConsentAdded = isRbaConsentAdded
        this.activity = activity
        this.showNetworkFailurePopUp = showNetworkFailurePopUp
        this.verifyOtp = verifyOtp
    }
    public override operator fun invoke() {
        sendAdobeAnalyticsForNetworkFailureTryAgainClicked()
        // The OTP is read from the shared holder at click time, and a non-String element,
        // including null, makes this cast throw before any network check.
        val request = OtpVerifyRequest(mfaUser.mfaOTPSessionKey, otpString.element as String, isRbaConsentAdded)
        if (activity.haveNetworkConnection()) {
            showNetworkFailurePopUp.element.value = false
            verifyOtp(request)
        } else {
            showNetworkFailurePopUp.element.value = true
        }
    }
}
