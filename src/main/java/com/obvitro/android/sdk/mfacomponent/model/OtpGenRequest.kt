package com.obvitro.android.sdk.mfacomponent.model

import com.google.gson.annotations.SerializedName

/**
 * This model hold the gen otp request data
 * @property mfaOTPSessionKey - mfa otp session key
 * @property communicationChannelType - channel type
 */
data class OtpGenRequest(
    @SerializedName("mfaOTPSessionKey")
    val mfaOTPSessionKey: String,
    @SerializedName("communicationChannelType")
    val communicationChannelType: String
)
