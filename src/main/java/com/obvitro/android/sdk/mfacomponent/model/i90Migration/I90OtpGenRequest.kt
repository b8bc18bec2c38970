package com.obvitro.android.sdk.mfacomponent.model.i90Migration

import com.google.gson.annotations.SerializedName

/** Body of the generate-OTP call. */
data class I90OtpGenRequest(
    @SerializedName("data")
    val genOtpData: I90OtpGenReqData
)
