/*
 * Top-level request body that nests the OTP input under a "data" key.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest

import com.google.gson.annotations.SerializedName

data class ValidateOtpRequest(
    @SerializedName("data") val data: ValidateOtpRequestData
)
