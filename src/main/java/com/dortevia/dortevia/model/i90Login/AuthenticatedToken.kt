/*
 * Gson model of an issued token that accepts both camelCase and snake_case field names.
 */
package com.dortevia.dortevia.model.i90Login

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key missing from the JSON stays null; the expiry values mix Int
 * and Long types.
 */
data class AuthenticatedToken(
    @SerializedName("accessToken") val accessToken : String? ,
    @SerializedName("expiresAt") val expiresAt : Int? ,
    @SerializedName("type") val type : String? ,
    @SerializedName("refreshToken") val refreshToken : String?,
    @SerializedName("encToken") val encToken : String?,
    @SerializedName("token_type") val token_type : String? ,
    @SerializedName("access_token") val access_token : String? ,
    @SerializedName("expires_in") val expires_in : Int? ,
    @SerializedName("issued_at") val issued_at: Long? ,
    @SerializedName("expire_at") val expire_at : Long?
)
