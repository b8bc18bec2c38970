/*
 * Status metadata of a content response, with every value held as a nullable string, so codes
 * arrive as text.
 */
package com.dortevia.dortevia.model.dornevio.getcontent

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Header(
    @SerializedName("responseCode")
    var responseCode: String?,
    @SerializedName("statusCode")
    var statusCode: String?,
    @SerializedName("statusDesc")
    var statusDesc: String?,
    @SerializedName("operationName")
    var operationName: String?,
    @SerializedName("refId")
    var refId: String?,
    @SerializedName("version")
    var version: String?
)
