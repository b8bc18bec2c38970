/*
 * Middle layer that puts the input under "validateOtpInput", producing
 * data.validateOtpInput.{mfaOTPSessionKey, otp, rbaConsentApproved}.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest

import com.google.gson.annotations.SerializedName

data class ValidateOtpRequestData(
    @SerializedName("validateOtpInput") val validateOtpInput: ValidateOtpInput
)
