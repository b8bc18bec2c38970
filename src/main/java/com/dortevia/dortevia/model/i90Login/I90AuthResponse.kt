/*
 * Gson model of the top-level authentication reply: an optional payload, status, source and
 * optional fault.
 */
package com.dortevia.dortevia.model.i90Login

import com.dortevia.dortevia.model.i90Common.ResponseFault
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must null-check data before reading it.
 */
data class I90AuthResponse(
    @SerializedName("data") val data: AuthenticateData? ,
    @SerializedName("statusCode") val statusCode: String?,
    @SerializedName("statusDescription") val statusDescription: String?,
    @SerializedName("source") val source : String? ,
    @SerializedName("fault") val fault: ResponseFault?
)
