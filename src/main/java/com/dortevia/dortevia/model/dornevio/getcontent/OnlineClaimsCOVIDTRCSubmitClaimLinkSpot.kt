/*
 * One named content spot; content defaults to null, so Kotlin callers may omit it, while spotName
 * and contentID must be passed.
 */
package com.dortevia.dortevia.model.dornevio.getcontent

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OnlineClaimsCOVIDTRCSubmitClaimLinkSpot(
    @SerializedName("spotName")
    var spotName: String?,
    @SerializedName("contentID")
    var contentID: String?,
    @SerializedName("content")
    var content: String? = null
)
