/*
 * Carries a status code and description read from JSON, plus an optional client state key and
 * member token left null when absent.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class MfaVerificationResponseModel(

    @SerializedName("statusCode")
    val statusCode: String,

    @SerializedName("statusDescription")
    val statusDescription: String,

    @SerializedName("clientStateKey")
    val clientStateKey: String? = null,

    @SerializedName("memberToken")
    val memberToken: String? = null
)
