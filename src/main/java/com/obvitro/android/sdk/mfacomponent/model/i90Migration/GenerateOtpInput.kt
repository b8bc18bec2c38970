package com.obvitro.android.sdk.mfacomponent.model.i90Migration

import com.google.gson.annotations.SerializedName

/** deliveryMethod is "sms" or "email". */
data class GenerateOtpInput(
    @SerializedName("deliveryMethod")
    val deliveryMethod: String,
    @SerializedName("mfaOTPSessionKey")
    val mfaOTPSessionKey: String
)
