/*
 * Middle layer of the generate-OTP body. It is written under the JSON key generateOtpInput, not
 * under the Kotlin property name.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration

import com.google.gson.annotations.SerializedName

data class I90OtpGenReqData(
    @SerializedName("generateOtpInput")
    val generatedOtpInput: GenerateOtpInput
)
