/*
 * Wraps the generateOtp payload held in OtpGenResponse.data.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess

data class GenOtpResponseData(
    val generateOtp: GenerateOtp
)
