/*
 * Carries a status code and description plus four optional token fields defaulting to null; exp is
 * kept as a String, not a parsed time.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class RefreshServiceResponseModel(
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("tokenID")
    val tokenID: String? = null,
    @SerializedName("refId")
    val refId: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("exp")
    val exp: String? = null
)
