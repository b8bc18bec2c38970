/*
 * Top-level OTP generation reply, read through Gson's SerializedName keys: status code and
 * description, plus nullable data, fault and source.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess

import com.google.gson.annotations.SerializedName

data class OtpGenResponse(
    @SerializedName("data")
    val data: GenOtpResponseData?,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("fault")
    val fault: Fault?,
    @SerializedName("source")
    val source: String?
)
