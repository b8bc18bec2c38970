/*
 * Top-level OTP validation reply with status fields and source, plus an optional data payload and
 * an optional Fault.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpResponse

import androidx.annotation.Keep as n_2
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess.Fault
import com.google.gson.annotations.SerializedName

/**
 * Either data or fault may be null, as when its key is missing from the reply.
 */
@n_2
data class ValidateOtpResponse(
    @SerializedName("data")
    val data: ValidateOtpResponseData? = null,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription : String,
    @SerializedName("fault")
    val fault: Fault? = null,
    @SerializedName("source")
    val source : String
)
