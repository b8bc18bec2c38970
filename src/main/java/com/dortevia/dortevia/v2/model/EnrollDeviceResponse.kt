/*
 * Response wrapper holding a status header and a nullable body that callers must null-check.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class EnrollDeviceResponse(
    @SerializedName("header") val header: EnrollDeviceResponseHeader,
    @SerializedName("body") val body: EnrollDeviceResponseBody?
)
