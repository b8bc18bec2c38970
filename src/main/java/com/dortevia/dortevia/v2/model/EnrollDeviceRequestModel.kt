/*
 * Wraps EnrollDeviceRequestData as the required top-level "data" object.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class EnrollDeviceRequestModel(
    @SerializedName("data")
    val data: EnrollDeviceRequestData
)
