/*
 * Outer object Gson fills from JSON holding a sendRequestIdMailResponse key.
 */
package com.dortevia.dortevia.viewprintid.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RequestIDCardReponse(
    @SerializedName(value = "sendRequestIdMailResponse")
    var sendRequestIdMailResponse: SendRequestIdMailResponse
)
