/*
 * Status code and description pair of the merge-account response, mapped by Gson.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class MergeAccountResponseModel(
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDescription") val statusDescription: String
)
