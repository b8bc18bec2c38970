/*
 * Pairs the status header with the detail body; Gson leaves either one null when its key is
 * absent.
 */
package com.dortevia.dortevia.model.dornevio.getcontent

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GetContentResponse(
    @SerializedName("header")
    var header: Header?,
    @SerializedName("detail")
    var detail: Detail?
)
