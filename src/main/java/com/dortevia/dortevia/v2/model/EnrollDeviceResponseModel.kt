/*
 * Top-level reply: status code and description, with enrollment details nested as data.response.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Each property maps to the JSON key in its SerializedName.
 */
data class EnrollDeviceResponseModel(
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("data")
    val data: EnrollDeviceResponseData
)
