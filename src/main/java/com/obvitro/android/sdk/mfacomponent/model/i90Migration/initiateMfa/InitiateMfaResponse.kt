/*
 * Response envelope with a status code, a description and an optional title. data is nullable, so
 * callers must check it before reading the payload.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class InitiateMfaResponse(
    @SerializedName("data")
    val data : InitiateMfaResponseData?,
    @SerializedName("statusCode")
    val statusCode : String,
    @SerializedName("statusDescription")
    val statusDescription : String,
    @SerializedName("statusTitle")
    val statusTitle : String?
)
