/*
 * Gson model that wraps the authenticate payload under the JSON key "response".
 */
package com.dortevia.dortevia.model.i90Login

import com.google.gson.annotations.SerializedName

data class AuthenticateData(
    @SerializedName("response") val response: I90AuthenticateResponseData
)
