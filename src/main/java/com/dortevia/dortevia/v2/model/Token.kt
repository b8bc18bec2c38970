/*
 * Holds a token response that Gson fills from snake_case JSON keys through the SerializedName
 * annotations.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and mutable.
 */
data class Token(
    @SerializedName("token_type")
    var token_type: String?,

    @SerializedName("access_token")
    var access_token: String?,

    @SerializedName("expires_in")
    var expires_in: Int?,

    @SerializedName("issued_at")
    var issued_at: Int?,

    @SerializedName("expire_at")
    var expire_at: Int?
)
