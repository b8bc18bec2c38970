/*
 * Gson-mapped holder for the list of claim link spots found under a content response's data
 * object.
 */
package com.dortevia.dortevia.model.dornevio.getcontent

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Data(
    @SerializedName("OnlineClaimsCOVIDTRCSubmitClaimLinkSpot")
    var onlineClaimsCOVIDTRCSubmitClaimLinkSpot: List<OnlineClaimsCOVIDTRCSubmitClaimLinkSpot>?
)
