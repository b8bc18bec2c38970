/*
 * Outermost request body, nesting AuthenticateDevice under the JSON key data.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class AuthenticateDeviceRequestModel(
    @SerializedName("data")
    val data: AuthenticateDevice
)
