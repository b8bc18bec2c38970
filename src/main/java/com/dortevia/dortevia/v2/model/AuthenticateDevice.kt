/*
 * Wraps the device authentication fields under the JSON key inputReq.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class AuthenticateDevice(
    @SerializedName("inputReq")
    val inputReq: AuthenticateDeviceData
)
