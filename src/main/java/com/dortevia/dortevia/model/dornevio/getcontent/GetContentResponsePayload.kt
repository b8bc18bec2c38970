/*
 * Outermost object Gson parses; callers reach the spots through getContentResponse, then detail,
 * data and the spot list.
 */
package com.dortevia.dortevia.model.dornevio.getcontent

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GetContentResponsePayload(
    @SerializedName("getContentResponse")
    var getContentResponse: GetContentResponse?
)
