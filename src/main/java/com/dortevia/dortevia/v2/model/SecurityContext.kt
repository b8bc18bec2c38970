/*
 * Request security block; when built with no arguments, apiKey and securityType take their default
 * values.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class SecurityContext(
    @SerializedName("apiKey") val apiKey: String = "YOUR_API_KEY",
    @SerializedName("securityType") val securityType: String = "apiKey"
)
