/*
 * Device authentication response: a string status code and description, plus a nullable Data
 * payload.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class AuthenticateDeviceResponseModel(
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("data")
    val data: Data?
)
