/*
 * Gson-mapped holder for the status code and description strings of a logout response.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class LogoutResponseModel(
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String
)
