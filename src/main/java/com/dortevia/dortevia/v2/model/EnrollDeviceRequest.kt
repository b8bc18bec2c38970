/*
 * Pairs Details with a Header; Gson serializes them under "details" and "header".
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class EnrollDeviceRequest(
    @SerializedName("details") val details: Details,
    @SerializedName("header") val header: Header
)
