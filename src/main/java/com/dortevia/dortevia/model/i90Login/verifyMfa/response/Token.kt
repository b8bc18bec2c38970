/*
 * Carries the token object of the reply; Gson maps its snake_case JSON keys onto fields of the
 * same names.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa.response

import com.google.gson.annotations.SerializedName

/**
 * The three timing fields are Int, so Gson fails on a JSON number outside the Int range.
 */
data class Token(
    @SerializedName("access_token")
    val access_token: String?,
    @SerializedName("expire_at")
    val expire_at: Int,
    @SerializedName("expires_in")
    val expires_in: Int,
    @SerializedName("issued_at")
    val issued_at: Int,
    @SerializedName("token_type")
    val token_type: String
)
