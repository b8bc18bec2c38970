/*
 * Holds the status header of a request-ID mail reply, with Gson binding each field to the JSON key
 * of the same name.
 */
package com.dortevia.dortevia.viewprintid.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Header(
    @SerializedName(value = "statusCode")
    var statusCode: String,
    @SerializedName(value = "statusDesc")
    var statusDesc: String,
    @SerializedName(value = "refId")
    var refId: String,
    @SerializedName(value = "success")
    var success: Boolean,
    @SerializedName(value = "operationName")
    var operationName: String = "sendRequestIdMail"
)
