/*
 * Request details for Gson: loginID is required; notification defaults to "Y" and authType to
 * "touch".
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class Details(
    @SerializedName("loginID") val loginID: String,
    @SerializedName("notification") val notification: String = "Y",
    @SerializedName("authType") val authType: String = "touch"
)
