/*
 * Nests the ValidateOtp result under the validateOtp key inside the reply's data object.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpResponse

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class ValidateOtpResponseData(
    @SerializedName("validateOtp")
    val validateOtp: ValidateOtp
)
