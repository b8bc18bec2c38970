/*
 * Wraps the reply, with statusCode and statusDescription kept as strings beside a data object that
 * Gson builds into Data.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa.response

import com.google.gson.annotations.SerializedName

data class VerifyMFAResponseModel(
    @SerializedName("data")
    val data: Data,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String
)
