/*
 * Response status: statusCode and statusDesc are declared non-null, while refId and operationName
 * are nullable and need null checks.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class EnrollDeviceResponseHeader(
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDesc") val statusDesc: String,
    @SerializedName("refId") val refId: String?,
    @SerializedName("operationName") val operationName: String?
)
