/*
 * Carries only a status code and description, both non-null, read from JSON by Gson.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class PasswordResetResponseModel(

    @SerializedName("statusCode")
    val statusCode: String,

    @SerializedName("statusDescription")
    val statusDescription: String
)
